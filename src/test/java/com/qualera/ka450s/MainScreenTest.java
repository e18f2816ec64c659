package com.qualera.ka450s;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.qualera.ka450s.bar.SoundControl;
import com.qualera.ka450s.bar.VerticalSeekBar;
import com.qualera.ka450s.databinding.MusicBinding;
import com.qualera.ka450s.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mixer.Mixer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's frame: tabs and titles, the System tab (language, knobs), the EQ reset dialog, MusicBinding. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void hangUp() throws Exception {
        // Runs even for tests that never connected; the adapter's device and socket exist either
        // way.
        Host.hangUp();
    }

    @Test
    public void mainScreenShowsTabsAndTheTitleFollowsTheTab() throws Exception {
        // Language 1 is the one the assertions below show in English.
        MainActivity main = Host.launchMain(1);
        assertEquals("connect", Host.text(main, R.id.sound_change_control));
        assertEquals("Eq reset", Host.text(main, R.id.eq_reset));
        assertArrayEquals(new String[]{"Home", "Music", "Mic", "Effect", "System"}, Host.tabLabels(main));
        // The expected titles are the app's exact text, which differs from the tab labels for tabs
        // 1 and 4.
        String[] titles = {"Home", "Mucic", "Mic", "Effect", "SystemSet"};
        // EQ reset is shown only on the Music, Mic and Effect tabs, indices 1 to 3.
        boolean[] eqReset = {false, true, true, true, false};
        for (int tab = 0; tab < 5; tab++) {
            Host.showTab(main, tab);
            assertEquals(titles[tab], Host.text(main, R.id.tv_titlebar));
            assertEquals("tab " + tab, eqReset[tab] ? View.VISIBLE : View.GONE, main.findViewById(R.id.eq_reset).getVisibility());
        }
    }

    @Test
    public void languageToggleRelabelsTheScreensAndPersists() throws Exception {
        MainActivity main = Host.launchMain(1);
        Host.showTab(main, 4);
        assertEquals("English", Host.text(main, R.id.language_set));

        // One click flips the language from 1 to 0, stores it and relabels the title bar, buttons
        // and tabs at once.
        Host.click(main, R.id.language_set);
        assertEquals(0, MainActivity.Language);
        // The default of -1 makes a missing key fail instead of matching 0.
        assertEquals(0, Host.app().getSharedPreferences("data", 0).getInt("Language", -1));
        assertEquals("简体中文", Host.text(main, R.id.language_set));
        assertEquals("系统设置", Host.text(main, R.id.tv_titlebar));
        assertEquals("EQ重置", Host.text(main, R.id.eq_reset));
        assertEquals("连接", Host.text(main, R.id.sound_change_control));
        assertArrayEquals(new String[]{"首页", "音乐", "话筒", "效果", "系统"}, Host.tabLabels(main));

        // A second click flips back to 1, so the toggle alternates between the two values.
        Host.click(main, R.id.language_set);
        assertEquals(1, MainActivity.Language);
        assertEquals(1, Host.app().getSharedPreferences("data", 0).getInt("Language", -1));
        assertEquals("English", Host.text(main, R.id.language_set));
        assertEquals("SystemSet", Host.text(main, R.id.tv_titlebar));
        assertEquals("Home", Host.tabLabels(main)[0]);

        // Tabs left behind no longer relabel the title when the language changes.
        Host.showTab(main, 1);
        // Tab 4 was current before; ending on tab 0 means the broadcast must set tab 0's Chinese
        // title, not tab 1's or tab 4's.
        Host.showTab(main, 4);
        Host.showTab(main, 0);
        MainActivity.Language = 0;
        Host.app().sendBroadcast(new Intent("action.changeLanguage"));
        // The broadcast's receivers run only when the main looper is idled.
        shadowOf(getMainLooper()).idle();
        assertEquals("首页", Host.text(main, R.id.tv_titlebar));
    }

    @Test
    public void effectTabFollowsALanguageChange() throws Exception {
        MainActivity main = Host.launchMain(1);
        Host.showTab(main, 3);
        assertEquals("Effect Model", Host.text(main, R.id.effect_model));

        // What the System tab's toggle does: flip the language and send the app's broadcast.
        MainActivity.Language = 0;
        Host.app().sendBroadcast(new Intent("action.changeLanguage"));
        shadowOf(getMainLooper()).idle();
        assertEquals("效果模式", Host.text(main, R.id.effect_model));
        assertEquals("效果", Host.text(main, R.id.tv_titlebar));
    }

    @Test
    public void systemKnobSendsItsVolumeToTheMixer() throws Exception {
        MainActivity main = launchWithPairedDevice();
        Mixer mixer = Host.connected(main);
        Host.showTab(main, 4);

        ((SoundControl) main.findViewById(R.id.MusicMaxSound)).setTemp(60);
        // 0x3C is 60, and 0x46 is the low byte of 0x08 + 0x02 + 0x3C, the payload checksum.
        assertArrayEquals(Host.frame(0x08, 0x02, 0x3C, 0x46), Host.awaitSent(mixer, 0x08, 0x02));
        // Waiting on the mixer's own group 5 proves the value arrived; then the app's OtherSys
        // slot 2 is checked too.
        Host.await(() -> mixer.group(5)[1] == 60);
        assertEquals(Integer.valueOf(60), MainActivity.OtherSys.get(2));
    }

    @Test
    public void eqResetDialogResetsTheMusicBandsOnConfirmOnly() throws Exception {
        MainActivity main = launchWithPairedDevice();
        Mixer mixer = Host.connected(main);
        Host.showTab(main, 1);
        // Values away from the defaults, so a reset to 0.0dB and 1.0 is visible.
        assertEquals("0.6dB", Host.text(main, R.id.tv_ch_gain2));
        assertEquals("1.1", Host.text(main, R.id.btn_ch_q2));

        // Cancel goes first; the single reset frame counted below shows it sent nothing.
        Dialog cancelled = answerEqReset(main, R.id.cacle_btn);
        assertFalse(cancelled.isShowing());
        Dialog confirmed = answerEqReset(main, R.id.sure_btn);
        assertFalse(confirmed.isShowing());
        // The trailing 0x06 is the checksum 0x02 + 0x04.
        assertArrayEquals(Host.frame(0x02, 0x04, 0x06), Host.awaitSent(mixer, 0x02, 0x04));
        // The labels change later than the click, so the test waits for them.
        Host.await(() -> "0.0dB".equals(Host.text(main, R.id.tv_ch_gain2)));
        assertEquals("1.0", Host.text(main, R.id.btn_ch_q2));
        assertEquals(1, Host.sent(mixer, 0x02, 0x04).size());
    }

    @Test
    public void eqResetBeforeConnectingSendsNothing() throws Exception {
        MainActivity main = launchWithPairedDevice();
        // The socket is open with the mixer behind it, but the main toggle is not clicked yet, so
        // Flam stays false.
        Mixer mixer = Host.mixerBehind(Host.connectDevice(main));
        Host.showTab(main, 1);
        String gain = Host.text(main, R.id.tv_ch_gain2);

        // Confirming while not connected closes the dialog and leaves the gain label as it was.
        Dialog dialog = answerEqReset(main, R.id.sure_btn);
        assertFalse(dialog.isShowing());
        assertEquals(gain, Host.text(main, R.id.tv_ch_gain2));

        // Connecting now: the mixer must have had no reset before or during the read chain.
        main.findViewById(R.id.sound_change_control).performClick();
        Host.await(() -> MainActivity.Flam);
        assertTrue(Host.sent(mixer, 0x02, 0x04).isEmpty());
        // Group 1 slot 1 still holds 126, so no reset changed the mixer's values during the read
        // chain.
        assertEquals(126, mixer.group(1)[1]);
    }

    @Test
    public void musicBindingHoldsTheMusicLayoutsViews() {
        // Inflated from the application context, with no activity around it.
        MusicBinding binding = MusicBinding.inflate(LayoutInflater.from(Host.app()));
        View root = binding.getRoot();
        assertSame(root.findViewById(R.id.track_seekbar10), binding.trackSeekbar10);
        assertTrue(binding.trackSeekbar10 instanceof VerticalSeekBar);
        assertSame(root.findViewById(R.id.btn_ch_q1), binding.btnChQ1);
        assertEquals("1", binding.btnChQ1.getTag());
        assertSame(root.findViewById(R.id.music_mode3), binding.musicMode3);
        assertSame(root.findViewById(R.id.tv_ch_gain7), binding.tvChGain7);
        // Binding the inflated root yields the very same binding object.
        assertSame(binding, MusicBinding.bind(root));
    }

    private static MainActivity launchWithPairedDevice() throws Exception {
        // Must come before the launch: it clears MainActivity.blueaddress and enables the adapter
        // with the paired device.
        Host.pairedDevice();
        return Host.launchMain(1);
    }



    /** Opens the EQ reset dialog with the title bar's button and answers it with one of its buttons. */
    private static Dialog answerEqReset(MainActivity main, int button) {
        Host.click(main, R.id.eq_reset);
        // The dialog is found through ShadowDialog, since the activity does not hand it out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        // Lets the work the button's click posted to the main thread run before the caller checks
        // the dialog.
        shadowOf(getMainLooper()).idle();
        return dialog;
    }
}
