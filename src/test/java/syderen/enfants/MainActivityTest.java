/*
 * Checks that each of the launcher screen's three buttons starts its own screen. Each started
 * intent is taken off Robolectric's queue in turn and compared with the matching entry of screens.
 */
package syderen.enfants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theLauncherScreenOpensTheAlbumsTheAboutAndTheCopyrightScreens() {
        MainActivity main = Screens.launch();
        int[] entries = {R.id.btn_albums, R.id.btn_about, R.id.btn_copyright};
        Class<?>[] screens = {AlbumsActivity.class, AboutAppActivity.class, CopyrightActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
