/*
 * Robolectric tests that run the app against a simulated mixer, Mixer, which reads the shadow
 * socket's output sink and writes replies into its input. They click the main toggle and the Home
 * tab controls, then check the frames the mixer received, MainActivity's static values and the
 * knobs. Connecting begins with a toggle click and ends when MainActivity.Flam turns true.
 * Expected frames are built with Host.frame and waited for with Host.awaitSent. The helpers at the
 * end wait for that state, build byte arrays and print frames as hex so a failing list comparison
 * is readable.
 */
package com.qualera.ka450s;

import android.bluetooth.BluetoothSocket;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ToggleButton;

import com.qualera.ka450s.bar.SoundControl;
import com.qualera.ka450s.main.MainActivity;
import com.qualera.ka450s.main.MainPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mixer.Mixer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that talk to the mixer: connect with the main toggle (job 5) and the Home tab (job 6). */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @After
    public void hangUp() throws Exception {
        // MainActivity keeps its connection state in static fields such as Flam and the EQ lists,
        // which outlive the activity, so every test ends in Host.hangUp.
        Host.hangUp();
    }

    @Test
    public void connectRunsTheReadChainFillsEveryTabAndTogglingOffDisconnects() throws Exception {
        Host.pairedDevice();
        MainActivity main = Host.launchMain(1);
        Mixer mixer = Host.connected(main);
        int[] music = mixer.group(1);
        int[] system = mixer.group(5);
        ToggleButton toggle = main.findViewById(R.id.sound_change_control);
        assertEquals("device connected", Host.toast());
        assertTrue(toggle.isChecked());
        List<String> expected = new ArrayList<>();
        expected.add(hex(bytes(0x15, 0x12, 0x34, 0x56, 0x78)));
        expected.add(hex(bytes(0xA5, 0x67, 0x33, 0x31, 0x31, 0x30, 0x02, 0x01, 0x7F)));
        // Eleven reads follow the two opening frames, in this order: parts 1 to 3 of groups 1, 2
        // and 3, then parts 1 and 2 of group 5.
        int[][] reads = {{1, 1}, {1, 2}, {1, 3}, {2, 1}, {2, 2}, {2, 3}, {3, 1}, {3, 2}, {3, 3}, {5, 1}, {5, 2}};
        for (int[] read : reads) {
            expected.add(hex(Host.frame(0, 0, 0x10, read[0], 8, read[1])));
        }
        assertEquals(expected, received(mixer));
        assertEquals(Integer.valueOf(music[0]), MainActivity.EQ_dB.get(0));
        // EQ_F joins two bytes high byte first, so 0x03 and 0xE8 give 1000.
        assertEquals(Integer.valueOf((music[20] << 8) | music[21]), MainActivity.EQ_F.get(0));
        // EQ_dB holds ten entries per group, so index 10 starts group 2 and index 20 starts group
        // 3.
        assertEquals(Integer.valueOf(mixer.group(2)[0]), MainActivity.EQ_dB.get(10));
        assertEquals(Integer.valueOf(mixer.group(3)[0]), MainActivity.EQ_dB.get(20));
        assertEquals(Integer.valueOf(system[1]), MainActivity.OtherSys.get(2));
        assertEquals(system[0], knob(main, R.id.MusicSound));
        assertEquals(system[3], knob(main, R.id.MicSound));
        assertEquals(system[6], knob(main, R.id.EffectSound));
        Host.showTab(main, 1);
        // Gain is shown in tenths of a dB around 120. A raw 0x78 (120) reads 0.0dB, and 150 reads
        // 3.0dB.
        assertEquals(String.format("%.1fdB", (music[0] - 120) * 0.1), Host.text(main, R.id.tv_ch_gain1));
        Host.showTab(main, 4);
        assertEquals(system[1], knob(main, R.id.MusicMaxSound));

        // Off: the offline frame; the mixer answers 35 82 01 00, which disconnects.
        Host.click(main, R.id.sound_change_control);
        Host.await(() -> "Equipment disconnect".equals(Host.toast()));
        // The off frame differs from the on frame only in its last byte, 0x00 instead of 0x7F.
        assertArrayEquals(bytes(0xA5, 0x67, 0x33, 0x31, 0x31, 0x30, 0x02, 0x01, 0x00),
                mixer.received().get(mixer.received().size() - 1));
        assertFalse(toggle.isChecked());
        assertFalse(MainActivity.Flam);
    }

    @Test
    public void connectFailsWithoutSocketAndWithoutAnswer() throws Exception {
        Host.pairedDevice();
        MainActivity main = Host.launchMain(1);
        ToggleButton toggle = main.findViewById(R.id.sound_change_control);
        Host.click(main, R.id.sound_change_control);
        assertEquals("Bluetooth is not connect!", Host.toast());
        assertFalse(toggle.isChecked());
        // Four seconds on the clock bring no second toast, so a missing socket is reported once
        // and not retried.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(Host.useSocket().getBluetoothSocket());

        Host.connectDevice(main);   // a socket, but no mixer answers behind it
        Host.click(main, R.id.sound_change_control);
        assertEquals("device is connecting...", Host.toast());
        // With nothing answering, the app gives up within four seconds of its clock and leaves the
        // toggle off.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Device's connection failed!", Host.toast());
        assertFalse(MainActivity.Flam);
        assertFalse(toggle.isChecked());
    }

    @Test
    public void eachReadIsTakenWholeOnItsOwnByOneReader() throws Exception {
        Host.pairedDevice();
        long earlier = new Thread().getId();   // threads started later have larger ids
        MainActivity main = Host.launchMain(1);
        BluetoothSocket socket = Host.connectDevice(main);
        OutputStream toApp = shadowOf(socket).getInputStreamFeeder();
        // The mixer's first data reply reaches the app in two reads: it is asked for again.
        Mixer mixer = new Mixer(shadowOf(socket).getOutputStreamSink(), new FilterOutputStream(toApp) {
            boolean split;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Only the first reply that starts with 0x10 and is longer than 8 bytes is split:
                // 8 bytes, a 150 ms gap, then the rest.
                if (!split && len > 8 && b[off] == 0x10) {
                    split = true;
                    out.write(b, off, 8);
                    out.flush();
                    pause(150);
                    out.write(b, off + 8, len - 8);
                } else {
                    out.write(b, off, len);
                }
            }
        });
        mixer.start();
        main.findViewById(R.id.sound_change_control).performClick();
        awaitOnline();
        for (int band = 0; band < 10; band++) {
            assertEquals(Integer.valueOf(mixer.group(1)[band]), MainActivity.EQ_dB.get(band));
        }

        // Two replies read before the main thread handles either: each is handled.
        toApp.write(bytes(0x35, 0x82, 0x02, 0x04));
        toApp.flush();
        pause(150);
        toApp.write(bytes(0x35, 0x82, 0x03, 0x05));
        toApp.flush();
        pause(150);
        shadowOf(getMainLooper()).idle();
        assertEquals(Integer.valueOf(0x78), MainActivity.EQ_dB.get(0));
        assertEquals(Integer.valueOf(0x78), MainActivity.EQ_dB.get(10));

        // Off and on again: the first reader stops once it has read, the second reads on.
        Host.click(main, R.id.sound_change_control);
        Host.await(() -> !MainActivity.Flam);
        Host.click(main, R.id.sound_change_control);
        awaitOnline();
        // Each try feeds one byte so a reader still blocked can read and end. A write the pipe
        // refuses is ignored, and the loop repeats until just one ReadThread started in this test
        // is alive.
        Host.await(() -> {
            try {
                toApp.write(0);
                toApp.flush();
            } catch (IOException e) {
                // the pipe refuses while the reader that read last has ended; counted below
            }
            return Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> t instanceof MainActivity.ReadThread && t.getId() > earlier).count() == 1;
        });
    }

    @Test
    public void homeTabControlsSendTheirFrames() throws Exception {
        Host.pairedDevice();
        MainActivity main = Host.launchMain(1);
        Mixer mixer = Host.connected(main);

        ((SoundControl) main.findViewById(R.id.MusicSound)).setTemp(50);
        // The count 4 covers the bytes after it, and the last byte is the sum of the three before:
        // 0x02 + 0x06 + 0x32 = 0x3A, where 0x32 is 50.
        assertArrayEquals(bytes(0xA5, 0x67, 0x33, 0x31, 0x31, 0x30, 0x04, 0x02, 0x06, 0x32, 0x3A),
                Host.awaitSent(mixer, 0x02, 0x06));
        // The mixer stores what it was sent, so its system group shows 50.
        Host.await(() -> mixer.group(5)[0] == 50);

        // A quarter turn clockwise round the effect knob: 90 degrees at 3 a step.
        SoundControl effect = main.findViewById(R.id.EffectSound);
        int volume = effect.getTemperature();
        float c = effect.getWidth() / 2f;
        // The drag goes from the right edge (0 degrees) to the bottom (90 degrees). 90 / 3 gives
        // 30 steps in one move, so setTemp runs once and one frame goes out.
        drag(effect, MotionEvent.ACTION_DOWN, 2 * c, c);
        drag(effect, MotionEvent.ACTION_MOVE, c, 2 * c);
        assertEquals(volume + 30, effect.getTemperature());
        assertSent(mixer, 0x04, 0x1A, volume + 30, 0x04 + 0x1A + volume + 30);

        int mic = mixer.group(5)[3];
        Host.click(main, R.id.MicSound_Add);
        assertSent(mixer, 0x03, 0x07, mic + 1, 0x03 + 0x07 + mic + 1);
        assertEquals(mic + 1, knob(main, R.id.MicSound));

        CheckBox exciter = main.findViewById(R.id.MusicExcited);
        assertTrue(exciter.isChecked());
        Host.click(main, R.id.MusicExcited);
        // Unchecking sends 0x00 with sum 0x02 + 0x03 + 0x00 = 0x05. Checking again sends 0x7F with
        // sum 0x84 (132).
        assertSent(mixer, 0x02, 0x03, 0x00, 0x05);
        Host.click(main, R.id.MusicExcited);
        assertSent(mixer, 0x02, 0x03, 0x7F, 0x84);
        assertTrue(exciter.isChecked());

        Host.click(main, R.id.musictype_mode2);
        assertSent(mixer, 0x08, 0x0B, 0x02, 0x15);
        Host.await(() -> main.findViewById(R.id.musictype_mode1).isEnabled());
        assertEquals(2, mixer.group(5)[18]);

        // The earlier reads of group 1 part 1 are counted here, so the user mode switch can be
        // shown to add exactly one more.
        int reads = Host.sent(mixer, 0, 0, 0x10, 1, 8, 1).size();
        Host.click(main, R.id.UserMode2);
        assertArrayEquals(bytes(0xA5, 0x67, 0x33, 0x31, 0x31, 0x30, 0x05, 0x09, 0x02, 0x10, 0x01, 0x08),
                Host.awaitSent(mixer, 0x09));
        Host.await(() -> "The user mode has been switched".equals(Host.toast()));
        assertEquals(reads + 1, Host.sent(mixer, 0, 0, 0x10, 1, 8, 1).size());
        assertEquals(2, mixer.group(5)[9]);

        // Last: the mixer answers each song frame with its status, which nothing here waits for.
        Host.click(main, R.id.Button_A_Song);
        assertSent(mixer, 0x0F, 0x02, 0x11);
        Host.click(main, R.id.ToggleButton_Play);
        assertSent(mixer, 0x0F, 0x03, 0x12);
        Host.click(main, R.id.Button_Next_Song);
        assertSent(mixer, 0x0F, 0x04, 0x13);
    }

    @Test
    public void homeTabInputRulesAndVolumeSnap() throws Exception {
        Host.pairedDevice();
        MainActivity main = Host.launchMain(1);
        Mixer mixer = Host.connected(main);
        Host.click(main, R.id.musictype_mode1);
        Host.await(() -> main.findViewById(R.id.musictype_mode2).isEnabled());

        int count = mixer.received().size();
        // With no USB disk the click only shows a toast: no frame goes out and the highlight stays
        // on input 1.
        Host.click(main, R.id.musictype_mode4);   // no USB disk
        assertEquals("No U disk inserted！", Host.toast());
        // The sleep and the idle looper give a late frame time to arrive before the count is
        // compared.
        Thread.sleep(100);
        Host.await(() -> true);
        assertEquals(count, mixer.received().size());
        assertTrue(Host.highlighted(main, R.id.musictype_mode1));
        assertFalse(Host.highlighted(main, R.id.musictype_mode4));

        mixer.setUsbDisk(true);
        // The mixer reports the disk, and the app records it in UsbStaus.
        Host.await(() -> MainActivity.UsbStaus == 1);
        Host.click(main, R.id.musictype_mode4);
        assertSent(mixer, 0x08, 0x0B, 0x04, 0x17);
        assertTrue(Host.highlighted(main, R.id.musictype_mode4));
        assertEquals(View.VISIBLE, main.findViewById(R.id.LinearLayout_Mp3).getVisibility());
        Host.await(() -> main.findViewById(R.id.musictype_mode1).isEnabled());

        Host.click(main, R.id.musictype_mode9);
        assertSent(mixer, 0x08, 0x0B, 0x09, 0x1C);
        Host.await(() -> main.findViewById(R.id.musictype_mode1).isEnabled());
        Host.showTab(main, 4);
        ((SoundControl) main.findViewById(R.id.MusicMaxSound)).setTemp(80);
        // 80 is 0x50, and the sum is 0x08 + 0x02 + 0x50 = 0x5A.
        assertSent(mixer, 0x08, 0x02, 80, 0x5A);
        Host.showTab(main, 0);   // the Home tab resumes
        // The selected input survives leaving the tab and coming back.
        assertTrue(Host.highlighted(main, R.id.musictype_mode9));
        assertEquals(9, MainPage.musicinputtype);

        ((SoundControl) main.findViewById(R.id.MusicSound)).setTemp(79);
        // Setting 79 sends 80, with sum 0x02 + 0x06 + 0x50 = 0x58. No frame carries 79, and the
        // knob stays at 80.
        assertSent(mixer, 0x02, 0x06, 80, 0x58);
        assertTrue(Host.sent(mixer, 0x02, 0x06, 79).isEmpty());
        assertEquals(80, knob(main, R.id.MusicSound));
    }


    /** Waits for the read chain to end, the app's clock running for the requests it sends again. */
    private static void awaitOnline() {
        Host.await(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            return MainActivity.Flam;
        });
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than silently cutting the wait short.
            throw new AssertionError(e);
        }
    }

    private static int knob(MainActivity main, int id) {
        return ((SoundControl) main.findViewById(id)).getTemperature();
    }


    private static void drag(View view, int action, float x, float y) {
        // Times are 0 because onTouchEvent reads only the action and position. The event came from
        // a pool, so it is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Waits for the frame with that payload (its last byte aside), then checks it whole. */
    private static void assertSent(Mixer mixer, int... payload) {
        byte[] got = Host.awaitSent(mixer, Arrays.copyOf(payload, payload.length - 1));
        assertArrayEquals(Host.frame(payload), got);
    }

    private static List<String> received(Mixer mixer) {
        List<String> frames = new ArrayList<>();
        // Iterates under the list's own lock, so a writer that also takes that lock cannot change
        // the list mid-loop.
        synchronized (mixer.received()) {
            for (byte[] frame : mixer.received()) {
                frames.add(hex(frame));
            }
        }
        return frames;
    }

    private static String hex(byte[] frame) {
        StringBuilder text = new StringBuilder();
        for (byte b : frame) {
            // Masked to 0..255 so each byte prints as two hex digits; trim then drops the trailing
            // space.
            text.append(String.format("%02X ", b & 0xFF));
        }
        return text.toString().trim();
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++) {
            // The cast keeps the low 8 bits, so 0xA5 fits even though it is above 127.
            b[i] = (byte) values[i];
        }
        return b;
    }
}
