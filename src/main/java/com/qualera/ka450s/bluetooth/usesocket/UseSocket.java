package com.qualera.ka450s.bluetooth.usesocket;

import android.app.Application;
import android.bluetooth.BluetoothSocket;

/**
 * As the Application subclass, one instance lasts for the whole process. Every screen sees the
 * same socket and settings through it.
 */
public class UseSocket extends Application {
	private BluetoothSocket bluetoothSocket;
	
	/**
	 * The three bar maximums all start at 80 until a setter changes them.
	 */
	public int mikebarmax = 80;
	public int musicbarmax = 80;
	public boolean languageceset = false;
	public int effectarmax = 80;
	public int inmusic = 0;
	

	/**
	 * @return the languageceset
	 */
	public boolean isLanguageceset() {
		return languageceset;
	}

	/**
	 * @param languageceset
	 *            the languageceset to set
	 */
	public void setLanguageceset(boolean languageceset) {
		this.languageceset = languageceset;
	}

	/**
	 * @return the mikebarmax
	 */
	public int getMikebarmax() {
		return mikebarmax;
	}

	/**
	 * @param mikebarmax
	 *            the mikebarmax to set
	 */
	public void setMikebarmax(int mikebarmax) {
		this.mikebarmax = mikebarmax;
	}

	/**
	 * @return the musicbarmax
	 */
	public int getMusicbarmax() {
		return musicbarmax;
	}

	/**
	 * @param musicbarmax
	 *            the musicbarmax to set
	 */
	public void setMusicbarmax(int musicbarmax) {
		this.musicbarmax = musicbarmax;
	}

	/**
	 * @return the effectarmax
	 */
	public int getEffectarmax() {
		return effectarmax;
	}

	/**
	 * @param effectarmax
	 *            the effectarmax to set
	 */
	public void setEffectarmax(int effectarmax) {
		this.effectarmax = effectarmax;
	}

	/**
	 * @return the inmusic
	 */
	public int getInmusic() {
		return inmusic;
	}

	/**
	 * @param inmusic
	 *            the inmusic to set
	 */
	public void setInmusic(int inmusic) {
		this.inmusic = inmusic;
	}

	public BluetoothSocket getBluetoothSocket() {
		return bluetoothSocket;
	}

	/**
	 * Holds the shared connection. The getter returns null until this is called.
	 */
	public void setBluetoothSocket(BluetoothSocket bluetoothSocket) {
		this.bluetoothSocket = bluetoothSocket;
	}
}
