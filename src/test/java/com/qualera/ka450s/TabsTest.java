package com.qualera.ka450s;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.qualera.ka450s.main.MainActivity;
import com.qualera.ka450s.music.MusicActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.function.IntSupplier;

import mixer.Mixer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7-9: the Music, Mic and Effect tabs as the mixer sees them, and the EQ parameter clamps. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @After
    public void hangUp() throws Exception {
        // Ends the link after each test so no reply crosses into the next one.
        Host.hangUp();
    }

    private MainActivity main;
    /**
     * Set only by open(); parameterStepsStayWithinTheirLimits sets main without connecting.
     */
    private Mixer mixer;

    @Test
    public void musicTabSendsBandsHeldStepsAndKey() throws Exception {
        open(1);
        int[] shown = {R.id.layout_track_seekbar_1, R.id.layout_track_seekbar_2, R.id.layout_track_seekbar_3,
                R.id.layout_track_seekbar_4, R.id.layout_track_seekbar_5, R.id.layout_track_seekbar_6,
                R.id.layout_track_seekbar_7, R.id.layout_track_seekbar_8, R.id.layout_track_seekbar_9,
                R.id.layout_track_seekbar_10};
        for (int i = 0; i < shown.length; i++) {
            // Only the first seven of the ten band bars are shown.
            assertEquals(i < 7 ? View.VISIBLE : View.GONE, main.findViewById(shown[i]).getVisibility());
        }
        // Captured before the move; band 2's Q and frequency in the frame come from the mixer's
        // group 1, slots 11, 22 and 23.
        int[] band2 = mixer.group(1);
        ((SeekBar) main.findViewById(R.id.track_seekbar2)).setProgress(70);
        // Progress 70 is sent as 0x8C (140); with 0 showing -12.0dB and 240 showing 12.0dB, 0.1dB
        // a step above 120, that reads 2.0dB.
        assertArrayEquals(frame(2, 1, 1, band2[11], 0x8C, band2[22], band2[23]), Host.awaitSent(mixer, 2, 1, 1));
        assertEquals("2.0dB", Host.text(main, R.id.tv_ch_gain2));

        Host.click(main, R.id.btn_ch_freq3);
        // Slot 2 holds band 3's frequency step.
        int f = MainActivity.EQ_F.get(2);
        View plus = main.findViewById(R.id.btn_parm_add);
        touch(plus, MotionEvent.ACTION_DOWN);
        Thread.sleep(150);
        // Lets the repeats posted during the 150 ms hold run before release.
        shadowOf(getMainLooper()).idle();
        touch(plus, MotionEvent.ACTION_UP);
        Thread.sleep(250);
        shadowOf(getMainLooper()).idle();
        // A press makes at least one step; how many more depends on timing, so the count is
        // measured rather than fixed.
        int steps = MainActivity.EQ_F.get(2) - f;
        assertTrue("steps " + steps, steps >= 1);
        // intPin turns a stored frequency step into the Hz shown.
        MusicActivity music = (MusicActivity) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        assertEquals(music.intPin(f + steps) + "Hz", Host.text(main, R.id.btn_ch_freq3));
        // One frame per step, so the count matches steps; the last one carries the final step,
        // split into high and low byte.
        Host.await(() -> Host.sent(mixer, 2, 1, 2).size() == steps);
        List<byte[]> band3 = Host.sent(mixer, 2, 1, 2);
        assertArrayEquals(frame(2, 1, 2, MainActivity.EQ_Q.get(2), MainActivity.EQ_dB.get(2), (f + steps) >> 8, (f + steps) & 0xFF),
                band3.get(steps - 1));

        // Band 1's frequency is slot 0.
        assertStepSendsItsBand(R.id.btn_ch_freq1, R.id.track_seekbar3, plus, 2, 0);
        int stepped = MainActivity.EQ_F.get(0);
        // Plus tapped, then minus held at once: only minus repeats.
        touch(plus, MotionEvent.ACTION_DOWN);
        Thread.sleep(30);
        touch(plus, MotionEvent.ACTION_UP);
        // The plus tap adds one step; a net of at least three down shows minus kept repeating
        // alone.
        hold(main.findViewById(R.id.btn_parm_sub), 1000, MotionEvent.ACTION_UP);
        assertTrue("net steps", MainActivity.EQ_F.get(0) - stepped <= -3);
        assertCancelStops(plus, () -> MainActivity.EQ_F.get(0));
        // Band 3's gain chosen, then the tab refreshed: the panel is band 1's frequency again.
        Host.click(main, R.id.tv_ch_gain3);
        // The refresh broadcast resets the parameter panel; idling delivers it.
        Host.app().sendBroadcast(new Intent("action.refreshFriend1"));
        shadowOf(getMainLooper()).idle();
        assertEquals("Freq - 1", Host.text(main, R.id.tv_parm_title));
        assertEquals(music.intPin(MainActivity.EQ_F.get(0)) + "Hz", Host.text(main, R.id.tv_parm));

        // Mode 3 sends one above the current key, mode 2 sends 5 and mode 1 sends 4.
        int key = music.num;
        int[][] presses = {{R.id.music_mode3, key + 1}, {R.id.music_mode2, 5}, {R.id.music_mode1, 4}};
        for (int i = 0; i < presses.length; i++) {
            Host.click(main, presses[i][0]);
            // Copied into an effectively final local for the lambda; each press adds one more 8,
            // 0x0A frame.
            int count = i + 1;
            Host.await(() -> Host.sent(mixer, 8, 0x0A).size() == count);
            assertArrayEquals(frame(8, 0x0A, presses[i][1]), Host.sent(mixer, 8, 0x0A).get(i));
        }
    }

    @Test
    public void micTabSendsBandsAndModesAndKeepsTheModeOnBandClicks() throws Exception {
        open(2);
        // The Mic tab uses command 3, the mixer's group 2 and slots from 10, so band 2's gain is
        // slot 11.
        int[] mic = mixer.group(2);
        ((SeekBar) main.findViewById(R.id.trackmike_seekbar2)).setProgress(70);
        assertArrayEquals(frame(3, 1, 1, mic[11], 0x8C, mic[22], mic[23]), Host.awaitSent(mixer, 3, 1, 1));
        assertEquals(Integer.valueOf(0x8C), MainActivity.EQ_dB.get(11));
        assertEquals("2.0dB", Host.text(main, R.id.tvmike_ch_gain2));

        int[] modes = {R.id.mike_mode1, R.id.mike_mode2, R.id.mike_mode3, R.id.mike_mode4};
        for (int n = 0; n < 4; n++) {
            Host.click(main, modes[n]);
            int count = n + 1;
            Host.await(() -> Host.sent(mixer, 3, 3).size() == count);
            // Modes are sent zero-based, and only the clicked mode is highlighted.
            assertArrayEquals(frame(3, 3, n), Host.sent(mixer, 3, 3).get(n));
            for (int i = 0; i < 4; i++) {
                assertEquals("mode " + (i + 1), i == n, Host.highlighted(main, modes[i]));
            }
        }
        for (int id : new int[]{R.id.btnmike_ch_freq2, R.id.btnmike_ch_q2, R.id.tvmike_ch_gain2}) {
            // Clicking a band's fields leaves the highlight on mode 4, the last mode clicked.
            Host.click(main, id);
            assertTrue(Host.highlighted(main, R.id.mike_mode4));
        }

        View plus = main.findViewById(R.id.btnmike_parm_add);
        assertStepSendsItsBand(R.id.btnmike_ch_freq1, R.id.trackmike_seekbar3, plus, 3, 10);
        assertCancelStops(plus, () -> MainActivity.EQ_F.get(10));
    }

    @Test
    public void effectTabSendsBandsAndSwitchesTheEffectMode() throws Exception {
        open(3);
        // The Effect group keeps band 2's other fields at slots 4, 8 and 9, and its list slots
        // start at 20.
        int[] effect = mixer.group(3);
        ((SeekBar) main.findViewById(R.id.trackeffect_seekbar2)).setProgress(70);
        assertArrayEquals(frame(4, 1, 1, effect[4], 0x8C, effect[8], effect[9]), Host.awaitSent(mixer, 4, 1, 1));
        assertEquals(Integer.valueOf(0x8C), MainActivity.EQ_dB.get(21));

        Host.click(main, R.id.effect_type1);
        Host.await(() -> mixer.mode(3) == 0 && "The effect mode has been switched".equals(Host.toast()));
        // Clears the shown toasts, so the next wait sees a new toast, not the one from type 1.
        ShadowToast.reset();
        Host.click(main, R.id.effect_type2);
        assertArrayEquals(frame(4, 0x1B, 4), Host.awaitSent(mixer, 4, 0x1B, 4));
        Host.await(() -> "The effect mode has been switched".equals(Host.toast()));
        assertEquals(4, mixer.mode(3));

        View plus = main.findViewById(R.id.btneffect_parm_add);
        assertStepSendsItsBand(R.id.btneffect_ch_freq1, R.id.trackeffect_seekbar3, plus, 4, 20);
        assertCancelStops(plus, () -> MainActivity.EQ_F.get(20));
    }

    @Test
    public void parameterStepsStayWithinTheirLimits() throws Exception {
        // No mixer needed: the clamps are checked by calling the fragment's step methods directly.
        main = Host.launchMain(1);
        Host.showTab(main, 1);
        MusicActivity music = (MusicActivity) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        View plus = main.findViewById(R.id.btn_parm_add);
        View minus = main.findViewById(R.id.btn_parm_sub);

        Host.click(main, R.id.btn_ch_q1);
        // 150 is the top Q, shown as 15.0 (value divided by ten); 3 is the lowest, shown as 0.3.
        MainActivity.EQ_Q.set(0, 150);
        music.highlowBottomAdd(plus);
        assertEquals(Integer.valueOf(150), MainActivity.EQ_Q.get(0));
        assertEquals("15.0", Host.text(main, R.id.btn_ch_q1));
        MainActivity.EQ_Q.set(0, 3);
        music.highlowBottomSub(minus);
        assertEquals(Integer.valueOf(3), MainActivity.EQ_Q.get(0));
        assertEquals("0.3", Host.text(main, R.id.btn_ch_q1));

        Host.click(main, R.id.tv_ch_gain1);
        // Gain 240 is the top, 12.0dB; 0 is the bottom, -12.0dB.
        MainActivity.EQ_dB.set(0, 240);
        music.highlowBottomAdd(plus);
        assertEquals(Integer.valueOf(240), MainActivity.EQ_dB.get(0));
        assertEquals("12.0dB", Host.text(main, R.id.tv_parm));
        MainActivity.EQ_dB.set(0, 0);
        music.highlowBottomSub(minus);
        assertEquals(Integer.valueOf(0), MainActivity.EQ_dB.get(0));
        assertEquals("-12.0dB", Host.text(main, R.id.tv_parm));

        Host.click(main, R.id.btn_ch_freq1);
        // Frequency step 2855 is the top, shown as 20000Hz; step 0 is the bottom, shown as 20Hz.
        MainActivity.EQ_F.set(0, 2855);
        music.highlowBottomAdd(plus);
        assertEquals(Integer.valueOf(2855), MainActivity.EQ_F.get(0));
        assertEquals("20000Hz", Host.text(main, R.id.btn_ch_freq1));
        MainActivity.EQ_F.set(0, 0);
        music.highlowBottomSub(minus);
        assertEquals(Integer.valueOf(0), MainActivity.EQ_F.get(0));
        assertEquals("20Hz", Host.text(main, R.id.btn_ch_freq1));
    }

    /** English, connected to the mixer, then on that tab. */
    private void open(int tab) throws Exception {
        // Must precede the launch so the connection in Host.connected finds the paired device.
        Host.pairedDevice();
        main = Host.launchMain(1);
        mixer = Host.connected(main);
        Host.showTab(main, tab);
    }


    /** A whole frame with the payload and its checksum (low byte of the payload's sum). */
    private static byte[] frame(int... payload) {
        // For payload 2, 4 the appended sum is 6; sums over 255 keep their low byte, so 0x1A3
        // becomes 0xA3.
        int[] withSum = Arrays.copyOf(payload, payload.length + 1);
        for (int b : payload) {
            withSum[payload.length] += b;
        }
        withSum[payload.length] &= 0xFF;
        return Host.frame(withSum);
    }


    /**
     * Band 1's frequency chosen, band 3's bar moved, then one + step: the frame sent (command 2, 3
     * or 4) is band 1's, whose list slot is slot.
     */
    private void assertStepSendsItsBand(int freq1, int bar3, View plus, int command, int slot) throws InterruptedException {
        // Choosing band 1's frequency makes + step band 1 even after band 3's bar moves.
        Host.click(main, freq1);
        ((SeekBar) main.findViewById(bar3)).setProgress(65);
        // A 50 ms hold makes exactly one step, so the expected frequency is one above the current
        // one.
        int f = MainActivity.EQ_F.get(slot) + 1;
        // awaitSent returns the newest matching frame, so an earlier frame for band 1 cannot
        // satisfy it.
        hold(plus, 50, MotionEvent.ACTION_UP);
        assertArrayEquals(frame(command, 1, 0, MainActivity.EQ_Q.get(slot), MainActivity.EQ_dB.get(slot), f >> 8, f & 0xFF),
                Host.awaitSent(mixer, command, 1, 0));
    }

    /** Holds the button that long, ends the touch with that action, and lets the steps land. */
    private static void hold(View button, long millis, int end) throws InterruptedException {
        touch(button, MotionEvent.ACTION_DOWN);
        Thread.sleep(millis);
        touch(button, end);
        // Gives repeats already posted time to land before the looper runs them.
        Thread.sleep(250);
        shadowOf(getMainLooper()).idle();
    }

    /** A held button whose touch is cancelled (a parent took the gesture) stops stepping. */
    private static void assertCancelStops(View button, IntSupplier value) throws InterruptedException {
        hold(button, 250, MotionEvent.ACTION_CANCEL);
        // Read after the cancel; 300 ms later the value must be unchanged, so no repeat outlived
        // the gesture.
        int stopped = value.getAsInt();
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(stopped, value.getAsInt());
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at point 0,0; the event is recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
