/*
 * Checks that Controller hands out one cached Tracker per TrackerName, different for each name and
 * each with its own tracking id, and that opening My Folder sets its screen name on the app
 * tracker.
 */
package com.calleno.textonvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.calleno.textonvideo.MyFolder.MyFolderActivity;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
    @Test
    public void oneTrackerPerNameAndScreensSendTheirViews() {
        Controller controller = (Controller) RuntimeEnvironment.getApplication();
        Tracker app = controller.getTracker(Controller.TrackerName.APP_TRACKER);
        Tracker global = controller.getTracker(Controller.TrackerName.GLOBAL_TRACKER);
        // A second call with the same name must return the very same instance, not a new tracker.
        assertSame(app, controller.getTracker(Controller.TrackerName.APP_TRACKER));
        assertSame(global, controller.getTracker(Controller.TrackerName.GLOBAL_TRACKER));
        // The two names must not share a tracker, or their hits would mix.
        assertNotSame(app, global);
        // "&tid" is the tracker's property id; each tracker must carry its own.
        assertEquals("UA-XXXXXXXXX-X", app.get("&tid"));
        // R.xml.global_tracker's ga_trackingId.
        assertEquals("UA-00000000-1", global.get("&tid"));

        // setup runs the activity through create, start and resume, so the screen name its
        // onCreate sets is in place.
        Robolectric.buildActivity(MyFolderActivity.class).setup();
        // "&cd" holds the screen name set last on the app tracker.
        assertEquals("My Folder Screen", app.get("&cd"));
    }
}
