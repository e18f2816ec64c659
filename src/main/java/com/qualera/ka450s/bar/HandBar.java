package com.qualera.ka450s.bar;

import android.bluetooth.BluetoothSocket;

/**
 * Sends the system page's frames.
 */
public class HandBar extends OutData {
    /**
     * Passes the socket and frame to OutData unchanged; run() writes the frame once.
     */
    public HandBar(BluetoothSocket socket, byte[] frame) {
        super(socket, frame);
    }
}
