/*
 * Robolectric tests for the start flow and the back key. The first launch shows LanguageChoice;
 * choosing English stores language 1 so later launches go straight to MainActivity. The back test
 * calls onBackPressed with System.exit trapped by a security manager, which turns an exit into a
 * returned status.
 */
package com.qualera.ka450s;

import android.app.Activity;

import com.qualera.ka450s.main.LanguageChoice;
import com.qualera.ka450s.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1 (the first launch's language choice, later launches straight to the main screen) and job 12 (back twice exits). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchStoresEnglishAndLaterLaunchesSkipTheChoice() throws Exception {
        Host.pairedDevice();
        // With no stored preferences the launch chain stops at the language choice.
        Activity choice = Host.launch();
        assertTrue(choice instanceof LanguageChoice);
        Host.click(choice, R.id.language_english);
        MainActivity main = (MainActivity) Host.followStarted(choice);
        assertArrayEquals(new String[]{"Home", "Music", "Mic", "Effect", "System"}, Host.tabLabels(main));
        assertEquals("connect", Host.text(main, R.id.sound_change_control));
        // English is stored as 1.
        assertEquals(1, Host.app().getSharedPreferences("data", 0).getInt("Language", -1));

        // The second launch skips the choice because the first stored the language.
        assertTrue(Host.launch() instanceof MainActivity);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = Host.launchMain(1);
        // The first press only shows a toast; the second, soon after, exits with status 0.
        assertNull(pressBack(main));
        assertEquals("Press the exit procedure again", Host.toast());
        assertEquals(Integer.valueOf(0), pressBack(main));
        // The app times the presses with System.currentTimeMillis, the wall clock (not Robolectric's).
        Thread.sleep(2100);
        // More than two seconds later a press counts as a first press again: no exit and a second
        // toast.
        assertNull(pressBack(main));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** Presses back with System.exit trapped; returns the exit status, or null when the app did not exit. */
    private static Integer pressBack(MainActivity main) {
        // checkPermission allows everything, including removing this manager in the finally block,
        // while checkExit turns System.exit into an exception carrying the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException(String.valueOf(status));
            }
        });
        try {
            main.onBackPressed();
            return null;
        } catch (SecurityException exit) {
            return Integer.valueOf(exit.getMessage());
        } finally {
            // Removed after every press so System.exit is trapped only while onBackPressed runs.
            System.setSecurityManager(null);
        }
    }
}
