/*
 * Tests the Profile screen: the stored figures and name editing, the permission prompt that runs
 * Dexter before the picture choices, and gallery and camera pictures passing through the cropper.
 * The cropped pictures are checked in the preferences, in Profile and on a fresh Dashboard.
 * Activities started for a result are played back by hand with receiveResult. Picture files are
 * made as solid red PNGs so that shown pixels can be checked by colour.
 */
package com.jaldavex.buraco;

import static com.jaldavex.buraco.Screens.click;
import static com.jaldavex.buraco.Screens.dashboard;
import static com.jaldavex.buraco.Screens.idle;
import static com.jaldavex.buraco.Screens.next;
import static com.jaldavex.buraco.Screens.open;
import static com.jaldavex.buraco.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.karumi.dexter.DexterActivity;
import com.utils.PrefrenceManager;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * The three permissions the picture flow asks for; granting them up front skips the permission
     * prompt.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static ActivityController<Profile> openProfile() {
        click(dashboard().findViewById(R.id.btn_profile));
        // Returns the controller after setup rather than the activity, so callers can pause and
        // resume it.
        return Robolectric.buildActivity(Profile.class, next(Profile.class)).setup();
    }

    static Bitmap shown(Activity screen) {
        // Bitmap behind the picture view; the cast assumes a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_user)).getDrawable()).getBitmap();
    }

    static boolean red(int pixel) {
        // Allows some drift per channel, so pixels that scaling or compression shift slightly
        // still count as red.
        return Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16;
    }

    @Test
    public void showsStoredFiguresAndSavesEditedName() {
        PrefrenceManager.setUserName("Rita");
        PrefrenceManager.setChips(2500);
        PrefrenceManager.setUserWonGame(7);
        PrefrenceManager.setUserLostGame(3);
        PrefrenceManager.setUserTotalPlayedGame(10);
        PrefrenceManager.setUserBiggestHandWonGame(1200);
        Profile profile = openProfile().get();
        assertEquals("Rita", text(profile, R.id.txt_username));
        assertEquals("2,500", text(profile, R.id.txt_chips));
        assertEquals("Games Won\n7", text(profile, R.id.txt_gameWon));
        assertEquals("Games Lost\n3", text(profile, R.id.txt_gameLost));
        assertEquals("Games Played\n10", text(profile, R.id.txt_gameplayed));
        // Figures are shown as label, newline, value, with thousands grouped.
        assertEquals("Biggest hand Won\n1,200", text(profile, R.id.txt_biggesthandwon));

        click(profile.findViewById(R.id.btn_edit_name));
        EditText edit = profile.findViewById(R.id.edt_user_name);
        // The first click enters editing with the stored name filled in; later clicks try to save.
        assertEquals("Rita", edit.getText().toString());
        // A name made only of spaces is refused with an error, and the stored name stays.
        edit.setText("   ");
        click(profile.findViewById(R.id.btn_edit_name));
        assertEquals("Please enter name", edit.getError().toString());
        assertEquals("Rita", PrefrenceManager.getUserName());
        edit.setText("Maria");
        click(profile.findViewById(R.id.btn_edit_name));
        assertEquals("Maria", PrefrenceManager.getUserName());
        assertEquals("Maria", text(profile, R.id.txt_username));
    }

    @Test
    public void allowRunsDexterRequestAndAGrantOffersThePictureChoices() {
        Profile profile = openProfile().get();
        Dialog prompt = click(profile.findViewById(R.id.btn_edit_pic));
        // Without granted permissions, the edit button first asks for them.
        assertEquals("Give Permission", text(prompt, R.id.tvTitle));
        click(prompt.findViewById(R.id.button1));
        DexterActivity dexter = open(DexterActivity.class);
        // The Dexter activity requests all three permissions at once.
        assertEquals(PERMISSIONS.length, shadowOf(dexter).getLastRequestedPermission().requestedPermissions.length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // The grant is fed back to the Dexter activity by hand, and idling lets its callback open
        // the choice dialog.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                shadowOf(dexter).getLastRequestedPermission().requestedPermissions, granted);
        idle();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals("Profile Picture", text(choice, R.id.tvTitle));
        assertEquals("Avatar", text(choice, R.id.button1));
        assertEquals("Gallery", text(choice, R.id.button2));
        assertEquals("Camera", text(choice, R.id.button3));
    }

    static File photo(String name, int width, int height) throws Exception {
        // Cache-directory file holding a solid red PNG of the given size.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void crop(Profile profile) {
        // Only create runs on the cropper; the result it has set by then is handed back to Profile
        // as if it had finished.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).create().get();
        shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void galleryPictureIsCroppedAndShownHereAndOnDashboard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Profile profile = openProfile().get();
        click(profile.findViewById(R.id.btn_edit_pic)).findViewById(R.id.button2).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The gallery button asks for a chooser for a result instead of starting a gallery
        // directly.
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());

        // The pick is answered with a file URI of a 300 by 200 red image.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("pick.png", 300, 200))));
        crop(profile);
        Bitmap stored = BitmapFactory.decodeFile(PrefrenceManager.getUserPicture());
        // The stored picture is 200 by 200, the shorter side of the 300 by 200 source.
        assertEquals(200, stored.getWidth());
        assertEquals(200, stored.getHeight());
        // A custom picture sets the avatar index to -1.
        assertEquals(-1, PrefrenceManager.getAvatarIndex());
        assertEquals(256, shown(profile).getWidth());
        // The shown bitmap is 256 wide, so 128, 128 is its centre.
        assertTrue(red(shown(profile).getPixel(128, 128)));
        assertTrue(red(shown(dashboard()).getPixel(128, 128)));
    }

    @Test
    public void cameraPhotoGoesThroughTheCropper() throws Exception {
        // The camera flow runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Profile profile = openProfile().get();
        click(profile.findViewById(R.id.btn_edit_pic)).findViewById(R.id.button3).performClick();
        Intent capture = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is moved to the EXTRA_OUTPUT path, where Profile looks for the capture.
        assertTrue(photo("shot.png", 120, 160).renameTo(new File(output.getPath())));

        // The result carries no data because the picture is already at the output path.
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);
        crop(profile);
        Bitmap stored = BitmapFactory.decodeFile(PrefrenceManager.getUserPicture());
        // A 120 by 160 photo is stored 120 high, the shorter side, and shown 256 high.
        assertEquals(120, stored.getHeight());
        assertEquals(256, shown(profile).getHeight());
    }
}
