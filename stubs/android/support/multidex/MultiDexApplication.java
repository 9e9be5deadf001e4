// Stand-in for the support library's MultiDexApplication, the app's Application base class. The
// multidex install it would run has nothing to do on a JVM, so it is a plain Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
