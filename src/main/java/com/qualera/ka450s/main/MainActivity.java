/*
 * Builds a five-tab screen and drives a device link over a Bluetooth socket held by the
 * application object. A connect click sends a handshake and starts a reader thread, which hands
 * each read to a main-thread handler. The handler matches the reply's leading bytes and sends the
 * next command, so the protocol moves forward one reply at a time. Commands placed in Sendbutter
 * are re-sent every 300 ms by myTimerRun until a matching reply cancels the loop. The full read
 * chain fills the static EQ_dB, EQ_F, EQ_Q and OtherSys lists from groups 1, 2, 3 and 5, then
 * marks the link as up through Flam and the toggle.
 */
package com.qualera.ka450s.main;

import android.app.Dialog;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.qualera.ka450s.R;
import com.qualera.ka450s.bar.ConOut;
import com.qualera.ka450s.bar.OutData;
import com.qualera.ka450s.bluetooth.bluetoolth.Bluetooth;
import com.qualera.ka450s.bluetooth.usesocket.UseSocket;
import com.qualera.ka450s.common.Eqresetdiaolog;
import com.qualera.ka450s.effect.EffectActivity;
import com.qualera.ka450s.mike.MikeActivity;
import com.qualera.ka450s.music.MusicActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Acts as its own click listener: onClick routes the connect toggle and the EQ reset button by
 * view id, while the Bluetooth image button gets a separate listener in initViews.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    private FragmentTabHost tabHost;
    private ImageButton bluetoothButton;
    public static boolean blueconn;
    public static String bluename, blueaddress;
    private Bundle bundle = new Bundle();
    /**
     * Text views inside the five tab indicators, set by initViews and relabelled by
     * setTextLanguage.
     */
    TextView TextView_home, TextView_Music, TextView_Mic, TextView_Eff, TextView_Sys;
    public static TextView tvtitle;
    public ToggleButton soundchanggecontrol;
    public static Button eqreset;
    //    蓝牙插件传输的两个数组
    byte[] Sendbutter;
    /**
     * Fixed at 1024 bytes, so one read returns at most 1024 bytes, the same size as
     * readBufferToChar.
     */
    byte[] Revicebyte = new byte[1024];
    BluetoothSocket bluesocket;
    public int state;
    /**
     * frame and group name the next block to request; SendSC_data and SendSC_data1 copy them into
     * the packet, and the handler advances them after each accepted reply. readSize is written by
     * the reader thread.
     */
    int readSize, frame, group;
    /**
     * Set either from Data5[30] and Data5[31] at the end of the read chain, or straight from bytes
     * 3 and 4 of an a5 35 09 status reply.
     */
    public static int UsbStaus, Mp3Stuas;
    /**
     * Turns true only after the last group-5 frame is decoded, and false when the device confirms
     * offline or the socket is closed; the EQ reset commands and the connect-timeout toast check
     * it.
     */
    public static boolean Flam;
    public ArrayList<Integer> Nouse_Type;
    /**
     * Twenty-three bands in three blocks: 0–9 are filled from group 1 replies, 10–19 from group 2
     * and 20–22 from group 3. These are static, and each construction of this activity replaces
     * them with fresh lists.
     */
    public static ArrayList<Integer> EQ_dB, EQ_F, EQ_Q;
    /**
     * Twenty-two system values; Data5_int and Data3_int overwrite some indexes, and indexes 1, 6
     * and 11 hold the per-group values that SendSC_data1 sends.
     */
    public static ArrayList<Integer> OtherSys;
    /**
     * Hex text of the latest read, one two-character string per byte; each message refreshes only
     * its first arg1 entries.
     */
    String[] readBufferToChar = new String[1024];
    /**
     * Data1, Data2, Data3 and Data5 collect the hex strings of groups 1, 2, 3 and 5 frame by
     * frame. Each size is the sum of that group's frame payloads: 17+17+17=51, 17+17+8=42,
     * 17+17+7=41 and 17+15=32.
     */
    String[] Data1 = new String[51];
    String[] Data2 = new String[42];
    String[] Data3 = new String[41];
    String[] Data5 = new String[32];

    public OutputStream outputStream = null;
    public InputStream inputStream = null;

    /**
     * One Intent is reused for every broadcast sent from the handler; each send sets its action
     * first.
     */
    Intent intent = new Intent();
    private long firstTime = 0;

    UseSocket useSocket;
    Dialog dialog;
    public static int Language;


    /**
     * Seeds the lists before any reply arrives. The decode methods write with set(), which needs
     * the index to exist, so these adds fix the sizes they can write into.
     */
    public MainActivity() {
        EQ_dB = new ArrayList<>();
        EQ_F = new ArrayList<>();
        EQ_Q = new ArrayList<>();
        OtherSys = new ArrayList<Integer>();
        Nouse_Type = new ArrayList<Integer>();
        Flam = false;
        // Exactly 22 entries are added; Data5_int writes up to index 21, which is the highest
        // index this list has.
        OtherSys.add(20);
        OtherSys.add(0);
        OtherSys.add(80);
        OtherSys.add(20);
        OtherSys.add(0);
        OtherSys.add(20);
        OtherSys.add(0);
        OtherSys.add(80);
        OtherSys.add(20);
        OtherSys.add(0);
        OtherSys.add(20);
        OtherSys.add(0);
        OtherSys.add(80);
        OtherSys.add(20);
        OtherSys.add(0);
        OtherSys.add(0);
        OtherSys.add(1);
        OtherSys.add(0);
        OtherSys.add(1);
        OtherSys.add(20);
        OtherSys.add(1);
        OtherSys.add(0);
        for (int i = 0; i < 58; i++) {
            Nouse_Type.add(1);
        }
        // Each block restarts the default frequency at 20 and steps by 40, so bands 0, 1 and 2 get
        // 20, 60 and 100 and band 9 gets 380; bands 10 and 20 start at 20 again. Every band starts
        // at dB 60 and Q 3.
        for (int i = 0; i < 10; i++) {
            EQ_dB.add(60);
            EQ_F.add(i * 40 + 20);
            EQ_Q.add(3);
        }
        for (int i = 10; i < 20; i++) {
            EQ_dB.add(60);
            EQ_F.add((i - 10) * 40 + 20);
            EQ_Q.add(3);
        }
        for (int i = 20; i < 23; i++) {
            EQ_dB.add(60);
            EQ_F.add((i - 20) * 40 + 20);
            EQ_Q.add(3);
        }
        // Match buffers for the handler: panduan holds the first two reply bytes as hex, indata
        // the first four.
        indata = new StringBuilder();
        panduan = new StringBuilder();
    }

    StringBuilder indata;
    StringBuilder panduan;

    /**
     * Order matters: initmain creates the tabs, initViews reads the five tab views out of them,
     * and setTextLanguage then writes into those views. readLanguage runs first because all three
     * branch on Language.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered here and unregistered in onDestroy; the receiver handles socket close, the
        // music-mode command and language switches.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.closebluetooth");
        filter.addAction("action.muiscMode");
        filter.addAction("action.changeLanguage");
        registerReceiver(mRefreshBroadcastReceiver, filter);
        // The application object is a UseSocket holding the shared Bluetooth socket; connect
        // clicks read the socket from it.
        useSocket = (UseSocket) getApplication();
        readLanguage();
        tvtitle = (TextView) findViewById(R.id.tv_titlebar);
        soundchanggecontrol = (ToggleButton) findViewById(R.id.sound_change_control);
        soundchanggecontrol.setOnClickListener(this);
        eqreset = (Button) findViewById(R.id.eq_reset);
        eqreset.setOnClickListener(this);
        initmain();
        initViews();
        setTextLanguage();
        bundle.putString("tag", "MainActivity");
    }


    /**
     * Relabels the toggle, the EQ button and the tab texts for Language 0 or 1; any other value
     * leaves them as they are. It reads the TextView_* fields, so initViews must have run.
     */
    private void setTextLanguage() {
        if (Language == 0) {
            eqreset.setText("EQ重置");
            // setText lasts until the next setChecked, which puts the ToggleButton's textOn or
            // textOff back.
            boolean isC = soundchanggecontrol.isChecked();
            if (isC) {
                soundchanggecontrol.setText("已连接");
            } else {
                Log.i(TAG, "setTextLanguage: ");
                soundchanggecontrol.setText("连接");
            }
            TextView_home.setText(R.string.menu_main);
            TextView_Music.setText(R.string.menu_music);
            TextView_Mic.setText(R.string.menu_magic);
            TextView_Eff.setText(R.string.menu_effect);
            TextView_Sys.setText(R.string.menu_System);
        } else if (Language == 1) {
            eqreset.setText("Eq reset");
            if (soundchanggecontrol.isChecked()) {
                soundchanggecontrol.setText("connected");
            } else {
                soundchanggecontrol.setText("connect");
            }
            TextView_home.setText(R.string.menu_maineng);
            TextView_Music.setText(R.string.menu_musiceng);
            TextView_Mic.setText(R.string.menu_magiceng);
            TextView_Eff.setText(R.string.menu_effecteng);
            TextView_Sys.setText(R.string.menu_system);
        }
    }

    /**
     * Sets the toggle's on or off text and colour for its current state, then adds MainPage,
     * MusicActivity, MikeActivity, EffectActivity and SystemSet as tabs 0 to 4. The EQ reset
     * dialog and the refreshFriend broadcasts rely on tabs 1, 2 and 3 being in this order.
     */
    private void initmain() {
        if (soundchanggecontrol.isChecked()) {
            if (Language == 0) {
                soundchanggecontrol.setTextOn("已连接");
            } else if (Language == 1) {
                soundchanggecontrol.setTextOn("connected");
            }

            soundchanggecontrol.setTextColor(getResources().getColor(R.color.green));
        } else {
            if (Language == 0) {
                soundchanggecontrol.setTextOff("连接");
            } else if (Language == 1) {
                soundchanggecontrol.setTextOff("connect");
            }

            soundchanggecontrol.setChecked(false);
            soundchanggecontrol.setTextColor(getResources().getColor(R.color.tab_text_selected));
        }
        bundle.putString("tag", "MainActivity");
        // setup must run before addTab; fragments are placed in R.id.realtabcontent and every tab
        // receives the same bundle.
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        if (Language == 0) {
            tabHost.addTab(getTabView(R.string.menu_main), MainPage.class, bundle);
            tabHost.addTab(getTabView(R.string.menu_music), MusicActivity.class, bundle);
            tabHost.addTab(getTabView(R.string.menu_magic), MikeActivity.class, bundle);
            tabHost.addTab(getTabView(R.string.menu_effect), EffectActivity.class, bundle);
            tabHost.addTab(getTabView(R.string.menu_System), SystemSet.class, bundle);
        } else if (Language == 1) {
            tabHost.addTab(getTabView(R.string.menu_maineng), MainPage.class, bundle);
            tabHost.addTab(getTabView(R.string.menu_musiceng), MusicActivity.class, bundle);
            tabHost.addTab(getTabView(R.string.menu_magiceng), MikeActivity.class, bundle);
            tabHost.addTab(getTabView(R.string.menu_effecteng), EffectActivity.class, bundle);
            tabHost.addTab(getTabView(R.string.menu_system), SystemSet.class, bundle);
        }


        //取消分割线
        tabHost.getTabWidget().setShowDividers(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //接收广播
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Clears the shared socket. The toast and toggle reset run only if the read chain had
            // finished (Flam), so a close while still connecting shows nothing.
            if (action.equals("action.closebluetooth")) {
                useSocket.setBluetoothSocket(null);
                if (Flam) {
                    if(Language==0) {
                        Toast.makeText(MainActivity.this, "设备断开连接", Toast.LENGTH_SHORT).show();
                    }else if(Language==1){
                        Toast.makeText(MainActivity.this, "Equipment disconnect", Toast.LENGTH_SHORT).show();
                    }
                    soundchanggecontrol.setChecked(false);
                    soundchanggecontrol.setTextColor(getResources().getColor(R.color.tab_text_selected));
                    Flam = false;
                }
            } else if (action.equals("action.muiscMode")) {
                MusicModelchange();

            } else if (action.equals("action.changeLanguage")) {
                // Updates this screen's texts, then relays the change as action.Language for other
                // receivers.
                setTextLanguage();
                Intent intents = new Intent();
                intents.setAction("action.Language");
                sendBroadcast(intents);
            }
        }
    };

    /**
     * Reads the stored language from the private preferences file "data"; a missing key gives 0.
     */
    public void readLanguage() {
        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        Language = sp.getInt("Language", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sound_change_control:
                // The socket is fetched on every click, so a socket set after startup is picked
                // up; the send methods all use this field afterwards.
                bluesocket = useSocket.getBluetoothSocket();
                if (bluesocket != null) {
                    // A ToggleButton flips its state before this listener runs, so isChecked()
                    // true means the user just switched it on (connect), and false means it had
                    // been on (disconnect).
                    if (soundchanggecontrol.isChecked()) {
                        // The toggle goes back off at once; only the final group-5 reply sets it
                        // checked, so it shows connected only after all data has been read.
                        soundchanggecontrol.setChecked(false);
                        // Setting these flags true and UserModeFlag false makes the handler go on
                        // from group 1 to 2, 3 and 5 instead of stopping after a single group.
                        MikeActivity.Flami = true;
                        MusicActivity.Flau = true;
                        EffectActivity.Flae = true;
                        MainPage.UserModeFlag=false;
                        handlechange();
                        if(Language==0) {
                            Toast.makeText(this, "设备连接中...", Toast.LENGTH_SHORT).show();
                        }else if(Language==1){
                            Toast.makeText(this, "device is connecting...", Toast.LENGTH_SHORT).show();
                        }
                        // Four seconds after the click, bluecoonTimerRun shows a failure toast
                        // unless Flam has turned true by then.
                        TimerHandler.postDelayed(bluecoonTimerRun, 4000);
                        try {
                            outputStream = bluesocket.getOutputStream();
                            inputStream = bluesocket.getInputStream();
                            // One reader thread is started on each connect click; the one before
                            // it stops after its current read.
                            reader = new ReadThread();
                            reader.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Disconnect path: the offline command repeats until the device echoes it
                        // as 35820100, which the handler turns into the disconnect toast and Flam
                        // false.
                        ModelOutchange();
                        if (Language == 0) {
                            soundchanggecontrol.setTextOff("连接");
                        } else if (Language == 1) {
                            soundchanggecontrol.setTextOff("connect");
                        }
                        soundchanggecontrol.setChecked(false);
                        soundchanggecontrol.setTextColor(getResources().getColor(R.color.tab_text_selected));
                    }

                } else {
                    // No socket yet: the toggle stays off and only a toast is shown.
                    soundchanggecontrol.setChecked(false);
                    if (Language == 0) {
                        Toast.makeText(this, "蓝牙未连接!", Toast.LENGTH_SHORT).show();
                    }
                    if (Language == 1) {
                        Toast.makeText(this, "Bluetooth is not connect!", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.eq_reset:
                // The reset applies to the current tab: tab 1 runs Musiceqreset, tab 2 Miceqreset
                // and tab 3 Effeqreset; tabs 0 and 4 send nothing. The dialog closes on either
                // button.
                dialog = new Eqresetdiaolog(MainActivity.this, R.style.MyDialog, new Eqresetdiaolog.LeaveMyDialogListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.sure_btn) {
                            switch (tabHost.getCurrentTab()) {
                                case 1:
                                    Musiceqreset();
                                    break;
                                case 2:
                                    Miceqreset();
                                    break;
                                case 3:
                                    Effeqreset();
                                    break;
                            }
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;

        }

    }

    /**
     * Layout of Data1: indexes 0–9 hold dB values, 10–19 hold Q values, and 20–39 hold the
     * frequencies, two bytes each, high byte first.
     */
    public void Data1_int() {
        // Each entry is a two-character hex string, so "78" parses to 120 and "0a" to 10.
        for (int i = 0; i < 10; i++) {
            EQ_dB.set(i, Integer.parseInt((Data1[i]), 16));
        }
        for (int i = 0; i < 10; i++) {
            EQ_Q.set(i, Integer.parseInt((Data1[i + 10]), 16));
        }
        for (int i = 0; i < 10; i++) {

            // Band 0 reads Data1[20] and Data1[21]; for "01" and "f4" the joined "01f4" parses to
            // 500. Band 9 reads Data1[38] and Data1[39], so entries 40–50 are not used here.
            EQ_F.set(i, Integer.parseInt((Data1[i * 2 + 20] + Data1[i * 2 + 21]), 16));
            //   fc的值写入
        }
    }

    /**
     * Same layout as Data1 moved to bands 10–19: dB from Data2[0..9], Q from Data2[10..19],
     * frequency pairs from Data2[20..39]. Band 10 reads Data2[20] and [21], band 19 reads [38] and
     * [39]; the last two of the 42 entries are not read.
     */
    public void Data2_int() {
        for (int i = 10; i < 20; i++) {
            EQ_dB.set(i, Integer.parseInt((Data2[i - 10]), 16));
        }
        for (int i = 10; i < 20; i++) {
            EQ_Q.set(i, Integer.parseInt((Data2[i]), 16));
        }
        for (int i = 10; i < 20; i++) {
            EQ_F.set(i, Integer.parseInt((Data2[i * 2] + Data2[i * 2 + 1]), 16));
            //   fc的值写入
        }
    }

    /**
     * Three bands only: dB from Data3[0..2], Q from Data3[3..5], frequency pairs from
     * Data3[6..11], where band 20 uses 6 and 7 and band 22 uses 10 and 11.
     */
    public void Data3_int() {
        for (int i = 20; i < 23; i++) {
            EQ_dB.set(i, Integer.parseInt((Data3[i - 20]), 16));
        }
        for (int i = 20; i < 23; i++) {
            EQ_Q.set(i, Integer.parseInt((Data3[i - 17]), 16));
        }
        for (int i = 20; i < 23; i++) {
            EQ_F.set(i, Integer.parseInt((Data3[i * 2 - 34] + Data3[i * 2 - 33]), 16));
            //   fc的值写入
        }
        // The last group-3 byte, Data3[40], becomes the value SendSC_data1 sends for group 3.
        OtherSys.set(11, Integer.parseInt((Data3[40]), 16));
    }

    /**
     * Copies single group-5 bytes into chosen OtherSys indexes, not in order: Data5[9] goes to
     * index 20, and Data5[17], [18], [19] and [20] go to 15, 16, 21 and 18. Entries 10–16 and
     * 21–29 are not read.
     */
    public void Data5_int() {
        OtherSys.set(0, Integer.parseInt((Data5[0]), 16));
        OtherSys.set(2, Integer.parseInt((Data5[1]), 16));
        OtherSys.set(3, Integer.parseInt((Data5[2]), 16));
        OtherSys.set(5, Integer.parseInt((Data5[3]), 16));
        OtherSys.set(7, Integer.parseInt((Data5[4]), 16));
        OtherSys.set(8, Integer.parseInt((Data5[5]), 16));
        OtherSys.set(10, Integer.parseInt((Data5[6]), 16));
        OtherSys.set(12, Integer.parseInt((Data5[7]), 16));
        OtherSys.set(13, Integer.parseInt((Data5[8]), 16));
        OtherSys.set(15, Integer.parseInt((Data5[17]), 16));
        OtherSys.set(16, Integer.parseInt((Data5[18]), 16));
        OtherSys.set(18, Integer.parseInt((Data5[20]), 16));
        OtherSys.set(20, Integer.parseInt((Data5[9]), 16));
        OtherSys.set(21, Integer.parseInt((Data5[19]), 16));
        // The last two bytes of the second group-5 frame, Data5[30] and Data5[31], are stored as
        // UsbStaus and Mp3Stuas.
        UsbStaus = Integer.parseInt((Data5[30]), 16);
        Mp3Stuas = Integer.parseInt((Data5[31]), 16);
    }

    /**
     * Restores bands 0–9 locally after the device echoes a music EQ reset. Data1 is reused as
     * scratch, so every band gets dB "78" (120) and Q "0a" (10).
     */
    public void Musicinit_eq() {
        for (int i = 0; i < 10; i++) {
            Data1[i] = "78";
        }
        for (int i = 0; i < 10; i++) {
            Data1[i + 10] = "0a";
        }
        for (int i = 0; i < 10; i++) {
            EQ_dB.set(i, Integer.parseInt((Data1[i]), 16));
        }
        for (int i = 0; i < 10; i++) {
            EQ_Q.set(i, Integer.parseInt((Data1[i + 10]), 16));
        }
        // Only bands 0–6 get new frequencies, and bands 7–9 keep their values. Literals are stored
        // as they are, while pintopro converts the others: 400 becomes 255 and 1002 becomes 472.
        EQ_F.set(0, 37);
        EQ_F.set(1, 114);
        EQ_F.set(2, pintopro(400));
        EQ_F.set(3, pintopro(1002));
        EQ_F.set(4, 880);
        EQ_F.set(5, 1485);
        EQ_F.set(6, 2455);
    }

    /**
     * Same as Musicinit_eq for bands 10–19, again writing through Data1[0..19]; bands 17–19 keep
     * their frequencies.
     */
    public void Micinit_eq() {
        for (int i = 0; i < 10; i++) {
            Data1[i] = "78";
        }
        for (int i = 0; i < 10; i++) {
            Data1[i + 10] = "0a";
        }
        for (int i = 10; i < 20; i++) {
            EQ_dB.set(i, Integer.parseInt((Data1[i - 10]), 16));
        }
        for (int i = 10; i < 20; i++) {
            EQ_Q.set(i, Integer.parseInt((Data1[i]), 16));
        }
        EQ_F.set(10, 37);
        EQ_F.set(11, pintopro(134));
        EQ_F.set(12, pintopro(400));
        EQ_F.set(13, pintopro(1002));
        EQ_F.set(14, 880);
        EQ_F.set(15, 1485);
        // pintopro(10000) is 1255 + 6000/10 = 1855, and pintopro(134) above is 134 − 20 = 114.
        EQ_F.set(16, pintopro(10000));
    }

    /**
     * Writes only Data1[0..5], three dB values then three Q values, the same order Data3_int reads
     * for bands 20–22.
     */
    public void Effectinit_eq() {
        for (int i = 0; i < 3; i++) {
            Data1[i] = "78";
        }
        for (int i = 0; i < 3; i++) {
            Data1[i + 3] = "0a";
        }
        for (int i = 20; i < 23; i++) {
            EQ_dB.set(i, Integer.parseInt((Data1[i - 20]), 16));
        }
        for (int i = 20; i < 23; i++) {
            EQ_Q.set(i, Integer.parseInt((Data1[i - 17]), 16));
        }
        EQ_F.set(20, 80);
        EQ_F.set(21, 472);
        EQ_F.set(22, 1485);

    }

    /**
     * Maps a value onto a piecewise-linear scale whose slope shrinks as the input grows: 1 up to
     * 150, then 1/2, 1/3, 1/4, and 1/10 above 4000. The pieces meet, so 150→130, 500→305, 1400→605
     * and 4000→1255 from either side. Integer division truncates, so 501 gives 305; inputs below
     * 20 give negative results.
     */
    public int pintopro(int a) {
        int b;
        if (a <= 150) {
            b = a - 20;
        } else if (a <= 500) {
            b = 130 + (a - 150) / 2;
        } else if (a <= 1400) {
            b = 305 + (a - 500) / 3;
        } else if (a <= 4000) {
            b = 605 + (a - 1400) / 4;
        } else {
            b = 1255 + (a - 4000) / 10;
        }
        return b;
    }

    /**
     * Runs on action.muiscMode. It uses the socket stored by the last connect click, so it sends
     * nothing before one.
     */
    private void MusicModelchange() {
        if (bluesocket != null) {
            Sendbutter = new byte[11];
            Sendbutter[0] = (byte) 0xA5;
            Sendbutter[1] = (byte) 0x67;
            Sendbutter[2] = (byte) 0x33;
            Sendbutter[3] = (byte) 0x31;
            Sendbutter[4] = (byte) 0x31;
            Sendbutter[5] = (byte) 0x30;
            // In every A5 packet in this class, byte 6 equals the number of bytes after it: 4 here
            // (bytes 7–10), 6 in SendSC_data, 2 in Modelchange and 3 in the reset packets.
            Sendbutter[6] = (byte) 4;
            Sendbutter[7] = (byte) 8;
            Sendbutter[8] = (byte) 11;
            Sendbutter[9] = (byte) MainPage.musicinputtype;

            // Checksum over bytes 7–9, cut to a byte: with musicinputtype 2 it is 8 + 11 + 2 = 21.
            Sendbutter[10] = (byte) (Sendbutter[7] + Sendbutter[8] + Sendbutter[9]);

            // Goes through the resend loop; the echo 3582080b stops it.
            TimerHandler.postDelayed(myTimerRun, 0);
        }
    }

    /**
     * Requests one frame of a group, with byte 10 = group and byte 12 = frame; group 2, frame 3
     * gives A5 67 33 31 31 30 06 00 00 10 02 08 03. The reply starts with 0x10, the group and the
     * frame, which the handler's "10gg ff" prefixes match.
     */
    public void SendSC_data() {
        if (bluesocket != null) {
            Sendbutter = new byte[13];
            Sendbutter[0] = (byte) 0xA5;
            Sendbutter[1] = (byte) 0x67;
            Sendbutter[2] = (byte) 0x33;
            Sendbutter[3] = (byte) 0x31;
            Sendbutter[4] = (byte) 0x31;
            Sendbutter[5] = (byte) 0x30;
            Sendbutter[6] = (byte) 6;
            Sendbutter[7] = (byte) 0;
            Sendbutter[8] = (byte) 0;
            Sendbutter[9] = (byte) 0x10;
            Sendbutter[10] = (byte) group;
            Sendbutter[11] = (byte) 8;
            Sendbutter[12] = (byte) frame;
            Log.i(TAG, "第" + group + "批次数" + frame);
            TimerHandler.postDelayed(myTimerRun, 0);
        }
    }


    /**
     * Keeps the same frame fields as SendSC_data, but bytes 7 and 8 carry group + 8 and the stored
     * group value instead of zeros. The handler sends it in place of SendSC_data when the tab's
     * flag is false.
     */
    public void SendSC_data1() {
        if (bluesocket != null) {
            Sendbutter = new byte[13];
            Sendbutter[0] = (byte) 0xA5;
            Sendbutter[1] = (byte) 0x67;
            Sendbutter[2] = (byte) 0x33;
            Sendbutter[3] = (byte) 0x31;
            Sendbutter[4] = (byte) 0x31;
            Sendbutter[5] = (byte) 0x30;
            Sendbutter[6] = (byte) 6;
            Sendbutter[7] = (byte) (group + 8);
            // Picks the mode value stored for the group. Group 1 reads OtherSys[1], group 2 reads
            // OtherSys[6], and group 3 reads OtherSys[11]. Byte 7 then becomes 9, 10 or 11.
            Sendbutter[8] = (byte) (OtherSys.get(1 + (group - 1) * 5)).intValue();
            Sendbutter[9] = (byte) 0x10;
            Sendbutter[10] = (byte) group;
            Sendbutter[11] = (byte) 8;
            Sendbutter[12] = (byte) frame;
            Log.i(TAG, "第" + group + "批模式");
            TimerHandler.postDelayed(myTimerRun, 0);
        }
    }

    /**
     * Created along with the activity on the main thread, so the resend loop and the timeout run
     * on the same thread as the handler.
     */
    Handler TimerHandler = new Handler();
    /**
     * Each run starts a ConOut with whatever Sendbutter holds at that moment and then reposts
     * itself, so the packet repeats until a reply branch calls removeCallbacks. Building a new
     * Sendbutter changes what the next run sends.
     */
    Runnable myTimerRun = new Runnable() {

        @Override
        public void run() {
            new ConOut(bluesocket, Sendbutter).start();
            TimerHandler.postDelayed(this, 300);
            //设置定时器运行的时间间隔，这里为300ms，系统将自动循环运行
        }
    };
    /**
     * Posted once per connect click; unlike myTimerRun it does not repost itself.
     */
    Runnable bluecoonTimerRun = new Runnable() {

        @Override
        public void run() {
            if(!Flam){
                if(Language==0) {
                    Toast.makeText(MainActivity.this, "设备连接异常!", Toast.LENGTH_SHORT).show();
                }
                if(Language==1){
                    Toast.makeText(MainActivity.this, "Device's connection failed!", Toast.LENGTH_SHORT).show();
                }}
        }
    };

    /**
     * Handshake, sent once through ConOut outside the resend loop. A reply whose first two bytes
     * read 2018 makes the handler send Modelchange next.
     */
    private void handlechange() {
        if (bluesocket != null) {
            Sendbutter = new byte[5];
            Sendbutter[0] = (byte) 0x15;
            Sendbutter[1] = (byte) 0x12;
            Sendbutter[2] = (byte) 0x34;
            Sendbutter[3] = (byte) 0x56;
            Sendbutter[4] = (byte) 0x78;
            Log.d(TAG, "握手");
            new ConOut(bluesocket, Sendbutter).start();
        }
    }

    /**
     * Online command with bytes 7 and 8 set to 1 and 127 (0x7f). The reply carries those two
     * values in its bytes 2 and 3, giving 3582017f, which starts the read chain. The other
     * commands echo the same way: 1,0 gives 35820100, 2,4 gives 35820204 and 8,11 gives 3582080b.
     */
    private void Modelchange() {
        if (bluesocket != null) {
            Sendbutter = new byte[9];
            Sendbutter[0] = (byte) 0xA5;
            Sendbutter[1] = (byte) 0x67;
            Sendbutter[2] = (byte) 0x33;
            Sendbutter[3] = (byte) 0x31;
            Sendbutter[4] = (byte) 0x31;
            Sendbutter[5] = (byte) 0x30;
            Sendbutter[6] = (byte) 2;
            Sendbutter[7] = (byte) 1;
            Sendbutter[8] = (byte) 127;
            Log.i(TAG, "联机");
            TimerHandler.postDelayed(myTimerRun, 0);
        }
    }

    /**
     * Offline command; it differs from Modelchange only in byte 8, which is 0 instead of 127.
     */
    private void ModelOutchange() {
        if (bluesocket != null) {
            Sendbutter = new byte[9];
            Sendbutter[0] = (byte) 0xA5;
            Sendbutter[1] = (byte) 0x67;
            Sendbutter[2] = (byte) 0x33;
            Sendbutter[3] = (byte) 0x31;
            Sendbutter[4] = (byte) 0x31;
            Sendbutter[5] = (byte) 0x30;
            Sendbutter[6] = (byte) 2;
            Sendbutter[7] = (byte) 1;
            Sendbutter[8] = (byte) 0;
            Log.d(TAG, "脱机");
            TimerHandler.postDelayed(myTimerRun, 0);
        }
    }

    /**
     * Sent once through OutData, not the resend loop, and only after the read chain has finished
     * (Flam). Byte 9 is the sum of bytes 7 and 8: 2 + 4 = 6.
     */
    private void Musiceqreset() {
        if (bluesocket != null && Flam) {
            Sendbutter = new byte[10];
            Sendbutter[0] = (byte) 0xA5;
            Sendbutter[1] = (byte) 0x67;
            Sendbutter[2] = (byte) 0x33;
            Sendbutter[3] = (byte) 0x31;
            Sendbutter[4] = (byte) 0x31;
            Sendbutter[5] = (byte) 0x30;
            Sendbutter[6] = (byte) 3;
            Sendbutter[7] = (byte) 2;
            Sendbutter[8] = (byte) 4;
            Sendbutter[9] = (byte) (Sendbutter[7] + Sendbutter[8]);
            new OutData(bluesocket, Sendbutter).start();
        }
    }

    /**
     * Mic reset: checksum 3 + 5 = 8, and the echo 35820305 triggers Micinit_eq.
     */
    private void Miceqreset() {
        if (bluesocket != null && Flam) {
            Sendbutter = new byte[10];
            Sendbutter[0] = (byte) 0xA5;
            Sendbutter[1] = (byte) 0x67;
            Sendbutter[2] = (byte) 0x33;
            Sendbutter[3] = (byte) 0x31;
            Sendbutter[4] = (byte) 0x31;
            Sendbutter[5] = (byte) 0x30;
            Sendbutter[6] = (byte) 3;
            Sendbutter[7] = (byte) 3;
            Sendbutter[8] = (byte) 5;
            Sendbutter[9] = (byte) (Sendbutter[7] + Sendbutter[8]);
            new OutData(bluesocket, Sendbutter).start();
        }
    }

    /**
     * Effect reset: byte 8 is 24 (0x18), so the checksum is 28 and the echo reads 35820418.
     */
    private void Effeqreset() {
        if (bluesocket != null && Flam) {
            Sendbutter = new byte[10];
            Sendbutter[0] = (byte) 0xA5;
            Sendbutter[1] = (byte) 0x67;
            Sendbutter[2] = (byte) 0x33;
            Sendbutter[3] = (byte) 0x31;
            Sendbutter[4] = (byte) 0x31;
            Sendbutter[5] = (byte) 0x30;
            Sendbutter[6] = (byte) 3;
            Sendbutter[7] = (byte) 4;
            Sendbutter[8] = (byte) 24;
            Sendbutter[9] = (byte) (Sendbutter[7] + Sendbutter[8]);
            new OutData(bluesocket, Sendbutter).start();
        }
    }


    /**
     * Reads the five tab indicator views built by getTabView; indexes 0–4 exist only after
     * initmain has added the tabs.
     */
    private void initViews() {
        bluetoothButton = (ImageButton) findViewById(R.id.tv_take_photo);
        View tabHome = tabHost.getTabWidget().getChildAt(0);
        View tabMusic = tabHost.getTabWidget().getChildAt(1);
        View tabMic = tabHost.getTabWidget().getChildAt(2);
        View tabEffect = tabHost.getTabWidget().getChildAt(3);
        View tabSystem = tabHost.getTabWidget().getChildAt(4);
        TextView_home = (TextView) tabHome.findViewById(R.id.tv_item_tabbar);
        TextView_Music = (TextView) tabMusic.findViewById(R.id.tv_item_tabbar);
        TextView_Mic = (TextView) tabMic.findViewById(R.id.tv_item_tabbar);
        TextView_Eff = (TextView) tabEffect.findViewById(R.id.tv_item_tabbar);
        TextView_Sys = (TextView) tabSystem.findViewById(R.id.tv_item_tabbar);
        bluetoothButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,
                        Bluetooth.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Two presses within 2000 ms end the process with System.exit(0). firstTime starts at 0, so
     * the first press shows the toast; any press more than two seconds after the last one shows it
     * again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {
            if (Language == 0) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            } else if (Language == 1) {
                Toast.makeText(this, "Press the exit procedure again", Toast.LENGTH_SHORT).show();
            }
            firstTime = secondTime;
        } else {
            System.exit(0);
        }

    }

    /**
     * The label text doubles as the tab tag, so the labels have to differ from each other.
     */
    private TabHost.TabSpec getTabView(int labelRes) {
        String label = getResources().getString(labelRes);
        View view = this.getLayoutInflater().inflate(
                R.layout.item_tabbar, null);
        TextView textView = (TextView) view
                .findViewById(R.id.tv_item_tabbar);
        textView.setText(label);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(label).setIndicator(view);
        return tabSpec;
    }


    /** The reader thread started by the latest connect click. */
    volatile ReadThread reader;

    //读数据线程
    public class ReadThread extends Thread {
        @Override
        public void run() {
            while (reader == this) {
                try {
                    // Waits 50 ms between reads. A read error (the link is gone) ends the thread.
                    sleep(50);
                    // read blocks until data arrives and returns -1 at end of stream, which the
                    // handler skips through its arg1 > 0 check.
                    readSize = inputStream.read(Revicebyte);
                    if (Revicebyte != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        // The handler gets its own copy of the bytes and their count, which the
                        // next read does not overwrite.
                        msg.obj = Revicebyte.clone();
                        msg.arg1 = readSize;
                        handler.sendMessage(msg);
                    }

                } catch (IOException e) {
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes each reply on the main thread. Every byte becomes a two-digit lowercase hex string,
     * so 0x0A becomes "0a". The first two bytes, as four hex characters, are matched against the
     * handshake reply. The first four bytes, as eight characters, are matched against the command
     * replies. A check like indexOf("100101") == 0 is a prefix match on the first three bytes. The
     * payload always starts at byte 3. The message carries the bytes of one read (obj) and their
     * count (arg1); a data reply is taken only when all its values came in that read, else the
     * request is sent again.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Converts only the bytes of this read; entries past arg1 keep text from
                    // earlier reads.
                    if (msg.arg1 > 0) {
                        for (int i = 0; i < msg.arg1; i++) {
                            // & 0xff makes the byte unsigned first, so 0xA5 becomes "a5" rather
                            // than the hex of a negative int.
                            readBufferToChar[i] = Integer.toHexString(((byte[]) msg.obj)[i] & 0xff);
                            if (readBufferToChar[i].length() < 2) {
                                readBufferToChar[i] = "0" + readBufferToChar[i];
                            }
                            Log.i("readBufferToChar" + i, readBufferToChar[i]);
                        }
                        // Both buffers are emptied before matching, so each message is matched
                        // only on its own bytes.
                        panduan.delete(0, panduan.length());
                        indata.delete(0, indata.length());
                        for (int i = 0; i < 2; i++) {
                            panduan.append(readBufferToChar[i]);
                        }
                        for (int i = 0; i < 4; i++) {
                            indata.append(readBufferToChar[i]);
                        }
                        Log.i("paduan", panduan.toString());
                        Log.i("indata", indata.toString());

                        // Handshake reply: stops any repeating command and starts the repeating
                        // online command.
                        if (panduan.toString().equals("2018")) {
                            TimerHandler.removeCallbacks(myTimerRun);
                            panduan.delete(0, panduan.length());
                            indata.delete(0, indata.length());
                            Modelchange();
                        }
                        // Clearing indata in the taken branches keeps the later checks in this
                        // same message from matching too.
                        if (indata.toString().equals("3582017f")) {
                            TimerHandler.removeCallbacks(myTimerRun);
                            // Starts the full read chain at the group and frame to request next.
                            // Groups run 1, then 2, then 3, then 5, and each group is fetched one
                            // frame at a time.
                            frame = group = 1;
                            panduan.delete(0, panduan.length());
                            indata.delete(0, indata.length());
                            SendSC_data();
                            panduan.delete(0, panduan.length());
                            indata.delete(0, indata.length());
                        } else if (indata.toString().equals("35820100")) {
                            TimerHandler.removeCallbacks(myTimerRun);
                            if(Language==0) {
                                Toast.makeText(MainActivity.this, "设备断开连接", Toast.LENGTH_SHORT).show();
                                soundchanggecontrol.setTextOff("连接");
                            }
                            else if(Language==1){
                                Toast.makeText(MainActivity.this, "Equipment disconnect", Toast.LENGTH_SHORT).show();
                                soundchanggecontrol.setTextOff("connect");
                            }
                            soundchanggecontrol.setChecked(false);
                            Flam = false;
                            soundchanggecontrol.setTextColor(getResources().getColor(R.color.tab_text_selected));
                            panduan.delete(0, panduan.length());
                            indata.delete(0, indata.length());
                            frame = group = 0;
                        }
                        // EQ reset echoes: restore that block's local defaults and broadcast
                        // refreshFriend1, 2 or 3 so the matching tab can redraw.
                        if (indata.toString().equals("35820204")) {
                            Musicinit_eq();
                            Toast.makeText(MainActivity.this, "EQ已重置", Toast.LENGTH_SHORT).show();
                            intent.setAction("action.refreshFriend1");
                            sendBroadcast(intent);
                            indata.delete(0, indata.length());
                        } else if (indata.toString().equals("35820305")) {
                            Micinit_eq();
                            Toast.makeText(MainActivity.this, "EQ已重置", Toast.LENGTH_SHORT).show();
                            intent.setAction("action.refreshFriend2");
                            sendBroadcast(intent);
                            indata.delete(0, indata.length());
                        } else if (indata.toString().equals("35820418")) {
                            Effectinit_eq();
                            Toast.makeText(MainActivity.this, "EQ已重置", Toast.LENGTH_SHORT).show();
                            intent.setAction("action.refreshFriend3");
                            sendBroadcast(intent);
                            indata.delete(0, indata.length());
                        }
                        // Group 1, frames 1–3: each frame's 17 payload bytes go to Data1 at 0, 17
                        // and 34. If MusicActivity.Flau is true, the next frame is requested with
                        // SendSC_data; if false, SendSC_data1 goes out with the same group and
                        // frame.
                        if (indata.indexOf("100101") == 0 && msg.arg1 >= 3 + 17) {
                            for (int i = 0; i < 17; i++) {
                                Data1[i] = readBufferToChar[i + 3];
                            }
                            frame = 2;
                            group = 1;
                            TimerHandler.removeCallbacks(myTimerRun);
                            if (MusicActivity.Flau) {
                                SendSC_data();
                                panduan.delete(0, panduan.length());
                                indata.delete(0, indata.length());
                            } else if (!MusicActivity.Flau) {
                                SendSC_data1();
                            }
                        } else if (indata.indexOf("100102") == 0 && msg.arg1 >= 3 + 17) {
                            for (int i = 0; i < 17; i++) {
                                Data1[i + 17] = readBufferToChar[i + 3];
                            }
                            frame = 3;
                            group = 1;
                            TimerHandler.removeCallbacks(myTimerRun);
                            if (MusicActivity.Flau) {
                                SendSC_data();
                                panduan.delete(0, panduan.length());
                                indata.delete(0, indata.length());
                            } else {
                                SendSC_data1();
                            }
                        } else if (indata.indexOf("100103") == 0 && msg.arg1 >= 3 + 17) {
                            // Last frame of group 1 decodes the bands. With Flau true the chain
                            // moves to group 2; with Flau false it ends here with a toast and sets
                            // Flau back to true.
                            for (int i = 0; i < 17; i++) {
                                Data1[i + 34] = readBufferToChar[i + 3];
                            }
                            Data1_int();
                            TimerHandler.removeCallbacks(myTimerRun);
                            if (MusicActivity.Flau) {
                                frame = 1;
                                group = 2;
                                SendSC_data();
                                panduan.delete(0, panduan.length());
                                indata.delete(0, indata.length());
                            } else {
                                if(!MusicActivity.Flau) {
                                    if (Language == 0) {
                                        Toast.makeText(MainActivity.this, "音乐模式已切换.", Toast.LENGTH_SHORT).show();
                                    } else if (Language == 1) {
                                        Toast.makeText(MainActivity.this, "The music mode has been switched", Toast.LENGTH_SHORT).show();
                                    }
                                    MusicActivity.Flau = true;
                                }

                            }
                            intent.setAction("action.refreshFriend1");
                            sendBroadcast(intent);

                        }
                        // Group 2 follows group 1 but checks MikeActivity.Flami; frame 2 leaves
                        // group at 2, and the third frame has only 8 bytes, written to
                        // Data2[34..41].
                        if (indata.indexOf("100201") == 0 && msg.arg1 >= 3 + 17) {
                            for (int i = 0; i < 17; i++) {
                                Data2[i] = readBufferToChar[i + 3];
                            }
                            frame = 2;
                            group = 2;
                            TimerHandler.removeCallbacks(myTimerRun);
                            if (MikeActivity.Flami) {
                                SendSC_data();
                                panduan.delete(0, panduan.length());
                                indata.delete(0, indata.length());
                            } else {
                                SendSC_data1();
                            }
                        } else if (indata.indexOf("100202") == 0 && msg.arg1 >= 3 + 17) {
                            for (int i = 0; i < 17; i++) {
                                Data2[i + 17] = readBufferToChar[i + 3];
                            }
                            frame = 3;
                            TimerHandler.removeCallbacks(myTimerRun);
                            if (MikeActivity.Flami) {
                                SendSC_data();
                                panduan.delete(0, panduan.length());
                                indata.delete(0, indata.length());
                            } else {
                                SendSC_data1();
                            }
                        } else if (indata.indexOf("100203") == 0 && msg.arg1 >= 3 + 8) {
                            for (int i = 0; i < 8; i++) {
                                Data2[i + 34] = readBufferToChar[i + 3];
                            }
                            Data2_int();
                            TimerHandler.removeCallbacks(myTimerRun);
                            if (MikeActivity.Flami) {
                                group = 3;
                                frame = 1;
                                SendSC_data();
                                panduan.delete(0, panduan.length());
                                indata.delete(0, indata.length());
                            } else if (!MikeActivity.Flami) {
                                if (Language == 0) {
                                    Toast.makeText(MainActivity.this, "话筒模式已切换.", Toast.LENGTH_SHORT).show();
                                } else if (Language == 1) {
                                    Toast.makeText(MainActivity.this, "The microphone mode has been switched", Toast.LENGTH_SHORT).show();
                                }
                                MikeActivity.Flami = true;
                            }

                            intent.setAction("action.refreshFriend2");
                            sendBroadcast(intent);
                        }
                        // Group 3 frame 1 asks for frame 2 without checking EffectActivity.Flae.
                        if (indata.indexOf("100301") == 0 && msg.arg1 >= 3 + 17) {
                            for (int i = 0; i < 17; i++) {
                                Data3[i] = readBufferToChar[i + 3];
                            }
                            frame = 2;
                            group = 3;
                            TimerHandler.removeCallbacks(myTimerRun);
                            SendSC_data();
                        } else if (indata.indexOf("100302") == 0 && msg.arg1 >= 3 + 17) {
                            for (int i = 0; i < 17; i++) {
                                Data3[i + 17] = readBufferToChar[i + 3];
                            }
                            frame = 3;
                            group = 3;
                            TimerHandler.removeCallbacks(myTimerRun);
                            if (EffectActivity.Flae) {
                                SendSC_data();
                                panduan.delete(0, panduan.length());
                                indata.delete(0, indata.length());
                            } else {
                                SendSC_data1();
                            }
                        } else if (indata.indexOf("100303") == 0 && msg.arg1 >= 3 + 7) {

                            for (int i = 0; i < 7; i++) {
                                Data3[i + 34] = readBufferToChar[i + 3];
                            }
                            Data3_int();
                            TimerHandler.removeCallbacks(myTimerRun);
                            if (EffectActivity.Flae) {
                                // With Flae true, UserModeFlag decides: if set, the chain ends
                                // after group 3 with a toast and clears the flag; if not, it moves
                                // on to group 5. With Flae false nothing more is requested.
                                if (MainPage.UserModeFlag) {
                                    if (Language == 0) {
                                        Toast.makeText(MainActivity.this, "调用用户模式完成.", Toast.LENGTH_SHORT).show();
                                    } else if (Language == 1) {
                                        Toast.makeText(MainActivity.this, "The user mode has been switched", Toast.LENGTH_SHORT).show();
                                    }
                                    MainPage.UserModeFlag = false;
                                } else {
                                    frame = 1;
                                    group = 5;
                                    SendSC_data();
                                    panduan.delete(0, panduan.length());
                                    indata.delete(0, indata.length());
                                }
                            }
                            intent.setAction("action.refreshFriend3");
                            sendBroadcast(intent);
                        }

                        // Group 5 frame 1 asks for frame 2 with group still 5; frame 2 brings 15
                        // bytes, written to Data5[17..31].
                        if (indata.indexOf("100501") == 0 && msg.arg1 >= 3 + 17) {
                            for (int i = 0; i < 17; i++) {
                                Data5[i] = readBufferToChar[i + 3];
                            }
                            frame = 2;
                            TimerHandler.removeCallbacks(myTimerRun);
                            SendSC_data();
                            panduan.delete(0, panduan.length());
                            indata.delete(0, indata.length());
                        } else if (indata.indexOf("100502") == 0 && msg.arg1 >= 3 + 15) {
                            for (int i = 0; i < 15; i++) {
                                Data5[i + 17] = readBufferToChar[i + 3];
                            }
                            Data5_int();
                            TimerHandler.removeCallbacks(myTimerRun);
                            // Broadcasts a refresh for the current tab index, so tab 2 gives
                            // action.refreshFriend2, then refreshFriend4 as well. Flam turns true
                            // last, marking the link as up.
                            intent.setAction("action.refreshFriend" + tabHost.getCurrentTab());
                            sendBroadcast(intent);
                            if (Language == 0) {
                                soundchanggecontrol.setTextOn("已连接");
                                Toast.makeText(MainActivity.this, "设备已连接.", Toast.LENGTH_SHORT).show();
                            }
                            else if(Language==1){
                                soundchanggecontrol.setTextOn("connected");
                                Toast.makeText(MainActivity.this, "device connected", Toast.LENGTH_SHORT).show();
                            }
                            soundchanggecontrol.setChecked(true);
                            soundchanggecontrol.setTextColor(getResources().getColor(R.color.green));
                            intent.setAction("action.refreshFriend4");
                            sendBroadcast(intent);
                            Flam = true;
                        } else if (indata.indexOf("3582041b") == 0) {
                            if (!EffectActivity.Flae) {
                                if (Language == 0) {
                                    Toast.makeText(MainActivity.this, "调用效果模式完成.", Toast.LENGTH_SHORT).show();
                                }
                                else if(Language==1){
                                    Toast.makeText(MainActivity.this, "The effect mode has been switched", Toast.LENGTH_SHORT).show();
                                }
                                EffectActivity.Flae = true;
                            }

                        } else if (indata.indexOf("358209") == 0) {
                            frame = 1;
                            group = 1;
                            SendSC_data();
                        } else if (indata.indexOf("3582080b") == 0) {
                            TimerHandler.removeCallbacks(myTimerRun);
                            intent.setAction("action.refreshButtonStaus");
                            sendBroadcast(intent);
                        } else if (indata.indexOf("a53509") == 0 && msg.arg1 >= 5) {
                            UsbStaus = Integer.parseInt((readBufferToChar[3]), 16);
                            Mp3Stuas = Integer.parseInt((readBufferToChar[4]), 16);
                            intent.setAction("action.refreshMp3Staus");
                            sendBroadcast(intent);
                        }
                    }

                    panduan.delete(0, panduan.length());
                    indata.delete(0, panduan.length());
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in onCreate and removes pending runs of myTimerRun, so
        // the resend loop stops with the activity.
        unregisterReceiver(mRefreshBroadcastReceiver);
        TimerHandler.removeCallbacks(myTimerRun);
        super.onDestroy();
    }
}
