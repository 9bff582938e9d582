// Stand-in for Google's support library (not served): the framework draws vector drawables itself.
package android.support.v7.app;

public class AppCompatDelegate {

    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }
}
