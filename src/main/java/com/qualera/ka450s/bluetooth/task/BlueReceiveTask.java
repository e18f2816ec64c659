package com.qualera.ka450s.bluetooth.task;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;

/**
 * Reads from the given socket once on its own thread, logs the bytes as hex, then ends.
 */
public class BlueReceiveTask extends Thread {
	private static final String TAG = "BlueReceiveTask";
	private Handler mHandler;
	BluetoothSocket mSocket;
	public BlueReceiveTask(BluetoothSocket socket) {
		this.mSocket = socket;
	}
	@Override
	public void run() {
		byte[] inBuffer = new byte[1024];
		try {
			InputStream mInputStream = mSocket.getInputStream();
			Log.d(TAG, "BlueReceiveTask readWWWW");
			// Only one read is made. The thread does not loop, so later data from the socket is
			// not read here.
			int count = mInputStream.read(inBuffer);
			// Log the bytes that the read filled as upper-case hex; none when the stream ended.
			StringBuffer buffer = new StringBuffer(inBuffer.length);
			// Each byte gives two characters, for example 0x0A becomes "0A".
			for (int i = 0; i < count; i++) {
				String hex = Integer.toHexString(inBuffer[i] & 0xFF);
				if (hex.length() < 2) {
					buffer.append(0);
				}
				buffer.append(hex.toUpperCase());
			}
			Log.d(TAG, "BlueReceiveTask read" + buffer.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "BlueReceiveTask readw");
	}
}
