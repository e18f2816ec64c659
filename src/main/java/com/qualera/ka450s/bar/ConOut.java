package com.qualera.ka450s.bar;

import android.bluetooth.BluetoothSocket;

/**
 * Sends the handshake and the frames that MainActivity's 300 ms timer repeats.
 */
public class ConOut extends OutData {
    /**
     * Passes the socket and frame to OutData unchanged; run() writes the frame once.
     */
    public ConOut(BluetoothSocket socket, byte[] frame) {
        super(socket, frame);
    }
}
