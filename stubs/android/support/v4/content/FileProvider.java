// Stand-in for the support library's FileProvider: only its URI for a file,
// content://<authority><absolute path>. It is not a content provider, so nothing serves these URIs.
package android.support.v4.content;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        // Uses the absolute path as it is; the real provider maps configured roots and throws for
        // files outside them.
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
                .path(file.getAbsolutePath()).build();
    }
}
