/*
 * Static helpers over the BluetoothManager adapter, which is looked up again on every call.
 */
package com.qualera.ka450s.bluetooth.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Switches the Bluetooth adapter and pairs devices.
 */
public class BluetoothUtil {

    private static BluetoothAdapter adapter(Context context) {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public static boolean getBlueToothStatus(Context context) {
        BluetoothAdapter adapter = adapter(context);
        // Returns false both when the device has no adapter and when the adapter is off.
        return adapter != null && adapter.isEnabled();
    }

    public static void setBlueToothStatus(Context context, boolean enable) {
        if (enable) {
            // enable and disable return before the adapter changes state, so a status read right
            // after may still show the old one.
            adapter(context).enable();
        } else {
            adapter(context).disable();
        }
    }

    public static boolean createBond(BluetoothDevice device) {
        // Starts pairing and returns whether it could start; the bond state changes later.
        return device.createBond();
    }
}
