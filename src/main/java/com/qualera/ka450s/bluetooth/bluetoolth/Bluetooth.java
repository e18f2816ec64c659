/*
 * Activity screen that lets the user switch Bluetooth on and off with a checkbox, lists paired and
 * discovered devices, and pairs with or connects to a tapped device. Checking the box posts
 * mDiscoverable, which waits for the adapter, then starts discovery, an accept task and the system
 * request to become discoverable. The request's result, onStart and a finished pairing each start
 * mRefresh, which restarts discovery every two seconds until cancelDiscovery or a
 * discovery-finished broadcast removes it. The receiver registered in onStart feeds found devices
 * and bond changes into refreshDevice, which keeps mDeviceList, mMapState and the list adapter in
 * step. MainActivity.Language picks Chinese (0) or English (1) texts, and MainActivity.blueaddress
 * holds the connected address shared with the rest of the program.
 */
package com.qualera.ka450s.bluetooth.bluetoolth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualera.ka450s.R;
import com.qualera.ka450s.bluetooth.adapter.BlueListAdapter;
import com.qualera.ka450s.bluetooth.bean.BlueDevice;
import com.qualera.ka450s.bluetooth.task.BlueAcceptTask;
import com.qualera.ka450s.bluetooth.task.BlueConnectTask;
import com.qualera.ka450s.bluetooth.task.BlueReceiveTask;
import com.qualera.ka450s.bluetooth.usesocket.UseSocket;
import com.qualera.ka450s.bluetooth.util.BluetoothUtil;
import com.qualera.ka450s.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * The activity is its own list-click, checkbox, connect and accept listener, so every callback
 * lands on the main thread's view fields below.
 */
public class Bluetooth extends AppCompatActivity implements AdapterView.OnItemClickListener, CheckBox.OnCheckedChangeListener, BlueConnectTask.BlueConnectListener, BlueAcceptTask.BlueAcceptListener
{
    private static final String TAG = "Bluetooth ";
    private BluetoothAdapter mBluetooth;
    private CheckBox ck_bluetooth;
    private ListView lv_bluetooth;
    private TextView tv_discovery;
    /**
     * Holds the most recent socket from either an outgoing connect or an incoming accept; a later
     * one replaces an earlier one.
     */
    public BluetoothSocket mBlueSocket;
    private boolean isconnect=false;
    private ArrayList<BlueDevice> mDeviceList = new ArrayList<BlueDevice>();
    private BlueListAdapter mListAdapter;
    /**
     * Request code for the discoverable dialog, matched again in onActivityResult.
     */
    private int mOpenCode = 1;
    /**
     * Address to last known state, so a rebuild in initBlueDevice can keep a state such as
     * CONNECTED instead of falling back to the bond state.
     */
    private HashMap<String, Integer> mMapState = new HashMap<String, Integer>();

    private TextView TextView_Address;
    private TextView TextView_Name;
    private TextView TextView_Staus;

    UseSocket useSocket;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be a UseSocket; any other application class
        // throws ClassCastException here.
        useSocket=(UseSocket)getApplication();
        setContentView(R.layout.blluetooth);
        // Must run before initBlueDevice, which reads mBluetooth.
        this.initBluetooth();
        TextView_Address=(TextView)this.findViewById(R.id.TextView_Address);
        TextView_Name=(TextView)this.findViewById(R.id.TextView_Name);
        TextView_Staus=(TextView)this.findViewById(R.id.TextView_Staus);

        ck_bluetooth = (CheckBox) this.findViewById(R.id.ck_bluetooth);
        tv_discovery = (TextView) this.findViewById(R.id.tv_discovery);
        lv_bluetooth = (ListView) this.findViewById(R.id.lv_bluetooth);
        this.ck_bluetooth.setOnCheckedChangeListener(this);
        this.lv_bluetooth.setOnItemClickListener(this);

