package com.qualera.ka450s.bluetooth.task;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

/**
 * Listens for one incoming serial-port (SPP) connection and hands its socket to the listener on
 * the main thread; the socket is null when listening or accepting failed.
 */
public class BlueAcceptTask extends AsyncTask<Void, Void, BluetoothSocket> {
    private static final String TAG = "BlueAcceptTask";
    private BlueAcceptListener listener;

    public interface BlueAcceptListener {
        void onBlueAccept(BluetoothSocket socket);
    }

    public void setBlueAcceptListener(BlueAcceptListener listener) {
        this.listener = listener;
    }

    @Override
    protected BluetoothSocket doInBackground(Void... params) {
        try {
            BluetoothServerSocket server = BluetoothAdapter.getDefaultAdapter()
                    .listenUsingRfcommWithServiceRecord(TAG, BlueConnectTask.SPP_UUID);
            try {
                // accept() blocks until one device connects. The server closes in finally, so only
                // one connection is taken, while the accepted socket stays open.
                return server.accept();
            } finally {
                server.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "accept failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(BluetoothSocket socket) {
        // The listener is called with null too, so it must handle a failed listen or accept.
        if (listener != null) {
            listener.onBlueAccept(socket);
        }
    }
}
