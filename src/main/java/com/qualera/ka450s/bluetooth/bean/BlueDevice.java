package com.qualera.ka450s.bluetooth.bean;

/**
 * One row of the Bluetooth list: a device's name, address and state (a BluetoothDevice bond
 * state, or BlueListAdapter.CONNECTED).
 */
public class BlueDevice {
    public String name;
    public String address;
    public int state;

    /**
     * The fields are public and mutable; a change shows when the row is next drawn.
     */
    public BlueDevice(String name, String address, int state) {
        this.name = name;
        this.address = address;
        this.state = state;
    }
}
