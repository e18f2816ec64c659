/*
 * Volume settings page with six dials (maximum and power-up volume for music, mic and effect) and
 * a language toggle. Dial values live in the shared MainActivity.OtherSys list: max values at
 * indexes 2, 7 and 12, power-up values at 3, 8 and 13. initsyspage copies them onto the dials.
 * Each later dial change is capped, written back to the list and sent as an 11-byte packet over
 * the application's Bluetooth socket. A receiver, alive from onCreateView to onDestroyView,
 * reloads the dials or retitles them.
 */
package com.qualera.ka450s.main;

import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualera.ka450s.R;
import com.qualera.ka450s.bar.HandBar;
import com.qualera.ka450s.bar.SoundControl;
import com.qualera.ka450s.bluetooth.usesocket.UseSocket;

import java.math.BigDecimal;

public class SystemSet extends Fragment implements View.OnClickListener,SoundControl.OnTempChangeListener {
    /**
     * Gate for change(). It is false while the dials are set from code and true once initsyspage
     * has loaded them, so only changes after loading are stored and sent.
     */
    boolean Flat=false;
    private static final String TAG = "SystemSet";
    TextView languageset;
    /**
     * Last value for each max dial, already capped at 80 and read by the packet builders below.
     */
    int musicms,mikems,effectms;
    /**
     * Power-up volumes, capped the same way. They start at 0, but initsyspage overwrites them
     * before Flat allows any packet.
     */
    int MusUpVol=0;
    int MicUpVol=0;
    int EffUpVol=0;
    SoundControl EffectMaxSound,EffectUpSound,MicUpSound,MusicUpSound,MusicMaxSound,MicMaxSound;
    BluetoothSocket socket;
    /**
     * A fresh array is assigned on every send, so a HandBar thread still holding an earlier packet
     * keeps its own buffer.
     */
    private byte[] Sendbutter;
    UseSocket useSocket;
    protected Context mContext;
    View view;
    boolean isOnLongClick;
    MiusThread miusThread ;
    PlusThread plusThread ;
    int musicinput;
    boolean langset=false;
    /**
     * Order matters: initsys must find the views before setText titles them. The dial values
     * themselves are loaded later, in onResume.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        mContext = getActivity();
        view=inflater.inflate(R.layout.systemset, container, false);
        useSocket = ((UseSocket) getActivity().getApplication());
        // Hides MainActivity's shared reset control while this page is shown.
        MainActivity.eqreset.setVisibility(View.GONE);
        langset=useSocket.isLanguageceset();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshFriend4");
        intentFilter.addAction("action.Language");
        // onDestroyView unregisters this receiver, so each view has it once.
        getActivity().registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        initsys();
        setText();
        return view;
    }
    /**
     * Titles follow MainActivity.Language: 0 gives Chinese and 1 gives English. Any other value
     * leaves the previous titles, including the shared title bar, unchanged.
     */
    private void setText() {
        if(MainActivity.Language==0) {
            MainActivity.tvtitle.setText("系统设置");
            MusicMaxSound.setTitle("音乐最大音量");
            MicMaxSound.setTitle("话筒最大音量");
            EffectMaxSound.setTitle("效果最大音量");
            MusicUpSound.setTitle("音乐开机音量");
            MicUpSound.setTitle("话筒开机音量");
            EffectUpSound.setTitle("效果开机音量");
            languageset.setText("简体中文");
        }else if(MainActivity.Language==1){
            MainActivity.tvtitle.setText("SystemSet");
            MusicMaxSound.setTitle("Music Max Volume");
            MicMaxSound.setTitle("Mic Max Volume");
            EffectMaxSound.setTitle("Effect Max Volume");
            MusicUpSound.setTitle("Music Up Volume");
            MicUpSound.setTitle("Mic Up Volume");
            EffectUpSound.setTitle("Effect Up Volume");
            languageset.setText("English");
        }
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Takes the current socket and reloads all six dials from OtherSys.
            if (action.equals("action.refreshFriend4")){
                socket = useSocket.getBluetoothSocket();
                initsyspage();
                Flat=true;
            }else if (action.equals("action.Language")) {
              setText();
            }
        }
    };
    public void onStart(){
        super.onStart();
    }
    /**
     * With a connected device (a socket and MainActivity.Flam set), the three max values from
     * OtherSys are first pushed into the application object. initsyspage runs either way, so the
     * dials reflect OtherSys after every resume.
     */
    public void onResume(){
        super.onResume();
        socket = useSocket.getBluetoothSocket();
        if (socket != null&&MainActivity.Flam) {
            useSocket.setMusicbarmax(MainActivity.OtherSys.get(2));
            useSocket.setEffectarmax(MainActivity.OtherSys.get(12));
            useSocket.setMikebarmax(MainActivity.OtherSys.get(7));
        }
        initsyspage();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.language_set){
           // Toggles between 0 and 1. Any other value stays as it is but is still broadcast and
           // saved.
           if(MainActivity.Language==0){
               MainActivity.Language=1;
           }else if(MainActivity.Language==1){
               MainActivity.Language=0;
           }
            // This fragment's own receiver listens for "action.Language", not this action, so its
            // titles change only when that other action arrives.
            Intent intent = new Intent();
            intent.setAction("action.changeLanguage");
            mContext.sendBroadcast(intent);
            saveLanguage();
        }
    }

    public void saveLanguage() {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        // Stored as an int under "Language", as LanguageChoice stores it and MainActivity reads it;
        // readLangset below, which nothing calls, reads "langset".
        editor.putInt("Language", MainActivity.Language);
        editor.commit();
    }
    public void readLangset() {
        SharedPreferences setting = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        MainActivity.Language = setting.getInt("langset", 0);
    }

    /**
     * Finds the label and six dials, makes this fragment the listener of each and gives all six
     * the same setAngleRate and setTemp setup. Flat is cleared first, so any change() raised
     * during setup returns without sending.
     */
    private void initsys(){
        Flat=false;
        languageset = (TextView) view.findViewById(R.id.language_set);
        MusicMaxSound = (SoundControl)view.findViewById(R.id.MusicMaxSound);
        MicMaxSound =(SoundControl)view.findViewById(R.id.MicMaxSound);
        EffectMaxSound =(SoundControl)view.findViewById(R.id.EffectMaxSound);
        MicUpSound =(SoundControl)view.findViewById(R.id.MicUPSound);
        MusicUpSound =(SoundControl)view.findViewById(R.id.MusicUPSound);
        EffectUpSound =(SoundControl)view.findViewById(R.id.EffectUPSound);

        languageset.setOnClickListener(this);

        MusicMaxSound.setOnTempChangeListener(this);
        MicMaxSound.setOnTempChangeListener(this);
        EffectMaxSound.setOnTempChangeListener(this);
        MicUpSound.setOnTempChangeListener(this);
        MusicUpSound.setOnTempChangeListener(this);
        EffectUpSound.setOnTempChangeListener(this);
        MicUpSound.setAngleRate(10);
        MicUpSound.setTemp(0,80,20);
        MusicUpSound.setAngleRate(10);
        MusicUpSound.setTemp(0,80,20);
        EffectUpSound.setAngleRate(10);
        EffectUpSound.setTemp(0,80,20);
        MusicMaxSound.setAngleRate(10);
        MusicMaxSound.setTemp(0,80,20);
        MicMaxSound.setAngleRate(10);
        MicMaxSound.setTemp(0,80,20);
        EffectMaxSound.setAngleRate(10);
        EffectMaxSound.setTemp(0,80,20);
    }

    /**
     * Ignored until Flat is true. Each case caps the value, stores it at its OtherSys index and
     * calls its sender. For example, dragging music max to 95 stores 80 at index 2 and sends 80.
     * Only the three max dials are set back to the capped value.
     */
    @Override
    public void change(SoundControl soundControl, int temp) {
        if(Flat==false){
            return;
        }
        switch (soundControl.getId()) {
            case R.id.MusicMaxSound:
                musicms=temp;
                // Like the other five dials, this one clamps at 80.
                if(musicms>=80){
                    musicms=80;
                }
                MusicMaxSound.setTemp(musicms);
                MainActivity.OtherSys.set(2,musicms);
                MusicMaxSound();
               break;
            case R.id.MicMaxSound:
                mikems=temp;
                if(mikems>=80){
                    mikems=80;
                }
                MicMaxSound.setTemp(mikems);
                MainActivity.OtherSys.set(7,mikems);
                MikeMaxSound();
              break;
            case R.id.EffectMaxSound:
                effectms=temp;
                if(effectms>=80){
                    effectms=80;
                }
                EffectMaxSound.setTemp(effectms);
                MainActivity.OtherSys.set(12,effectms);
                EffectMaxSound();
                break;
            case R.id.MusicUPSound:
                MusUpVol=temp;
                if(MusUpVol>=80){
                    MusUpVol=80;
                }
                MainActivity.OtherSys.set(3, MusUpVol);
                MusUpSound();
                break;
            case R.id.MicUPSound:
                MicUpVol=temp;
                if(MicUpVol>=80){
                    MicUpVol=80;
                }
                MainActivity.OtherSys.set(8, MicUpVol);
                MicUpSound();
                break;
            case R.id.EffectUPSound:
                EffUpVol=temp;
                if(EffUpVol>=80){
                    EffUpVol=80;
                }
                MainActivity.OtherSys.set(13, EffUpVol);
                EffUpSound();
                break;
        }
    }
    /**
     * Copies the six OtherSys entries onto the dials with Flat cleared, so if setTemp raises
     * change() nothing is sent back to the device. Flat is set again at the end. OtherSys must
     * hold indexes up to 13.
     */
    public void initsyspage(){
        Flat=false;
        musicms=MainActivity.OtherSys.get(2);
        mikems=MainActivity.OtherSys.get(7);
        effectms=MainActivity.OtherSys.get(12);
        MusUpVol=MainActivity.OtherSys.get(3);
        MicUpVol=MainActivity.OtherSys.get(8);
        EffUpVol=MainActivity.OtherSys.get( 13);

        MusicMaxSound.setTemp(musicms);
        MicMaxSound.setTemp(mikems);
        EffectMaxSound.setTemp(effectms);
        MusicUpSound.setTemp(MusUpVol);
        MicUpSound.setTemp( MicUpVol);
        EffectUpSound.setTemp(EffUpVol);
        Flat=true;
    }
    /**
     * Builds a fixed 9-byte packet with bytes 6 and 7 set to 0x02 and 0x01. Unlike the volume
     * senders, it checks only the socket and Flam, not Flat.
     */
    private void ModelOutchange(){
        if (socket!=null&&MainActivity.Flam){
            Sendbutter = new byte[9];
            Sendbutter[0] = (byte) 0xA5;
            Sendbutter[1] = 0x67;
            Sendbutter[2] = 0x33;
            Sendbutter[3] = 0x31;
            Sendbutter[4] = 0x31;
            Sendbutter[5] = 0x30;
            Sendbutter[6] = 0x02;
            Sendbutter[7] = 0x01;//模式输出
            Sendbutter[8] = 0x00;
            HandBar handBar = new HandBar(socket,Sendbutter);
            handBar.start();
        }
    }
    // Volume packets: header, length, command 0x08, channel, value, checksum over the last three bytes
    private void MicUpSound(){
        // Mic power-up on channel 0x03. For example, a value of 20 gives the checksum 0x08 + 0x03
        // + 20 = 31 (0x1F). Like every volume sender, it sends only when a socket exists, Flat is
        // true and MainActivity.Flam is set.
        if(socket!=null&&Flat==true&&MainActivity.Flam){
            Sendbutter = new byte[11];
            Sendbutter[0]= (byte) 0xA5;
            Sendbutter[1]= 0x67;
            Sendbutter[2]= 0x33;
            Sendbutter[3]= 0x31;
            Sendbutter[4]= 0x31;
            Sendbutter[5]= 0x30;
            Sendbutter[6]= 0x04;
            Sendbutter[7]= 0x08;
            Sendbutter[8]= 0x03;
            // change caps values at 80, so a value from 0 to 80 fits in a byte unchanged.
            Sendbutter[9]= (byte) MicUpVol;
            // Java adds the bytes as ints and the cast keeps the low 8 bits, so a sum over 255
            // wraps. With values capped at 80 the largest sum is 0x08 + 0x06 + 80 = 94 (0x5E).
            Sendbutter[10] = (byte) (Sendbutter[7]+Sendbutter[8]+Sendbutter[9]);
            HandBar handBar = new HandBar(socket,Sendbutter);
            handBar.start();
        }
    }
    /**
     * Music power-up on channel 0x01, mirrored at OtherSys index 3.
     */
    private void MusUpSound(){
        if(socket!=null&&Flat==true&&MainActivity.Flam){
            Sendbutter = new byte[11];
            Sendbutter[0]= (byte) 0xA5;
            Sendbutter[1]= 0x67;
            Sendbutter[2]= 0x33;
            Sendbutter[3]= 0x31;
            Sendbutter[4]= 0x31;
            Sendbutter[5]= 0x30;
            Sendbutter[6]= 0x04;
            Sendbutter[7]= 0x08;
            Sendbutter[8]= 0x01;
            Sendbutter[9]= (byte) MusUpVol;
            Sendbutter[10] = (byte) (Sendbutter[7]+Sendbutter[8]+Sendbutter[9]);
            HandBar handBar = new HandBar(socket,Sendbutter);
            handBar.start();
        }
    }
    /**
     * Effect power-up on channel 0x05, mirrored at OtherSys index 13.
     */
    private void EffUpSound(){
        if(socket!=null&&Flat==true&&MainActivity.Flam){
            Sendbutter = new byte[11];
            Sendbutter[0]= (byte) 0xA5;
            Sendbutter[1]= 0x67;
            Sendbutter[2]= 0x33;
            Sendbutter[3]= 0x31;
            Sendbutter[4]= 0x31;
            Sendbutter[5]= 0x30;
            Sendbutter[6]= 0x04;
            Sendbutter[7]= 0x08;
            Sendbutter[8]= 0x05;
            Sendbutter[9]= (byte) EffUpVol;
            Sendbutter[10] = (byte) (Sendbutter[7]+Sendbutter[8]+Sendbutter[9]);
            HandBar handBar = new HandBar(socket,Sendbutter);
            handBar.start();
        }
    }
    /**
     * Mic max on channel 0x04. The log line prints the value being sent.
     */
    private void MikeMaxSound(){
        if(socket!=null&&Flat==true&&MainActivity.Flam){
            Sendbutter = new byte[11];
            Sendbutter[0]= (byte) 0xA5;
            Sendbutter[1]= 0x67;
            Sendbutter[2]= 0x33;
            Sendbutter[3]= 0x31;
            Sendbutter[4]= 0x31;
            Sendbutter[5]= 0x30;
            Sendbutter[6]= 0x04;
            Sendbutter[7]= 0x08;
            Sendbutter[8]= 0x04;
            Sendbutter[9]= (byte) mikems;
            Sendbutter[10] = (byte) (Sendbutter[7]+Sendbutter[8]+Sendbutter[9]);
            Log.d(TAG, "系统设置:话筒最大音量" + mikems);
            HandBar handBar = new HandBar(socket,Sendbutter);
            handBar.start();
        }
    }
    /**
     * Music max on channel 0x02. For example, 80 gives the checksum 8 + 2 + 80 = 90 (0x5A).
     */
    private void MusicMaxSound(){
        if(socket!=null&&Flat==true&&MainActivity.Flam){
            Sendbutter = new byte[11];
            Sendbutter[0]= (byte) 0xA5;
            Sendbutter[1]= 0x67;
            Sendbutter[2]= 0x33;
            Sendbutter[3]= 0x31;
            Sendbutter[4]= 0x31;
            Sendbutter[5]= 0x30;
            Sendbutter[6]= 0x04;
            Sendbutter[7]= 0x08;
            Sendbutter[8]= 0x02;
            Sendbutter[9]= (byte) musicms;
            Sendbutter[10] = (byte) (Sendbutter[7]+Sendbutter[8]+Sendbutter[9]);
            Log.d(TAG, "系统设置:音乐最大音量" + musicms);
            HandBar handBar = new HandBar(socket,Sendbutter);
            handBar.start();
        }
    }
    /**
     * Effect max on channel 0x06, mirrored at OtherSys index 12.
     */
    private void EffectMaxSound(){
        if(socket!=null&&Flat==true&&MainActivity.Flam){
            Sendbutter = new byte[11];
            Sendbutter[0]= (byte) 0xA5;
            Sendbutter[1]= 0x67;
            Sendbutter[2]= 0x33;
            Sendbutter[3]= 0x31;
            Sendbutter[4]= 0x31;
            Sendbutter[5]= 0x30;
            Sendbutter[6]= 0x04;
            Sendbutter[7]= 0x08;
            Sendbutter[8]= 0x06;
            Sendbutter[9]= (byte) effectms;
            Sendbutter[10] = (byte) (Sendbutter[7]+Sendbutter[8]+Sendbutter[9]);
            HandBar handBar = new HandBar(socket,Sendbutter);
            handBar.start();
        }
    }
    /**
     * +加法运算
     */
    public static int add(int v1, int v2) {
        // Builds each operand from its decimal string and adds them exactly. intValue keeps the
        // low 32 bits, so add(Integer.MAX_VALUE, 1) returns Integer.MIN_VALUE, just as int
        // addition would.
        BigDecimal b1 = new BigDecimal(Integer.toString(v1));
        BigDecimal b2 = new BigDecimal(Integer.toString(v2));
        return b1.add(b2).intValue();
    }
    /**
     * -减法运算
     */
    public static int sub(int v1, int v2) {
        // Works like add. sub(Integer.MIN_VALUE, 1) wraps to Integer.MAX_VALUE.
        BigDecimal b1 = new BigDecimal(Integer.toString(v1));
        BigDecimal b2 = new BigDecimal(Integer.toString(v2));
        return b1.subtract(b2).intValue();
    }
    /**
     * Down, up and move start a repeat thread, stop it, and resume it by setting
     * isOnLongClick. Both thread types share this one flag.
     */
    private void onTouchChange(String what, int action) {
        // Any other value of what, including null, takes the plus branch.
        if ("mius".equals(what)) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    miusThread = new MiusThread();
                    isOnLongClick = true;
                    miusThread.start();
                    break;
                case MotionEvent.ACTION_UP:
                    // UP and MOVE touch the flag only once a thread of that kind exists. A MOVE
                    // after UP sets the flag again, but the earlier thread may already have left
                    // its loop.
                    if (null != miusThread) {
                        isOnLongClick = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (null != miusThread) {
                        isOnLongClick = true;
                    }
                    break;
            }
        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    plusThread = new PlusThread();
                    isOnLongClick = true;
                    plusThread.start();
                    break;
                case MotionEvent.ACTION_UP:
                    if (null != plusThread) {
                        isOnLongClick = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (null != plusThread) {
                        isOnLongClick = true;
                    }
                    break;
            }
        }
    }
    public void onStop(){
        super.onStop();
    }
    /**
     * Undoes the registration made in onCreateView, so each view holds the receiver exactly once.
     */
    public void onDestroyView(){
        super.onDestroyView();
        getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
    }
    public void onDestroy(){
        super.onDestroy();
    }
    /**
     * Checks the shared flag every 100 ms and ends within about one sleep after ACTION_UP clears
     * it. super.run() is Thread's own run, which does nothing when no Runnable was given.
     */
    class MiusThread extends Thread {
        @Override
        public void run() {
            while (isOnLongClick) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }
    /**
     * Same loop as MiusThread, driven by the same flag.
     */
    class PlusThread extends Thread {
        @Override
        public void run() {
            while (isOnLongClick) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }
}
