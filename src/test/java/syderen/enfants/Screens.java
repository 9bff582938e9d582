/*
 * open and album chain these steps, so each call starts from a new launcher activity. click and
 * idle drain the main looper, so posted work has finished before the caller reads the screen.
 */
package syderen.enfants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Opens the screens as the app does: the launcher's intent first, then the intents that each screen starts. */
class Screens {

    static MainActivity launch() {
        // The screens' AsyncTasks run at once; their onPostExecute waits for idle()
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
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

    /**
     * Each call builds new launcher and albums activities as well as the player.
     */
    static PlayerActivity album(int position) {
        AlbumsActivity albums = open(R.id.btn_albums, AlbumsActivity.class);
        click(albums.findViewById(R.id.listView), position);
        return next(albums, PlayerActivity.class);
    }

    static void click(ListView listView, int position) {
        // A freshly inflated row stands for the clicked view, and the position also serves as the
        // id passed to the item listener.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T next(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible. The assertion fails
        // first when the intent names a different class.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
