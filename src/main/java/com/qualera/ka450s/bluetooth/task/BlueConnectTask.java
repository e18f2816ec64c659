/*
 * Runs the blocking connect off the main thread and uses only devices[0]. The address passed to
 * the constructor serves just the log and the callback. A failure reaches no one: the socket is
 * closed and onPostExecute skips the listener when it gets null.
 */
package com.qualera.ka450s.bluetooth.task;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * Opens a serial-port (SPP) RFCOMM connection to a device in the background and hands the
 * connected socket to the listener on the main thread.
 */
public class BlueConnectTask extends AsyncTask<BluetoothDevice, Void, BluetoothSocket> {
    private static final String TAG = "BlueConnectTask";
    /**
     * BlueAcceptTask listens on this same UUID, so outgoing and incoming connections use one
     * service record.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final String address;
    private BlueConnectListener listener;

    public interface BlueConnectListener {
        void onBlueConnect(String address, BluetoothSocket socket);
    }

    public BlueConnectTask(String address) {
        this.address = address;
    }

    public void setBlueConnectListener(BlueConnectListener listener) {
        this.listener = listener;
    }

    @Override
    protected BluetoothSocket doInBackground(BluetoothDevice... devices) {
        BluetoothSocket socket = null;
        try {
            socket = devices[0].createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            return socket;
        } catch (IOException e) {
            Log.e(TAG, "connect to " + address + " failed", e);
            // createRfcommSocketToServiceRecord can throw before a socket exists, so only a socket
            // that was created gets closed.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException closeError) {
                    Log.e(TAG, "close failed", closeError);
                }
            }
            return null;
        }
    }

    @Override
    protected void onPostExecute(BluetoothSocket socket) {
        // Nothing is reported on failure. Callers see no change rather than a null socket.
        if (socket != null && listener != null) {
            listener.onBlueConnect(address, socket);
        }
    }
}
