/*
 * Checks how MainActivity parses mixer replies and which frames it writes back: group values are
 * placed into the static EQ_dB, EQ_Q, EQ_F and OtherSys lists, and each group-one reply leads to
 * the next request. Parser tests fill the Data arrays with known hex strings and call the
 * Data*_int methods directly. Chain tests post reply bytes to main.handler, run the main looper,
 * then poll the shadow socket's output sink. Those tests must start with launchWithSocket so that
 * the socket field is set. Static state such as OtherSys and MusicActivity.Flau is shared across
 * tests, so each test sets the parts it relies on.
 */
package com.qualera.ka450s.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.qualera.ka450s.Host;
import com.qualera.ka450s.music.MusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules MainActivity's jobs rest on: where reply values land, the read chain's order, the step scale. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Set only by launchWithSocket; written and assertNothingMoreWritten read this socket's sink.
     */
    private BluetoothSocket socket;

    @Test
    public void eqGroupValuesLandInTheirBands() throws Exception {
        MainActivity main = Host.launchMain(1);
        // fill gives slot j the value base + j, so a wrong index shows up as a wrong value:
        // Data1[5] holds "35".
        fill(main.Data1, 0x30);
        fill(main.Data2, 0x60);
        fill(main.Data3, 0x90);
        // Bytes 20 and 21 carry band 0's frequency high and low, so 01 2c gives 0x012c = 300.
        main.Data1[20] = "01";
        main.Data1[21] = "2c";
        main.Data1_int();
        main.Data2_int();
        main.Data3_int();
        band(0, 0x30, 0x3a, 300);
        for (int k = 1; k < 10; k++) {
            // Band k takes its gain from index k, its Q from 10 + k and its frequency from 20 + 2k
            // and 21 + 2k, which hold 0x44 + 2k and 0x45 + 2k.
            band(k, 0x30 + k, 0x3a + k, pair(0x44 + 2 * k));
        }
        for (int k = 0; k < 10; k++) {
            band(10 + k, 0x60 + k, 0x6a + k, pair(0x74 + 2 * k));
        }
        for (int k = 0; k < 3; k++) {
            // Group three has three bands, so Q sits at index 3 + k and frequency at 6 + 2k,
            // landing in slots 20 to 22.
            band(20 + k, 0x90 + k, 0x93 + k, pair(0x96 + 2 * k));
        }
        // Data3[40] lands in OtherSys[11].
        assertEquals(0x90 + 40, (int) MainActivity.OtherSys.get(11));
    }

    @Test
    public void systemGroupValuesLandInOtherSysAndUsbStatus() throws Exception {
        MainActivity main = Host.launchMain(1);
        fill(main.Data5, 0xc0);
        // A snapshot taken before parsing, to prove the slots Data5 does not feed stay unchanged.
        List<Integer> before = new ArrayList<>(MainActivity.OtherSys);
        main.Data5_int();
        // Data5 index from[i] must land in OtherSys[to[i]]; for example, Data5[17] goes to
        // OtherSys[15].
        int[] from = {0, 1, 2, 3, 4, 5, 6, 7, 8, 17, 18, 20, 9, 19};
        int[] to = {0, 2, 3, 5, 7, 8, 10, 12, 13, 15, 16, 18, 20, 21};
        for (int i = 0; i < from.length; i++) {
            assertEquals("OtherSys " + to[i], 0xc0 + from[i], (int) MainActivity.OtherSys.get(to[i]));
        }
        for (int kept : new int[]{1, 4, 6, 9, 11, 14, 17, 19}) {
            assertEquals("OtherSys " + kept, before.get(kept), MainActivity.OtherSys.get(kept));
        }
        assertEquals(0xc0 + 30, MainActivity.UsbStaus);
        assertEquals(0xc0 + 31, MainActivity.Mp3Stuas);
    }

    @Test
    public void musicModeSwitchReadsGroupOneWithModeFramesThenStops() throws Exception {
        MainActivity main = launchWithSocket();
        MusicActivity.Flau = false;
        // OtherSys[1] is the mode byte the app puts into each group-one request, shown here as the
        // 3 in the expected frames.
        MainActivity.OtherSys.set(1, 3);
        // Group one spans three frames of 17 values; each reply brings a request for the next
        // frame, and the third reply ends the chain.
        reply(main, groupReply(1, 1, 17));
        assertArrayEquals(Host.frame(0x09, 3, 0x10, 1, 8, 2), written(13));
        reply(main, groupReply(1, 2, 17));
        assertArrayEquals(Host.frame(0x09, 3, 0x10, 1, 8, 3), written(13));
        reply(main, groupReply(1, 3, 17));
        assertEquals("The music mode has been switched", ShadowToast.getTextOfLatestToast());
        assertTrue(MusicActivity.Flau);
        assertNothingMoreWritten();
    }

    @Test
    public void musicInputBroadcastSendsInputFrameWithChecksum() throws Exception {
        launchWithSocket();
        MainPage.musicinputtype = 5;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.muiscMode"));
        // Idling runs the broadcast receiver on the main looper before the write is checked.
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(Host.frame(0x08, 0x0b, 5, 0x18), written(11));
    }

    @Test
    public void stepScaleSegmentsMeetAndRoundTripWithinOneStep() {
        MainActivity main = new MainActivity();
        MusicActivity music = new MusicActivity();
        // Pairs of frequency in Hz and expected step; 150 and 151 share step 130, so the scale is
        // coarser than 1 Hz there.
        int[][] toStep = {{150, 130}, {151, 130}, {500, 305}, {1400, 605}, {4000, 1255}, {10000, 1855}};
        for (int[] c : toStep) {
            assertEquals("pintopro " + c[0], c[1], main.pintopro(c[0]));
        }
        int[][] toHz = {{0, 20}, {129, 149}, {130, 150}, {305, 500}, {605, 1400}, {1255, 4000}, {2855, 20000}};
        for (int[] c : toHz) {
            assertEquals("intPin " + c[0], c[1], music.intPin(c[0]));
        }
        for (int f : new int[]{400, 1002, 134, 10000}) {
            int p = main.pintopro(f);
            int back = music.intPin(p);
            // The round trip must come back at or below f and short of the next step's frequency,
            // so pintopro rounds down to a step.
            assertTrue("round trip " + f + " -> " + back, back <= f && f - back < music.intPin(p + 1) - back);
        }
    }

    private MainActivity launchWithSocket() throws Exception {
        MainActivity main = Host.launchMain(1);
        socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.randomUUID());
        main.bluesocket = socket;
        return main;
    }

    /** Hands the bytes to the handler as the reader thread does, then runs the main thread. */
    private static void reply(MainActivity main, int... bytes) {
        byte[] read = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            read[i] = (byte) bytes[i];
        }
        // Message what 1 carries the byte count in arg1 and the buffer in obj; idling then runs
        // the handler synchronously.
        main.handler.sendMessage(main.handler.obtainMessage(1, read.length, 0, read));
        shadowOf(getMainLooper()).idle();
    }

    /** 10 g f and the frame's values: Data index j carries j + 1 (group 5: all 1, valid for the home tab). */
    private static int[] groupReply(int g, int f, int count) {
        int[] r = new int[3 + count];
        r[0] = 0x10;
        r[1] = g;
        r[2] = f;
        for (int i = 0; i < count; i++) {
            // Frame f's value i is (f - 1) * 17 + i + 1; for example, frame 2 begins with 18, the
            // value that Data index 17 carries.
            r[3 + i] = g == 5 ? 1 : (f - 1) * 17 + i + 1;
        }
        return r;
    }

    /** The next n bytes the app wrote to the socket (written by short-lived threads). */
    private byte[] written(int n) throws Exception {
        PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
        long end = System.currentTimeMillis() + 5000;
        // Writes come from other threads, so the sink is polled every 5 ms for up to 5 s; each
        // read consumes bytes, so the next call sees the following frame.
        while (sink.available() < n) {
            assertTrue("only " + sink.available() + " of " + n + " bytes written", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) sink.read();
        }
        return b;
    }

    private void assertNothingMoreWritten() throws Exception {
        // Gives any late writer thread time to run before requiring an empty sink.
        Thread.sleep(100);
        assertEquals(0, shadowOf(socket).getOutputStreamSink().available());
    }

    private static void fill(String[] data, int base) {
        for (int j = 0; j < data.length; j++) {
            // Two lowercase hex digits per slot; base + j must stay below 0x100.
            data[j] = String.format("%02x", base + j);
        }
    }

    private static int pair(int hi) {
        // pair(0x44) is 0x4445, the high byte followed by the next byte.
        return hi << 8 | (hi + 1);
    }

    private static void band(int slot, int dB, int q, int hz) {
        assertEquals("dB " + slot, dB, (int) MainActivity.EQ_dB.get(slot));
        assertEquals("Q " + slot, q, (int) MainActivity.EQ_Q.get(slot));
        assertEquals("F " + slot, hz, (int) MainActivity.EQ_F.get(slot));
    }
}