        // The checkbox listener is already set, so turning the box on here runs onCheckedChanged
        // and starts the discoverable poll on entry.
        if (BluetoothUtil.getBlueToothStatus(this))
        {
            ck_bluetooth.setChecked(true);
        }
        this.initBlueDevice();
        setViewLanguage();
    }
    private void setViewLanguage(){
        if(MainActivity.Language==0)
        {
            TextView_Address.setText("地址");
            TextView_Name.setText("名字");
            TextView_Staus.setText("状态");
        }else if(MainActivity.Language==1){
            TextView_Staus.setText("Connection state");
            TextView_Name.setText("BT Name");
            TextView_Address.setText("BT Ip");
        }
    }
    /**
     * Retries every second until the adapter reports on, then starts discovery, an accept task on
     * the pool executor and the discoverable request, in that order.
     */
    private Runnable mDiscoverable = new Runnable()
    {
        public void run()
        {
            if (BluetoothUtil.getBlueToothStatus(Bluetooth.this))
            {
                BluetoothAdapter.getDefaultAdapter().enable();
                beginDiscovery();
                BlueAcceptTask acceptTask = new BlueAcceptTask();
                acceptTask.setBlueAcceptListener(Bluetooth.this);
                acceptTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE), mOpenCode);

            }
            else
            {
                // Reposting itself keeps the poll alive while the adapter is still switching on;
                // onDestroy and clearing the checkbox remove it.
                mHandler.postDelayed(this, 1000);

            }
        }
    };

    private void initBluetooth()
    {
        // BluetoothManager exists from API 18; older versions use the static default adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            mBluetooth = manager.getAdapter();
        }
        else
        {
            mBluetooth = BluetoothAdapter.getDefaultAdapter();
        }
        // The warning is shown only from Android M on; on older versions a missing adapter passes
        // silently.
        if (mBluetooth == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(MainActivity.Language==0){
                Toast.makeText(this, "该设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            }else if(MainActivity.Language==1){
                Toast.makeText(this, "The device does not support Bluetooth", Toast.LENGTH_SHORT).show();
            }

            // Device does not support Bluetooth
        }
    }

    /**
     * Rebuilds the list from bonded devices only; unbonded devices found by discovery are appended
     * later by refreshDevice.
     */
    private void initBlueDevice()
    {
        mDeviceList.clear();
        Set<BluetoothDevice> devices = mBluetooth.getBondedDevices();
        for (BluetoothDevice device : devices)
        {
            // A remembered state wins over the bond state, e.g. an address stored as CONNECTED
            // stays CONNECTED after a rebuild.
            if (mMapState.containsKey(device.getAddress()))
            {
                BlueDevice blue = new BlueDevice(device.getName(), device.getAddress(), mMapState.get(device.getAddress()));
                mDeviceList.add(blue);
                // equals is tested first, so when blueaddress is null the result is false and
                // isEmpty is never called on null.
                if(blue.address.equals(MainActivity.blueaddress)&&!MainActivity.blueaddress.isEmpty()){
                    blue.state=BlueListAdapter.CONNECTED;
                }
            }
            else
            {
                BlueDevice blue = new BlueDevice(device.getName(), device.getAddress(), device.getBondState());
                mDeviceList.add(blue);
                mMapState.put(blue.address, device.getBondState());
                if(blue.address.equals(MainActivity.blueaddress)&&!MainActivity.blueaddress.isEmpty()){
                    blue.state=BlueListAdapter.CONNECTED;
                }
            }
        }
        // A null adapter means the list was torn down; a fresh one is attached to the same
        // mDeviceList.
        if (mListAdapter == null)
        {
            mListAdapter = new BlueListAdapter(this, mDeviceList);
            this.lv_bluetooth.setAdapter(mListAdapter);
            this.lv_bluetooth.setOnItemClickListener(this);
        }
        else
        {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (buttonView.getId() == R.id.ck_bluetooth)
        {
            if (isChecked)
            {
                if(MainActivity.Language==0){
                    ck_bluetooth.setText("蓝牙开启");
                }else if(MainActivity.Language==1){
                    ck_bluetooth.setText("BT opening");
                }

                // The adapter is only switched on when it is off.
                if (!BluetoothUtil.getBlueToothStatus(this))
                {
                    BluetoothUtil.setBlueToothStatus(this, true);
                }
                // Posted rather than called, so the poll always runs from the handler's queue.
                mHandler.post(mDiscoverable);
            }
            else
            {
                if(MainActivity.Language==0){
                    ck_bluetooth.setText("蓝牙关闭");
                }else if(MainActivity.Language==1){
                    ck_bluetooth.setText("BT shutdown");
                }
                isconnect=false;
                // Announces the shutdown with a custom broadcast action to any receiver registered
                // for it.
                Intent intentto = new Intent();
                intentto.setAction("action.closebluetooth");
                sendBroadcast(intentto);
                cancelDiscovery();
                BluetoothUtil.setBlueToothStatus(this, false);
                // A poll still waiting for the adapter to come on is not wanted any more.
                mHandler.removeCallbacks(mDiscoverable);
                mDeviceList.clear();
                mMapState.clear();
                // The list shown is told that it is empty (a null adapter was told when it was
                // nulled); nulling the adapter makes the next initBlueDevice attach a new one.
                if (mListAdapter != null)
                {
                    mListAdapter.notifyDataSetChanged();
                }
                mListAdapter=null;
                // With the shared address cleared no entry is marked connected on the next
                // rebuild.
                MainActivity.blueaddress=null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == mOpenCode)
        {
            // The refresh loop starts 50 ms after the dialog closes, whatever the user chose.
            mHandler.postDelayed(mRefresh, 50);
            if (resultCode == RESULT_OK)
            {
                if(MainActivity.Language==0){
                    Toast.makeText(this, "允许本地蓝牙被其他设备发现", Toast.LENGTH_SHORT).show();
                }else if(MainActivity.Language==1){
                    Toast.makeText(this, "Allow local Bluetooth to be found by other nearby Bluetooth devices", Toast.LENGTH_SHORT).show();
                }

            }
            else if (resultCode == RESULT_CANCELED)
            {
                if(MainActivity.Language==0){
                    Toast.makeText(this, "不允许本地蓝牙被其他设备发现", Toast.LENGTH_SHORT).show();
                }else if(MainActivity.Language==1){
                    Toast.makeText(this, "Local Bluetooth is not allowed to be detected by other nearby Bluetooth devices", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    protected void beginDiscovery()
    {
        // Skips a running discovery, so a refresh tick only rebuilds the list and restarts
        // discovery when the adapter is idle; the rebuild drops unbonded devices found earlier.
        if (!mBluetooth.isDiscovering())
        {
            this.initBlueDevice();
            if(MainActivity.Language==0){
                tv_discovery.setText("正在搜索");
            }else if(MainActivity.Language==1){
                tv_discovery.setText("Searching");
            }

            mBluetooth.startDiscovery();
        }
    }

    protected void cancelDiscovery()
    {
        // Stopping the loop first keeps a pending tick from restarting discovery right after it is
        // cancelled.
        mHandler.removeCallbacks(mRefresh);
        if(MainActivity.Language==0){
            tv_discovery.setText("取消搜索");
        }else if(MainActivity.Language==1){
            tv_discovery.setText("Cancel search BT");
        }

        if (mBluetooth.isDiscovering())
        {
            mBluetooth.cancelDiscovery();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Starts the refresh loop each time the activity becomes visible.
        mHandler.postDelayed(mRefresh, 50);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Paired with unregisterReceiver in onStop; registering twice without stopping would need
        // two unregisters.
        registerReceiver(discoveryReceiver, filter);
    }

    private Runnable mRefresh = new Runnable()
    {
        @Override
        public void run()
        {
            beginDiscovery();
            mHandler.postDelayed(this, 2000);
        }
    };

    @Override
    protected void onStop()
    {

        // Tearing down here makes refreshDevice return early for broadcasts still arriving before
        // the receiver is unregistered.
        this.mDeviceList.clear();
        this.mMapState.clear();
        if (this.mListAdapter != null)
        {
            this.mListAdapter.notifyDataSetChanged();
        }
        this.mListAdapter=null;
        super.onStop();
        cancelDiscovery();
        unregisterReceiver(discoveryReceiver);
    }

    /**
     * Runs mDiscoverable and mRefresh on the main thread. A message with what 0 carries bytes in
     * obj and a byte count in arg1; only that many bytes are decoded, in the default charset, and
     * logged.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {

            if (msg.what == 0)
            {
                byte[] readBuf = (byte[]) msg.obj;
                String readMessage = new String(readBuf, 0, msg.arg1);
                Log.i(TAG, "handleMessage readMessage=" + readMessage);
            }
        }
    };

    private BroadcastReceiver discoveryReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_FOUND))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d(TAG, "name=" + device.getName() + ", state=" + device.getBondState());
                refreshDevice(device, device.getBondState());
            }
            else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
            {
                // Ends the refresh loop; discovery starts again only after a pairing completes, a
                // dialog result or the next onStart.
                mHandler.removeCallbacks(mRefresh);
                if(MainActivity.Language==0){
                    tv_discovery.setText("搜索完成");
                }else if(MainActivity.Language==1){
                    tv_discovery.setText("search complete");
                }
            }
            else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getBondState() == BluetoothDevice.BOND_BONDING)
                {
                    if(MainActivity.Language==0){
                        tv_discovery.setText("正在配对" + device.getName());
                    }else if(MainActivity.Language==1){
                        tv_discovery.setText("Being paired" + device.getName());
                    }

                }
                else if (device.getBondState() == BluetoothDevice.BOND_BONDED)
                {
                    if(MainActivity.Language==0){
                        tv_discovery.setText("完成配对" + device.getName());
                    }else if(MainActivity.Language==1){
                        tv_discovery.setText("Complete pairing" + device.getName());
                    }
                    // A new bond restarts the loop so the device is relisted from the bonded set.
                    mHandler.postDelayed(mRefresh, 50);
                }
                else if (device.getBondState() == BluetoothDevice.BOND_NONE)
                {
                    if(MainActivity.Language==0){
                        tv_discovery.setText("取消配对" + device.getName());
                    }else if(MainActivity.Language==1){
                        tv_discovery.setText("Cancle pairing" + device.getName());
                    }
                    // A lost bond updates the entry in place instead of waiting for a rebuild.
                    refreshDevice(device, device.getBondState());
                }
            }
        }

    };

    /**
     * Finds the entry for device by linear search, updates its state or appends a new entry, then
     * redraws the list.
     */
    private void refreshDevice(BluetoothDevice device, int state)
    {
        // mListAdapter is null after onStop and after the checkbox is cleared: the list is then
        // rebuilt by the next initBlueDevice, which marks the connected device itself.
        if (mListAdapter == null)
        {
            return;
        }
        int i;
        for (i = 0; i < mDeviceList.size(); i++)
        {
            BlueDevice blue = mDeviceList.get(i);
            // onBlueConnect sets blueaddress before calling here, so the connected entry is marked
            // even when it sits before the matching address.
            if (blue.address.equals(MainActivity.blueaddress)&&!MainActivity.blueaddress.isEmpty())
            {
                blue.state=BlueListAdapter.CONNECTED;
                mMapState.put(blue.address, state);
            }
            if (blue.address.equals(device.getAddress()))
            {
                // a connected entry keeps its state
                if (blue.state != BlueListAdapter.CONNECTED)
                {
                    blue.state = state;
                    mDeviceList.set(i, blue);
                    mMapState.put(blue.address, state);
                }
                break;
            }
        }
        // i reaches the size only when no address matched; the new entry is added without a
        // mMapState record.
        if (i >= mDeviceList.size())
        {
            BlueDevice blue = new BlueDevice(device.getName(), device.getAddress(), state);
            mDeviceList.add(blue);
        }
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        // Positions index mDeviceList directly because the adapter is built on that same list.
        BlueDevice blue = mDeviceList.get(position);

        BluetoothDevice bluetoothdevice=mBluetooth.getRemoteDevice(blue.address);
       // Three cases: unbonded pairs, bonded and not connected starts a connect task, bonded and
       // connected only shows a message; a device still bonding does nothing.
       if (bluetoothdevice.getBondState() == BluetoothDevice.BOND_NONE)
        {
            BluetoothUtil.createBond(bluetoothdevice);
        }
        else if (bluetoothdevice.getBondState() == BluetoothDevice.BOND_BONDED&&blue.state!= BlueListAdapter.CONNECTED)
        {
            if(MainActivity.Language==0){
                tv_discovery.setText("开始连接");
            }else if(MainActivity.Language==1){
                tv_discovery.setText("Start the connection");
            }

            BlueConnectTask task = new BlueConnectTask(blue.address);
            task.setBlueConnectListener(this);
            // The pool executor keeps this task from queuing behind the accept task on AsyncTask's
            // default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bluetoothdevice);
        }
       else if (bluetoothdevice.getBondState() == BluetoothDevice.BOND_BONDED&&blue.state== BlueListAdapter.CONNECTED)
       {
           if(MainActivity.Language==0){
               tv_discovery.setText("已连接");
           }else if(MainActivity.Language==1){
               tv_discovery.setText("connected");
           }
       }
    }

    @Override
    public void onBlueConnect(String blueaddress, BluetoothSocket socket)
    {
        this.mBlueSocket = socket;
        this.isconnect=true;
        if(MainActivity.Language==0){
            tv_discovery.setText("连接成功");
        }else if(MainActivity.Language==1){
            tv_discovery.setText("Connection success");
        }

        // Set before refreshDevice so the loop there marks this address as connected.
        MainActivity.blueaddress=blueaddress;
        refreshDevice(mBlueSocket.getRemoteDevice(), BlueListAdapter.CONNECTED);
        // Stores the socket on the application object, which outlives this activity.
        useSocket.setBluetoothSocket(mBlueSocket);


    }

    @Override
    public void onBlueAccept(BluetoothSocket socket)
    {
        // A null socket from the accept task is ignored.
        if (socket != null)
        {
            this.mBlueSocket = socket;
            // Unlike onBlueConnect, neither MainActivity.blueaddress nor the application socket
            // changes, so only the state argument marks this device.
            refreshDevice(mBlueSocket.getRemoteDevice(), BlueListAdapter.CONNECTED);
            (new BlueReceiveTask(mBlueSocket)).start();
        }
    }
    @Override
    protected void onDestroy()
    {
        // The discoverable poll is removed here; mRefresh was already removed by cancelDiscovery
        // in onStop.
        mHandler.removeCallbacks(mDiscoverable);
        super.onDestroy();

    }
}
