/*
 * Walks the real launch path. The launch intent comes from the package manager, the activity it
 * names is built and set up, and the intent that activity starts next builds the second screen.
 * That screen's four text fields are printed and its window is drawn into a PNG at the fixed
 * screen the configuration sets.
 */
package com.jaldavex.buraco;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the manifest's launcher as Android would, follows it to the Dashboard, prints what
 * the Dashboard shows and writes target/dashboard.png. Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = Robolectric.buildActivity((Class<Activity>) Class.forName(
                launch.getComponent().getClassName()), launch).setup().get();
        // Consumes the start the launcher made during setup; if it started nothing this is null
        // and the next line throws.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity dashboard = Robolectric.buildActivity((Class<Activity>) Class.forName(
                next.getComponent().getClassName()), next).setup().get();
        for (int id : new int[]{R.id.txt_username, R.id.txt_chips, R.id.boot_value, R.id.boot_value1}) {
            // U+FFFC, the object replacement character, marks an embedded object such as an image
            // span, so removing it leaves only the readable text.
            System.out.println(dashboard.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) dashboard.findViewById(id)).getText().toString().replace("\uFFFC", "").trim());
        }
        View screen = dashboard.getWindow().getDecorView();
        // The decor view has a size only because setup laid it out at the configured screen;
        // ARGB_8888 keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/dashboard.png");
    }
}
