// Stand-in for the support library's PermissionChecker (called by Dexter): its permission check,
// done by the platform.
package android.support.v4.content;

import android.content.Context;

public final class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        // Skips the app-op check the support library's version also makes.
        return context.checkSelfPermission(permission);
    }
}
