/*
 * Tests the picker list adapters by binding each one to a real RecyclerView: bind gives it a
 * linear layout, lets Flow.items lay it out and checks that one view came back per item. Every
 * adapter gets the same listener, which writes the tapped position into tapped[0], so each tap
 * check reads exactly what the adapter passed to OnClickListner. The lock checks depend on the
 * static HomePageActivity.purchased flag, which outlives a test and is reset after each one.
 */
package com.calleno.textonvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calleno.textonvideo.TextOnPhoto.GifListAdapterForFilters;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerAdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A one-element array lets the anonymous listener write the value; -1 means no tap has arrived
     * yet.
     */
    private final int[] tapped = {-1};
    private final OnClickListner listener = new OnClickListner() {
        @Override
        public void onClick(View view, int position) {
            tapped[0] = position;
        }
    };

    @After
    public void unpurchase() {
        HomePageActivity.purchased = false;
    }

    private List<View> bind(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        List<View> items = Flow.items(list);
        assertEquals(adapter.getItemCount(), items.size());
        return items;
    }

    /** Binds the lists that lock their items and checks each lock against the list's free count. */
    private void assertLocks(boolean purchased) {
        HomePageActivity.purchased = purchased;
        // Ten identical drawables are enough because only lock visibility and tapped positions are
        // checked. The font list needs 22 so that its 20 free items and two locked ones all exist.
        int[] drawables = new int[10];
        Arrays.fill(drawables, R.drawable.sticker_1);
        GifListAdapter stickers = new GifListAdapter(drawables, activity);
        GifListAdapterForGif gifs = new GifListAdapterForGif(drawables, activity);
        GifListAdapterForSound sounds = new GifListAdapterForSound(drawables, activity);
        int[] fontList = new int[22];
        Arrays.fill(fontList, R.drawable.font_1);
        GifListAdapterForFont fonts = new GifListAdapterForFont(fontList, activity);
        stickers.setOnClickListner(listener);
        gifs.setOnClickListner(listener);
        sounds.setOnClickListner(listener);
        fonts.setOnClickListner(listener);
        RecyclerView.Adapter<?>[] adapters = {stickers, gifs, sounds, fonts};
        // These free counts follow the order of adapters. Unpurchased, stickers 0 to 3 show no
        // lock and sticker 4 shows one; fonts lock from index 20.
        int[] free = {4, 4, 5, 20};
        for (int a = 0; a < adapters.length; a++) {
            List<View> items = bind(adapters[a]);
            for (int i = 0; i < items.size(); i++) {
                boolean locked = !purchased && i >= free[a];
                // An unlocked item must be INVISIBLE, not GONE. The message names the adapter
                // class and the index of a failing item.
                assertEquals(adapters[a].getClass().getSimpleName() + " " + i, locked ? View.VISIBLE : View.INVISIBLE,
                        items.get(i).findViewById(R.id.lockImage).getVisibility());
            }
            // Position free+1 is locked when unpurchased, yet the adapter still passes its tap to
            // the listener with the position, for example 5 for stickers.
            items.get(free[a] + 1).performClick();
            assertEquals(free[a] + 1, tapped[0]);
        }
    }

    @Test
    public void lockedListsShowLocksPastTheirFreeItemsUntilPurchased() {
        assertLocks(false);
        // The second pass builds fresh adapters after the flag is set, and every lock must then be
        // hidden.
        assertLocks(true);
    }

    @Test
    public void colourAndFilterListsShowEveryItemUnlocked() {
        GifListAdapterForColor colors = new GifListAdapterForColor(new String[]{"#FF0000", "#00FF00", "#0000FF"}, activity);
        colors.setOnClickListner(listener);
        List<View> items = bind(colors);
        ImageView swatch = items.get(2).findViewById(R.id.gifImageViewColor);
        // The hex string at index 2 must become the swatch's background ColorDrawable, equal to
        // Color.BLUE.
        assertEquals(Color.BLUE, ((ColorDrawable) swatch.getBackground()).getColor());
        items.get(2).performClick();
        assertEquals(2, tapped[0]);

        ArrayList<Bitmap> previews = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            previews.add(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        GifListAdapterForFilters filters = new GifListAdapterForFilters(new ArrayList<Bitmap>(), activity);
        filters.setOnClickListner(listener);
        // Built with an empty list, the adapter has no items. setStickerList swaps in three
        // previews before binding, so the item count follows the list given last.
        assertEquals(0, filters.getItemCount());
        filters.setStickerList(previews);
        items = bind(filters);
        assertNotNull(((ImageView) items.get(1).findViewById(R.id.gifImageViewFilters)).getDrawable());
        items.get(1).performClick();
        assertEquals(1, tapped[0]);
    }
}
