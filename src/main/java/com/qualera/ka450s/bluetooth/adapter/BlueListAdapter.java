/*
 * Shows the BlueDevice list in item_bluetooth rows. The list is held by reference, so the caller
 * changes it and then tells the adapter.
 */
package com.qualera.ka450s.bluetooth.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualera.ka450s.R;
import com.qualera.ka450s.bluetooth.bean.BlueDevice;
import com.qualera.ka450s.main.MainActivity;

import java.util.ArrayList;

/**
 * Lists the devices with name, address and a state word in the chosen language.
 */
public class BlueListAdapter extends BaseAdapter {
    /** The state of the connected device; differs from BluetoothDevice's bond states. */
    public static final int CONNECTED = 13;
    private final Context context;
    private final ArrayList<BlueDevice> devices;

    public BlueListAdapter(Context context, ArrayList<BlueDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row is inflated only when no recycled one is offered. A recycled row has all three
        // texts set again, so nothing from its previous device remains.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_bluetooth, parent, false);
        }
        BlueDevice device = devices.get(position);
        ((TextView) view.findViewById(R.id.tv_blue_name)).setText(device.name);
        ((TextView) view.findViewById(R.id.tv_blue_address)).setText(device.address);
        ((TextView) view.findViewById(R.id.tv_blue_state)).setText(stateWord(device.state));
        return view;
    }

    private String stateWord(int state) {
        // Language 0 gives the Chinese words; any other value gives English.
        boolean chinese = MainActivity.Language == 0;
        switch (state) {
            case BluetoothDevice.BOND_BONDING:
                return chinese ? "配对中" : "Pairing";
            case BluetoothDevice.BOND_BONDED:
                return chinese ? "已配对" : "Paired";
            case CONNECTED:
                return chinese ? "已连接" : "Connected";
            // BOND_NONE and any state not listed land here, so an unknown value reads as not
            // paired.
            default:
                return chinese ? "未配对" : "Not paired";
        }
    }
}
