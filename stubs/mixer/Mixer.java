// Stand-in for the mixer device (not the real device): a plain simulator of its Bluetooth SPP
// protocol, for tests and the launcher harness.
package mixer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the app's frames from a stream and answers them from the values it keeps, storing what
 * the app writes. Each reply frame goes out in one write() call, followed by a flush.
 *
 * <p>App frames: the handshake 15 12 34 56 78, or A5 67 33 31 31 30, a length byte L, then L
 * payload bytes. Group values are one byte each, in the layout MainActivity's Data1_int,
 * Data2_int, Data3_int and Data5_int read; group g is sent as frames of 17 values.
 */
public class Mixer {
    private static final int[] HEADER = {0xA5, 0x67, 0x33, 0x31, 0x31, 0x30};
    private static final int[] HANDSHAKE = {0x15, 0x12, 0x34, 0x56, 0x78};
    private static final int PER_FRAME = 17;

    private final InputStream in;
    private final OutputStream out;
    private final Object lock = new Object();
    private final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());

    // Values by group, as Data1..Data5 hold them. Group 4 is never asked for.
    private final int[] music = new int[51];
    private final int[] mic = new int[42];
    private final int[] effect = new int[41];
    private final int[] system = new int[32];
    private int musicGroupMode;      // mode of group 1 (the app sends OtherSys[1])
    private int micGroupMode;   // mode of group 2 (the app sends OtherSys[6])
    private int musicKey = 5;   // 08 0A n; the device never reports it back
    private boolean online;     // 01 7F seen last, rather than 01 00


    public Mixer(InputStream fromApp, OutputStream toApp) {
        this.in = fromApp;
        this.out = toApp;
        for (int k = 0; k < 10; k++) {
            setBand(music, 10, k, 124 + 2 * k, 10 + k, 40 + 240 * k);
            setBand(mic, 10, k, 110 + 2 * k, 10 + k, 60 + 250 * k);
        }
        int[] effectFreq = {100, 500, 1500};
        for (int k = 0; k < 3; k++) {
            setBand(effect, 3, k, 140 + 4 * k, 10 + k, effectFreq[k]);
        }
        effect[40] = 4;     // effect mode, 0 or 4
        system[0] = 30;     // music volume
        system[1] = 70;     // music max
        system[2] = 25;     // music start-up volume
        system[3] = 35;     // mic volume
        system[4] = 70;     // mic max
        system[5] = 25;     // mic start-up volume
        system[6] = 40;     // effect volume
        system[7] = 70;     // effect max
        system[8] = 25;     // effect start-up volume
        system[9] = 3;      // user mode, 1..8
        system[17] = 2;     // mic mode, 0..3
        system[18] = 4;     // music input, 1..9
        system[19] = 127;   // exciter, 0 or 127
        system[20] = 1;     // EQ mode (the app's OtherSys[18])
        system[30] = 0;     // USB disk present
        system[31] = 0;     // MP3 playing
    }

    /** Starts the read loop on a daemon thread named "mixer". */
    public void start() {
        Thread thread = new Thread(this::readLoop, "mixer");
        thread.setDaemon(true);
        thread.start();
    }

    /** A copy of group 1, 2, 3 or 5's values, in the layout of MainActivity's Data1..Data5. */
    public int[] group(int g) {
        synchronized (lock) {
            if (values(g) == null) {
                throw new IllegalArgumentException("no group " + g);
            }
            return values(g).clone();
        }
    }

    /** The mode last set for group 1, 2 or 3 (group 3's is its value 40). */
    public int mode(int g) {
        synchronized (lock) {
            return g == 1 ? musicGroupMode : g == 2 ? micGroupMode : effect[40];
        }
    }

    /**
     * Every complete frame received, whole (header, length byte and payload, or the 5 handshake
     * bytes), in order of arrival. The list is live and synchronized: hold its lock to iterate.
     */
    public List<byte[]> received() {
        return received;
    }

    /** Sets the USB disk flag and reports the status to the app. */
    public void setUsbDisk(boolean present) {
        synchronized (lock) {
            system[30] = present ? 1 : 0;
        }
        sendStatus();
    }

    /** Writes the status frame A5 35 09 usb mp3. */
    private void sendStatus() {
        byte[] status;
        synchronized (lock) {
            status = statusFrame();
        }
        send(status);
    }

    private void readLoop() {
        int b = readByte();
        while (b >= 0) {
            if (b == HANDSHAKE[0]) {
                b = readHandshake();
            } else if (b == HEADER[0]) {
                b = readFrame();
            } else {
                b = readByte();
            }
        }
    }

    /** Reads the rest of a handshake; returns the next byte to look at. */
    private int readHandshake() {
        for (int i = 1; i < HANDSHAKE.length; i++) {
            int b = readByte();
            if (b != HANDSHAKE[i]) {
                return b;   // not a handshake: this byte may start a frame
            }
        }
        received.add(bytes(HANDSHAKE));
        send(bytes(0x20, 0x18, 0x00, 0x00));
        return readByte();
    }

    /** Reads the rest of an A5 frame and handles it; returns the next byte to look at. */
    private int readFrame() {
        for (int i = 1; i < HEADER.length; i++) {
            int b = readByte();
            if (b != HEADER[i]) {
                return b;
            }
        }
        int length = readByte();
        if (length < 0) {
            return -1;
        }
        int[] frame = new int[HEADER.length + 1 + length];
        System.arraycopy(HEADER, 0, frame, 0, HEADER.length);
        frame[HEADER.length] = length;
        for (int i = 0; i < length; i++) {
            int b = readByte();
            if (b < 0) {
                return -1;
            }
            frame[HEADER.length + 1 + i] = b;
        }
        received.add(bytes(frame));
        int[] p = new int[length];
        System.arraycopy(frame, HEADER.length + 1, p, 0, length);
        byte[] reply;
        synchronized (lock) {
            reply = handle(p);
        }
        if (reply != null) {
            send(reply);
        }
        return readByte();
    }

    /** Applies one payload to the kept values; returns the reply frame, or null for none. */
    private byte[] handle(int[] p) {
        int n = p.length;
        if (n == 2 && p[0] == 0x01) {                                   // online / offline
            online = p[1] == 0x7F;
            return bytes(0x35, 0x82, 0x01, online ? 0x7F : 0x00);
        }
        if (n == 6 && p[2] == 0x10 && p[4] == 0x08) {
            if (p[0] == 0x00 && p[1] == 0x00) {                         // read group g frame f
                return groupFrame(p[3], p[5]);
            }
            if (p[0] == p[3] + 8) {                                     // switch mode and read
                if (p[3] == 1) {
                    musicGroupMode = p[1];
                } else if (p[3] == 2) {
                    micGroupMode = p[1];
                } else if (p[3] == 3) {
                    effect[40] = p[1];
                }
                return groupFrame(p[3], p[5]);
            }
        }
        if (n == 5 && p[0] == 0x09) {                                   // user mode 09 n 10 01 08
            system[9] = p[1];
            return bytes(0x35, 0x82, 0x09, p[1]);
        }
        if (n < 2) {
            return null;
        }
        int area = p[0];
        int cmd = p[1];
        int v = n > 2 ? p[2] : 0;
        if (cmd == 0x01 && n >= 7 && area >= 0x02 && area <= 0x04) {   // EQ band Q gain F
            int[] g = values(area - 1);
            int bands = area == 0x04 ? 3 : 10;
            if (p[2] < bands) {
                setBand(g, bands, p[2], p[4], p[3], (p[5] << 8) | p[6]);
            }
            return null;
        }
        if (area == 0x02 && cmd == 0x04 || area == 0x03 && cmd == 0x05
                || area == 0x04 && cmd == 0x18) {                       // EQ reset
            int[] g = values(area - 1);
            int bands = area == 0x04 ? 3 : 10;
            for (int k = 0; k < bands; k++) {
                g[k] = 120;
                g[bands + k] = 10;
            }
            return bytes(0x35, 0x82, area, cmd);
        }
        if (area == 0x02 && cmd == 0x06) {
            system[0] = v;                                              // music volume
        } else if (area == 0x03 && cmd == 0x07) {
            system[3] = v;                                              // mic volume
        } else if (area == 0x04 && cmd == 0x1A) {
            system[6] = v;                                              // effect volume
        } else if (area == 0x02 && cmd == 0x03) {
            system[19] = v;                                             // exciter
        } else if (area == 0x03 && cmd == 0x03) {
            system[17] = v;                                             // mic mode
        } else if (area == 0x04 && cmd == 0x1B) {
            effect[40] = v;                                             // effect mode
            return bytes(0x35, 0x82, 0x04, 0x1B);
        } else if (area == 0x08 && cmd >= 0x01 && cmd <= 0x06) {
            // music up, music max, mic up, mic max, effect up, effect max
            int[] slot = {2, 1, 5, 4, 8, 7};
            system[slot[cmd - 1]] = v;
        } else if (area == 0x08 && cmd == 0x0A) {
            musicKey = v;
        } else if (area == 0x08 && cmd == 0x0B) {
            system[18] = v;                                             // music input
            return bytes(0x35, 0x82, 0x08, 0x0B);
        } else if (area == 0x0F && cmd >= 0x02 && cmd <= 0x04) {
            if (cmd == 0x03) {                                          // play / pause
                system[31] = system[31] == 0 ? 1 : 0;
            }
            return statusFrame();
        }
        return null;
    }

    private byte[] statusFrame() {
        return bytes(0xA5, 0x35, 0x09, system[30], system[31]);
    }

    /** The reply 10 g f followed by frame f's values of group g, or null if there is none. */
    private byte[] groupFrame(int g, int f) {
        int[] values = values(g);
        int from = (f - 1) * PER_FRAME;
        if (values == null || f < 1 || from >= values.length) {
            return null;
        }
        int count = Math.min(PER_FRAME, values.length - from);
        int[] reply = new int[3 + count];
        reply[0] = 0x10;
        reply[1] = g;
        reply[2] = f;
        System.arraycopy(values, from, reply, 3, count);
        return bytes(reply);
    }

    private int[] values(int g) {
        switch (g) {
            case 1: return music;
            case 2: return mic;
            case 3: return effect;
            case 5: return system;
            default: return null;
        }
    }

    /** Stores band k of an EQ group: gain at k, Q at bands + k, frequency high/low after them. */
    private static void setBand(int[] g, int bands, int k, int gain, int q, int freq) {
        g[k] = gain;
        g[bands + k] = q;
        g[2 * bands + 2 * k] = (freq >> 8) & 0xFF;
        g[2 * bands + 2 * k + 1] = freq & 0xFF;
    }

    /**
     * Reads one byte; -1 at the end of the stream. A piped stream throws when the thread that last
     * wrote has ended and nothing is waiting; that only means "nothing yet".
     */
    private int readByte() {
        while (true) {
            try {
                return in.read();
            } catch (IOException e) {
                if ("Pipe closed".equals(e.getMessage())) {
                    return -1;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException stopped) {
                    return -1;
                }
            }
        }
    }

    /** Writes one reply frame in a single write() call. A failed write loses the reply. */
    private synchronized void send(byte[] frame) {
        try {
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            // the app side is gone; like a lost radio packet, the reply is dropped
        }
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }
}
