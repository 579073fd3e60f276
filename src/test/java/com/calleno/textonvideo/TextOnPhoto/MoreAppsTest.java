/*
 * Tests the more-apps grid on the save screen against a local HTTP server that serves
 * stubs/more_apps.xml. Every request to the server increments a counter. Each test opens the save
 * screen through the editor flow; one test waits for the grid and checks it, and the other test
 * removes the network first.
 */
package com.calleno.textonvideo.TextOnPhoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import com.calleno.textonvideo.API_MoreAps.Get_MoreApps;
import com.calleno.textonvideo.Flow;
import com.calleno.textonvideo.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void serveTheSampleFeed() throws Exception {
        final byte[] feed = Files.readAllBytes(Paths.get("stubs/more_apps.xml"));
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/more_apps.xml", exchange -> {
            requests.incrementAndGet();
            // The length is sent up front, and the try block closes the body, which ends the
            // exchange.
            exchange.sendResponseHeaders(200, feed.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(feed);
            }
        });
        server.start();
        // The static URL is set before any activity is built, so the download reads this server's
        // address.
        Get_MoreApps.FeedURL = "http://localhost:" + server.getAddress().getPort() + "/more_apps.xml";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void gridShowsTheFeedAndATapOpensTheMarket() throws Exception {
        SaveVideoActivityForTxt save = Flow.done(Flow.editorWithPhoto(160, 120, Color.RED));
        GridView grid = save.findViewById(R.id.appListview);
        // The feed arrives off the main thread and the grid gets an adapter only once the feed is
        // parsed, so the test polls until the adapter appears.
        Flow.waitFor(() -> grid.getAdapter() != null);

        assertEquals(3, grid.getAdapter().getCount());
        String[] names = {"Photo Frames", "Slide Show Maker", "Music Trimmer"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        }
        // Position 1 is "Slide Show Maker", whose package id the market intent must carry.
        grid.performItemClick(null, 1, 1);
        Intent market = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.slideshow", market.getDataString());
    }

    @Test
    public void withNoNetworkNothingIsDownloaded() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SaveVideoActivityForTxt save = Flow.done(Flow.editorWithPhoto(160, 120, Color.RED));
        Thread.sleep(500);
        // Sleeping and then one pass through Flow.waitFor give a download, had one begun, time to
        // finish and set the adapter before the checks run.
        Flow.waitFor(() -> true);
        assertNull(((GridView) save.findViewById(R.id.appListview)).getAdapter());
        // A zero count proves that no request reached the server at all, not only that no adapter
        // was set.
        assertEquals(0, requests.get());
    }
}
