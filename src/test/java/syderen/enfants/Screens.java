package syderen.enfants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the screens as the app does: the launcher's intent first, then the intents that each screen starts. */
class Screens {

    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return next(intent, MainActivity.class);
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return next(shadowOf(from).getNextStartedActivity(), screen);
    }

    static <T extends Activity> T open(int entry, Class<T> screen) {
        MainActivity main = launch();
        main.findViewById(entry).performClick();
        return next(main, screen);
    }

    private static <T extends Activity> T next(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
