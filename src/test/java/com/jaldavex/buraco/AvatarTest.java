/*
 * Picks an avatar while a custom picture is stored. It then checks which grid cell is marked, what
 * the preferences hold afterwards, and which drawable Profile and a fresh Dashboard show.
 */
package com.jaldavex.buraco;

import static com.jaldavex.buraco.Screens.click;
import static com.jaldavex.buraco.Screens.dashboard;
import static com.jaldavex.buraco.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.utils.PrefrenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    /**
     * Resource id the shown drawable was loaded from, read through Robolectric's shadow, so it
     * only means something when the picture came from a resource rather than a decoded file.
     */
    static int shownAvatar(Activity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.img_user)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Scans every cell and returns the last index whose check mark is visible, or -1 when none is.
     */
    static int marked(GridView grid) {
        int found = -1;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.check).getVisibility() == View.VISIBLE) {
                found = i;
            }
        }
        return found;
    }

    /**
     * With permissions granted, the edit button brings up the picture choice dialog, whose first
     * button opens the Avatar screen.
     */
    static Avatar openAvatar(Profile profile) {
        click(profile.findViewById(R.id.btn_edit_pic)).findViewById(R.id.button1).performClick();
        return open(Avatar.class);
    }

    @Test
    public void pickedAvatarIsMarkedAndReplacesThePictureOnProfileAndDashboard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ProfileTest.PERMISSIONS);
        // A real file is created, since a stored picture whose file is gone gets cleared when it
        // is read.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp_photo1.jpg");
        assertTrue(picture.createNewFile());
        PrefrenceManager.setUserPicture(picture.getPath());
        ActivityController<Profile> profile = ProfileTest.openProfile();

        Avatar avatar = openAvatar(profile.get());
        GridView grid = avatar.findViewById(R.id.avatar_grid);
        assertEquals(9, grid.getChildCount());
        // A custom picture in use marks no avatar, whatever index is stored.
        assertEquals(-1, marked(grid));
        // Cell 5 maps to help_avatar7; choosing it closes the screen, stores the index and the
        // drawable, and empties the custom picture path.
        grid.getChildAt(5).findViewById(R.id.main_frame).performClick();
        assertTrue(avatar.isFinishing());
        assertEquals(5, PrefrenceManager.getAvatarIndex());
        assertEquals(R.drawable.help_avatar7, PrefrenceManager.getProfilePic());
        assertEquals("", PrefrenceManager.getUserPicture());

        // Pausing and resuming gives Profile the chance to show the new choice, which the
        // assertions below expect.
        profile.pause().resume();
        assertEquals(R.drawable.help_avatar7, shownAvatar(profile.get()));
        assertEquals(R.drawable.help_avatar7, shownAvatar(dashboard()));
        assertEquals(5, marked((GridView) openAvatar(profile.get()).findViewById(R.id.avatar_grid)));
    }
}
