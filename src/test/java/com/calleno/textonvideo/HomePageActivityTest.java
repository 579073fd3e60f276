/*
 * Checks that the app runs under Controller and that the launcher's two buttons start the editor
 * and My Folder, reading each started intent in turn.
 */
package com.calleno.textonvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calleno.textonvideo.MyFolder.MyFolderActivity;
import com.calleno.textonvideo.TextOnPhoto.TextOnPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    @Test
    public void launcherStartsTheEditorAndMyFolder() {
        // The screens cast the Application to Controller, so the test app must be one.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Controller);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();

        home.findViewById(R.id.btn_make_video).performClick();
        // Taking the intent here removes it, so the next read sees only the My Folder start.
        assertEquals(TextOnPhotoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // This click also runs loadThumbnails; with no TextOnVideo folder in the test storage,
        // listFiles gives null and the thumbnail list stays empty.
        home.findViewById(R.id.btn_my_folder).performClick();
        Intent folder = shadowOf(home).getNextStartedActivity();
        assertEquals(MyFolderActivity.class.getName(), folder.getComponent().getClassName());
    }
}
