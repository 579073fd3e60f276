/*
 * Downloads the More Apps feed and turns it into rows for a grid. DownloadXML fetches FeedURL on a
 * background thread, parses every app element into a map keyed by AppName and AppURL, and appends
 * it to the outer instance's arraylist. onPostExecute then runs on the main thread and binds that
 * list to the grid, showing each app's name. The list is shared by both steps, so an inner task
 * must be made from a Get_MoreApps instance, and the grid only sees the list once the download has
 * ended, whether it succeeded or not.
 */
package com.calleno.textonvideo.API_MoreAps;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.calleno.textonvideo.R;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Loads the More Apps feed, an XML list of apps each with its name and package id, for the grid
 * on the save screen.
 */
public class Get_MoreApps {
    /**
     * Where the feed is downloaded from. The maker's feed server can't be had, so it points at this
     * machine; see the README.
     */
    public static String FeedURL = "http://localhost:8000/more_apps.xml";
    /**
     * Serves both as the child tag read from each app element and as the map key its text is
     * stored under; the grid's adapter reads only this key.
     */
    public static final String AppName = "name";
    /**
     * Key of an app's package id.
     */
    public static final String AppURL = "package";

    /**
     * Written by doInBackground and read by onPostExecute, which AsyncTask runs after the
     * background work ends, so the two never touch it at once.
     */
    public ArrayList<HashMap<String, String>> arraylist = new ArrayList<>();

    /**
     * Downloads and parses the feed off the main thread, then shows the apps' names in the grid.
     */
    public class DownloadXML extends AsyncTask<Void, Void, Void> {
        private GridView gridView;
        private Activity activity;

        public DownloadXML(GridView gridView, Activity activity) {
            this.gridView = gridView;
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any network or HTTP error surfaces as an exception that the catch below logs,
                // leaving the list as it was.
                HttpURLConnection connection = (HttpURLConnection) new URL(FeedURL).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    // Only elements named app are read, wherever they sit in the document.
                    NodeList apps = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                            .getElementsByTagName("app");
                    for (int i = 0; i < apps.getLength(); i++) {
                        Element app = (Element) apps.item(i);
                        HashMap<String, String> map = new HashMap<>();
                        // An app with no name or package child makes item(0) null and
                        // getTextContent throw; the catch below logs it, and the apps added before
                        // it stay in the list.
                        map.put(AppName, app.getElementsByTagName(AppName).item(0).getTextContent());
                        map.put(AppURL, app.getElementsByTagName(AppURL).item(0).getTextContent());
                        arraylist.add(map);
                    }
                } finally {
                    // In the finally so the connection is let go even when parsing throws.
                    connection.disconnect();
                }
            } catch (Exception e) {
                // A failed load is only logged; the grid is still bound in onPostExecute, to
                // whatever apps were read before the failure.
                Log.e("Get_MoreApps", "More Apps feed not loaded", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Maps each row's AppName value into the item layout's app_name view; the package id
            // stays in the map for other readers.
            gridView.setAdapter(new SimpleAdapter(activity, arraylist, R.layout.moreapps_item,
                    new String[]{AppName}, new int[]{R.id.app_name}));
        }
    }
}
