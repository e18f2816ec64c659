package com.qualera.ka450s.bar;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

/**
 * Writes one frame to the socket's output stream on its own thread, then ends.
 */
public class OutData extends Thread {
    private static final String TAG = "OutData";
    private final BluetoothSocket socket;
    private final byte[] frame;

    public OutData(BluetoothSocket socket, byte[] frame) {
        this.socket = socket;
        this.frame = frame;
    }

    /**
     * A failed write is only logged. The caller gets no signal and the frame is not sent again.
     */
    @Override
    public void run() {
        try {
            socket.getOutputStream().write(frame);
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
        }
    }
}
