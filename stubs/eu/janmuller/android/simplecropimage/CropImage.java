// Stand-in for the image-cropping library's CropImage screen. It has no crop UI: it reads the
// picture at extra "image-path", cuts the largest centred part with the aspect ratio
// "aspectX":"aspectY", saves it as JPEG at extra "image-path1" and returns that path in the result's
// "image-path" extra. A picture it cannot read or write cancels. The "scale" extra only applies to
// an output size ("outputX"/"outputY"), which the app does not pass, so it is not read.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String outPath = intent.getStringExtra("image-path1");
        int aspectX = intent.getIntExtra("aspectX", 1);
        int aspectY = intent.getIntExtra("aspectY", 1);

        setResult(RESULT_CANCELED);
        Bitmap picture = BitmapFactory.decodeFile(intent.getStringExtra("image-path"));
        if (picture != null) {
            int width = picture.getWidth();
            int height = width * aspectY / aspectX;
            if (height > picture.getHeight()) {
                height = picture.getHeight();
                width = height * aspectX / aspectY;
            }
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                    (picture.getHeight() - height) / 2, width, height);
            try (FileOutputStream out = new FileOutputStream(outPath)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                setResult(RESULT_OK, new Intent().putExtra("image-path", outPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
