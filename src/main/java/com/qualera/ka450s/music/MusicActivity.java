/*
 * Shows and edits a ten-band equalizer and a key shift, and sends each change over the Bluetooth
 * socket held by the application object. The values live in MainActivity's shared lists: EQ_F
 * holds a frequency index, EQ_Q holds Q times ten, and EQ_dB holds gain where 120 means 0 dB. A
 * seek bar drag, a band button, or a held add/sub button does three things: it puts a band into
 * EQ_num and a parameter kind into tvParmTitle's tag, updates the shared list and labels, and
 * calls SendEQdata to write a 15-byte frame for that band. The Flat flag gates both the write-back
 * from seek bars and every send, and it stays false while musicinit fills the widgets from the
 * lists. Holding add or sub starts a thread that posts a step message to myHandler every 100 ms.
 */
package com.qualera.ka450s.music;

import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualera.ka450s.R;
import com.qualera.ka450s.bar.OutData;
import com.qualera.ka450s.bluetooth.usesocket.UseSocket;
import com.qualera.ka450s.main.MainActivity;

import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * The class is itself the listener for its seek bars and clickable views, so every widget wired in
 * initLintener is dispatched through onProgressChanged or onClick by view id.
 */
public class MusicActivity  extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private static final String TAG = "MusicActivity";
    /**
     * Key shift sent by SendEQdata1. The mode buttons keep it within 0 to 10, with 5 as the reset
     * value, and musicinit overwrites it from MainActivity.OtherSys index 17.
     */
    public int num = 5;

    View view;
    protected Context mContext;
    /**
     * The three key buttons: decrease, reset to 5, increase.
     */
    Button[] Modebtn = new Button[3];
    SeekBar trackSeekbar1, trackSeekbar2, trackSeekbar3, trackSeekbar4, trackSeekbar5, trackSeekbar6, trackSeekbar7, trackSeekbar8, trackSeekbar9, trackSeekbar10;
    TextView tvChGain1, tvChGain2, tvChGain3, tvChGain4, tvChGain5, tvChGain6, tvChGain7, tvChGain8, tvChGain9, tvChGain10, musiccahnggetone;
    Button btnChFreq1, btnChFreq2, btnChFreq3, btnChFreq4, btnChFreq5, btnChFreq6, btnChFreq7, btnChFreq8, btnChFreq9, btnChFreq10;
    Button btnChQ1, btnChQ2, btnChQ3, btnChQ4, btnChQ5, btnChQ6, btnChQ7, btnChQ8, btnChQ9, btnChQ10;
    Button btnParmAdd, btnParmSub;
    /**
     * Band index chosen in the gain panel. onProgressChanged updates tvParm only when the moved
     * bar has this index.
     */
    int bartext;
    RadioGroup musicrg;
    public static Boolean Flau;
    /**
     * Handles two actions. A refresh reloads every widget from MainActivity's lists and turns
     * sending back on; a language change relabels the panel.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.refreshFriend1")) {
                musicinit();
                inittvParmTitle();
                // Raised only after musicinit, whose setProgress calls would otherwise store and
                // send every band.
                Flat = true;
            }else if(action.equals("action.Language")){
                setTextLanguage();
                inittvParmTitle();
            }
        }
    };
    /**
     * Last frame built. Each send allocates a fresh array, so a frame already handed to an OutData
     * thread is not overwritten by the next one.
     */
    byte[] SendbutterMusic;
    /**
     * Its tag records which parameter add/sub change: 1 frequency, 2 Q, 3 gain. highlowBottomAdd
     * and highlowBottomSub read it back as a string.
     */
    TextView tvParmTitle;
    TextView tvParm;
    /**
     * Index 0 to 9 of the band that SendEQdata sends. Every band selection, seek bar move and
     * add/sub step overwrites it.
     */
    int EQ_num = 0;
    int Excited = 0;
    /**
     * Gate for onProgressChanged and both send methods; it is false while widgets are filled
     * programmatically.
     */
    Boolean Flat = false;
    /**
     * True only while the gain panel is selected, which lets a seek bar move also update tvParm.
     */
    Boolean musicflag = false;
    int radionum = 0;
    /**
     * Read from the application object in onCreateView and again in onResume. A null socket makes
     * both send methods do nothing.
     */
    BluetoothSocket socket;
    public OutputStream os = null;
    LinearLayout musicChangeLay, musseekbar8, musseekbar9, musseekbar10;
    MiusThread miusThread;
    PlusThread plusThread;
    /**
     * Shared by both repeat threads: true while add or sub is held.
     */
    boolean isOnLongClick;
    UseSocket useSocket;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.music, container, false);
        // The application object must be a UseSocket, or this cast throws ClassCastException.
        useSocket =(UseSocket) this.getActivity().getApplication();
        MainActivity.eqreset.setVisibility(View.VISIBLE);
        socket =useSocket.getBluetoothSocket();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refreshFriend1");
        filter.addAction("action.Language");
        // The receiver is registered here and unregistered in onDestroyView, so each view has it
        // once.
        this.getActivity().registerReceiver(mRefreshBroadcastReceiver, filter);//注册广播
        // initLintener must run first, because it looks up tvParmTitle, tvParm and the band
        // buttons that inittvParmTitle and setTextLanguage use.
        initLintener();
        inittvParmTitle();
        setTextLanguage();
        return view;
    }

    /**
     * Sets the page title, panel title and key label for language 0 or 1; any other value leaves
     * the texts unchanged. The panel tag is reset to 1 (frequency) to match the band-1 frequency
     * title.
     */
    private void setTextLanguage() {
        tvParmTitle.setTag(1);
        if(MainActivity.Language==0){
            MainActivity.tvtitle.setText("音乐");
            tvParmTitle.setText("频率 - 1");
            musiccahnggetone.setText("音乐变调");
        }else if(MainActivity.Language==1){
            MainActivity.tvtitle.setText("Mucic");
            tvParmTitle.setText("Freq - 1");
            musiccahnggetone.setText("Misic Key");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Read again here, so sends after a resume use whichever socket the application object
        // holds now.
        socket =useSocket.getBluetoothSocket();
        // musicinit clears Flat first, so its setProgress calls neither write back nor send. Flat
        // is raised only on the next line.
        musicinit();
        inittvParmTitle();
        Flat = true;
    }
    public int eqmode;
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (Flat == true) {
            switch (seekBar.getId()) {
                case R.id.track_seekbar1:
                    EQ_num = 0;
                    // Stored gain is twice the bar position; progress 60 stores 120, which shows
                    // as 0.0dB.
                    MainActivity.EQ_dB.set(EQ_num, progress * 2);
                    tvChGain1.setText(String.format("%.1fdB", (progress - 60) * 0.2));
                    break;
                case R.id.track_seekbar2:
                    EQ_num = 1;
                    MainActivity.EQ_dB.set(EQ_num, progress * 2);
                    tvChGain2.setText(String.format("%.1fdB", (progress - 60) * 0.2));
                    break;
                case R.id.track_seekbar3:
                    EQ_num = 2;
                    MainActivity.EQ_dB.set(EQ_num, progress * 2);
                    tvChGain3.setText(String.format("%.1fdB", (progress - 60) * 0.2));
                    break;
                case R.id.track_seekbar4:
                    EQ_num =3;
                    MainActivity.EQ_dB.set(EQ_num, progress * 2);
                    tvChGain4.setText(String.format("%.1fdB", (progress - 60) * 0.2));
                    break;
                case R.id.track_seekbar5:
                    EQ_num = 4;
                    MainActivity.EQ_dB.set(EQ_num, progress * 2);
                    tvChGain5.setText(String.format("%.1fdB", (progress - 60)*0.2));
                    break;
                case R.id.track_seekbar6:
                    EQ_num = 5;
                    MainActivity.EQ_dB.set(EQ_num, progress * 2);
                    tvChGain6.setText(String.format("%.1fdB", (progress - 60) * 0.2));
                    break;
                case R.id.track_seekbar7:
                    EQ_num = 6;
                    MainActivity.EQ_dB.set(EQ_num, progress * 2);
                    tvChGain7.setText(String.format("%.1fdB", (progress - 60)* 0.2));
                    break;
                case R.id.track_seekbar8:
                    EQ_num = 7;
                    MainActivity.EQ_dB.set(EQ_num, progress * 2);
                    tvChGain8.setText(String.format("%.1fdB", (progress -60 )*0.2));
                    break;
                case R.id.track_seekbar9:
                    EQ_num = 8;
                    MainActivity.EQ_dB.set(EQ_num, progress * 2);
                    tvChGain9.setText(String.format("%.1fdB", (progress -60) * 0.2));
                    break;
                case R.id.track_seekbar10:
                    EQ_num = 9;
                    MainActivity.EQ_dB.set(EQ_num, progress * 2);
                    tvChGain10.setText(String.format("%.1fdB", (progress - 60 )* 0.2));
                    break;

            }

            // tvParm mirrors the bar only when the gain panel is open for this same band.
            if (musicflag == true && EQ_num==bartext) {
                tvParm.setText(String.format("%.1fdB", (progress -60)* 0.2));
            }
            // Sends the band just moved, since the case above set EQ_num. An id that matches no
            // case leaves EQ_num at its previous band.
            SendEQdata();

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Steps the selected parameter of the band named by the view's tag down one unit, with a
     * floor, then updates its label and sends. The view is btnParmSub, whose tag was copied from a
     * band button by the *BottomSetting methods or inittvParmTitle, so it must parse to 1..10.
     */
    public void highlowBottomSub(View view) {
        int position = Integer.valueOf(view.getTag().toString()) - 1;
        // SendEQdata sends EQ_num, which a seek bar moved since may have changed.
        EQ_num = position;
        // The panel tag picks the parameter: "1" frequency index, "2" Q, "3" gain. The values set
        // with setTag(int) are compared here through toString.
        String title = tvParmTitle.getTag().toString();
        switch (title) {
            case "1":
                int freqIndex = MainActivity.EQ_F.get(position);
                // Floor at index 0, which intPin shows as 20 Hz.
                if (freqIndex <= 0 ) {
                    freqIndex = 0;
                } else {
                    freqIndex = freqIndex - 1;
                }
                MainActivity.EQ_F.set(position, freqIndex);
                // The shown value goes through intPin; for example, index 300 gives (300 − 130) ×
                // 2 + 150 = 490 Hz.
                tvParm.setText(intPin(freqIndex) + "Hz");
                switch (view.getTag().toString()) {
                    case "1":
                        btnChFreq1.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "2":
                        btnChFreq2.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "3":
                        btnChFreq3.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "4":
                        btnChFreq4.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "5":
                        btnChFreq5.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "6":
                        btnChFreq6.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "7":
                        btnChFreq7.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "8":
                        btnChFreq8.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "9":
                        btnChFreq9.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "10":
                        btnChFreq10.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                }
                break;
            case "2":
                int q = MainActivity.EQ_Q.get(position);

                // Q is stored as ten times its shown value, with a floor of 3, i.e. 0.3. A stored
                // 25 steps down to 24 and shows 2.4.
                if (q <=3) {
                    q = 3;
                } else {
                   q= sub(q,1);
                }
                MainActivity.EQ_Q.set(position, q);
                tvParm.setText(String.format("%.1f",q*1.0/10));
                switch (view.getTag().toString()) {
                    case "1":
                        btnChQ1.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "2":
                        btnChQ2.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "3":
                        btnChQ3.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "4":
                        btnChQ4.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "5":
                        btnChQ5.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "6":
                        btnChQ6.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "7":
                        btnChQ7.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "8":
                        btnChQ8.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "9":
                        btnChQ9.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "10":
                        btnChQ10.setText(String.format("%.1f", q*1.0/10));
                        break;
                }
                break;
            case "3":

                int gain = MainActivity.EQ_dB.get(position);
                // Gain moves in steps of 2 because the seek bars hold half the stored value. The
                // floor 0 shows (0 − 120) × 0.1 = −12.0dB.
                if (gain <= 0) {
                    gain = 0;
                } else {
                    gain = gain - 2;
                }
                MainActivity.EQ_dB.set(position, gain);
                tvParm.setText(String.format("%.1fdB", (gain-120) * 0.1));
                // When the progress changes, moving the matching seek bar also runs
                // onProgressChanged. With Flat true, that writes the same value back, refreshes
                // the band's gain label and sends.
                switch (view.getTag().toString()) {
                    case "1":
                        trackSeekbar1.setProgress(MainActivity.EQ_dB.get(position) / 2);
                        break;
                    case "2":
                        trackSeekbar2.setProgress(MainActivity.EQ_dB.get(position)/ 2);
                        break;
                    case "3":
                        trackSeekbar3.setProgress(MainActivity.EQ_dB.get(position) / 2);
                        break;
                    case "4":
                        trackSeekbar4.setProgress(MainActivity.EQ_dB.get(position) /2);
                        break;
                    case "5":
                        trackSeekbar5.setProgress(MainActivity.EQ_dB.get(position) /2);
                        break;
                    case "6":
                        trackSeekbar6.setProgress(MainActivity.EQ_dB.get(position) / 2);
                        break;
                    case "7":
                        trackSeekbar7.setProgress(MainActivity.EQ_dB.get(position) / 2);
                        break;
                    case "8":
                        trackSeekbar8.setProgress(MainActivity.EQ_dB.get(position)/2);
                        break;
                    case "9":
                        trackSeekbar9.setProgress(MainActivity.EQ_dB.get(position) / 2);
                        break;
                    case "10":
                        trackSeekbar10.setProgress(MainActivity.EQ_dB.get(position)/ 2);
                        break;

                }
                break;
        }
        // Sends even when the value was already at its floor and did not change.
        SendEQdata();

    }

    /**
     * Mirror of highlowBottomSub: the same tag rules, but one unit up with a ceiling per
     * parameter.
     */
    public void highlowBottomAdd(View view) {
        int position = Integer.valueOf(view.getTag().toString()) - 1;
        EQ_num = position;
        String title = tvParmTitle.getTag().toString();
        switch (title) {
            case "1":
                int freqIndex = MainActivity.EQ_F.get(position);
                // Ceiling 2855, which intPin maps to (2855 − 1255) × 10 + 4000 = 20000 Hz.
                if (freqIndex >= 2855) {
                    freqIndex = 2855;
                } else {
                    freqIndex = freqIndex + 1;
                }
                MainActivity.EQ_F.set(position, freqIndex);
                tvParm.setText(intPin(freqIndex) + "Hz");
                switch (view.getTag().toString()) {
                    case "1":
                        btnChFreq1.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "2":
                        btnChFreq2.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "3":
                        btnChFreq3.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "4":
                        btnChFreq4.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "5":
                        btnChFreq5.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "6":
                        btnChFreq6.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "7":
                        btnChFreq7.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "8":
                        btnChFreq8.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "9":
                        btnChFreq9.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                    case "10":
                        btnChFreq10.setText(String.format("%dHz", intPin(freqIndex)));
                        break;
                }
                break;
            case "2":
                int q = MainActivity.EQ_Q.get(position);
                // Ceiling 150, shown as 15.0; add(149, 1) gives 150.
                if (q >= 150) {
                    q = 150;
                } else {
                    q = add(q, 1);
                }
                MainActivity.EQ_Q.set(position, q);
                tvParm.setText(String.format("%.1f",q*1.0/10));
                switch (view.getTag().toString()) {
                    case "1":
                        btnChQ1.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "2":
                        btnChQ2.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "3":
                        btnChQ3.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "4":
                        btnChQ4.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "5":
                        btnChQ5.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "6":
                        btnChQ6.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "7":
                        btnChQ7.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "8":
                        btnChQ8.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "9":
                        btnChQ9.setText(String.format("%.1f", q*1.0/10));
                        break;
                    case "10":
                        btnChQ10.setText(String.format("%.1f", q*1.0/10));
                        break;
                }
                break;
            case "3":

                int gain = MainActivity.EQ_dB.get(position);
                // Ceiling 240 shows (240 − 120) × 0.1 = 12.0dB, so gain spans −12.0 to +12.0 dB in
                // 0.2 dB steps.
                if (gain >= 240) {
                    gain = 240;
                } else {
                    gain = gain + 2;
                }
                MainActivity.EQ_dB.set(position, gain);
                tvParm.setText(String.format("%.1fdB", (gain-120) * 0.1));
                switch (view.getTag().toString()) {
                    case "1":
                        trackSeekbar1.setProgress(MainActivity.EQ_dB.get(position) / 2);
                        break;
                    case "2":
                        trackSeekbar2.setProgress(MainActivity.EQ_dB.get(position) / 2);
                        break;
                    case "3":
                        trackSeekbar3.setProgress(MainActivity.EQ_dB.get(position) / 2);
                        break;
                    case "4":
                        trackSeekbar4.setProgress(MainActivity.EQ_dB.get(position) /2);
                        break;
                    case "5":
                        trackSeekbar5.setProgress(MainActivity.EQ_dB.get(position)/2);
                        break;
                    case "6":
                        trackSeekbar6.setProgress(MainActivity.EQ_dB.get(position)/2);
                        break;
                    case "7":
                        trackSeekbar7.setProgress(MainActivity.EQ_dB.get(position)/2);
                        break;
                    case "8":
                        trackSeekbar8.setProgress(MainActivity.EQ_dB.get(position) /2);
                        break;
                    case "9":
                        trackSeekbar9.setProgress(MainActivity.EQ_dB.get(position) / 2);
                        break;
                    case "10":
                        trackSeekbar10.setProgress(MainActivity.EQ_dB.get(position) / 2);
                        break;

                }
                break;
        }
        SendEQdata();

    }

    /**
     * Builds a 15-byte frame for band EQ_num and hands it to a new OutData thread. Nothing is sent
     * unless a socket exists, Flat is true and MainActivity.Flam is set. Bytes 0–8 are fixed; 9 is
     * the band, 10 Q, 11 gain, 12–13 the frequency index high byte then low byte, and 14 a
     * checksum.
     */
    public void SendEQdata() {
        if (socket != null&&Flat==true&&MainActivity.Flam) {
            SendbutterMusic =new byte[15];
            SendbutterMusic[0] = (byte) 0xa5;
            SendbutterMusic[1] = (byte) 0x67;
            SendbutterMusic[2] = (byte) 0x33;
            SendbutterMusic[3] = (byte) 0x31;
            SendbutterMusic[4] = (byte) 0x31;
            SendbutterMusic[5] = (byte) 0x30;
            SendbutterMusic[6] = (byte) 0x08;
            SendbutterMusic[7] = (byte) 0x02;
            SendbutterMusic[8] = (byte) 0x01;
            SendbutterMusic[9] = (byte) EQ_num;   //通道数第i个数据
            // Q up to 150 and gain up to 240 each fit one unsigned byte. The cast keeps the low
            // eight bits, so 240 goes out as 0xF0.
            SendbutterMusic[10] = (byte) MainActivity.EQ_Q.get(EQ_num).intValue();//Q值
            SendbutterMusic[11] = (byte) MainActivity.EQ_dB.get(EQ_num).intValue();//增益
            // The frequency index is split big-endian: 2855 gives 11 and 39.
            SendbutterMusic[12] = (byte) (MainActivity.EQ_F.get(EQ_num)/256);//high level频率
            SendbutterMusic[13] = (byte) (MainActivity.EQ_F.get(EQ_num) % 256);//low level频率
            // Sum of bytes 7–13 truncated to eight bits. Java adds the signed byte values, which
            // yields the same low byte. Example: band 2 (EQ_num 1), Q 20, gain 120, index 300 give
            // 2+1+1+20+120+1+44 = 189, sent as 0xBD.
            SendbutterMusic[14] = (byte) (SendbutterMusic[7] + SendbutterMusic[8] + SendbutterMusic[9] + SendbutterMusic[10] + SendbutterMusic[11] + SendbutterMusic[12] + SendbutterMusic[13]);//校验值
            new OutData(socket, SendbutterMusic).start();
        }
    }

    /**
     * Sends the key shift num in an 11-byte frame, under the same three conditions as SendEQdata.
     * Byte 10 is the sum of bytes 7–9 truncated to a byte; for num 5 that is 8 + 10 + 5 = 23.
     */
    public void SendEQdata1() {
        if (socket != null&&Flat==true&&MainActivity.Flam) {
            SendbutterMusic =new byte[11];
            SendbutterMusic[0] = (byte) 0xa5;
            SendbutterMusic[1] = (byte) 0x67;
            SendbutterMusic[2] = (byte) 0x33;
            SendbutterMusic[3] = (byte) 0x31;
            SendbutterMusic[4] = (byte) 0x31;
            SendbutterMusic[5] = (byte) 0x30;
            SendbutterMusic[6] = (byte) 0x04;
            SendbutterMusic[7] = (byte) 0x08;
            SendbutterMusic[8] = (byte) 0x0a;
            SendbutterMusic[9] = (byte) num;
            SendbutterMusic[10] = (byte) (SendbutterMusic[7] + SendbutterMusic[8] + SendbutterMusic[9]);
            new OutData(socket, SendbutterMusic).start();
        }
    }

    /**
     * Opens the Q panel for the tapped band: tag 2, EQ_num from the view's tag, and add/sub tagged
     * with the same band. Unlike the frequency and gain versions, it leaves musicChangeLay's
     * visibility as it is, and it sends nothing.
     */
    public void eqBottomSetting(View view) {
        musicflag = false;

        if (MainActivity.Language == 0) {
            tvParmTitle.setText("Q值 - " + view.getTag());
        } else if (MainActivity.Language == 1) {
            tvParmTitle.setText("Q - " + view.getTag());
        }
        tvParmTitle.setTag(2);
        EQ_num = Integer.valueOf(view.getTag().toString()) -1;
        // Q is shown in tenths: stored 14 shows 1.4.
        tvParm.setText(String.format("%.1f", MainActivity.EQ_Q.get(EQ_num)*1.0/10 ));
        btnParmAdd.setTag(view.getTag());
        btnParmSub.setTag(view.getTag());
    }

    /**
     * Opens the gain panel for the tapped band. Besides EQ_num, it stores the band in bartext and
     * sets musicflag, so later seek bar moves on this band keep tvParm current.
     */
    public void ZYBottomSetting(View view) {
       musicflag = true;
        musicChangeLay.setVisibility(View.VISIBLE);
        if (MainActivity.Language == 0) {
            tvParmTitle.setText("增益 - " + view.getTag());
        } else if (MainActivity.Language == 1) {
            tvParmTitle.setText("G - " + view.getTag());
        }
        tvParmTitle.setTag(3);
        EQ_num = Integer.valueOf(view.getTag().toString()) - 1;
        bartext = Integer.valueOf(view.getTag().toString()) - 1;
        // Built from the stored gain: 150 shows 3.0dB.
        tvParm.setText(String.format("%.1f", (MainActivity.EQ_dB.get(EQ_num)-120)*0.1)+"dB");
        btnParmAdd.setTag(view.getTag());
        btnParmSub.setTag(view.getTag());
    }

    /**
     * Opens the frequency panel for the tapped band and shows its index converted by intPin.
     * Selecting a band sends nothing; the first add/sub step does.
     */
    public void hzBottomSetting(View view) {
        musicflag = false;
        musicChangeLay.setVisibility(View.VISIBLE);
        if (MainActivity.Language == 0) {
            tvParmTitle.setText("频率 - " + view.getTag());
        } else if (MainActivity.Language == 1) {
            tvParmTitle.setText("Freq" + view.getTag());
        }
        tvParmTitle.setTag(1);
        EQ_num = Integer.valueOf(view.getTag().toString()) - 1;
        tvParm.setText(intPin(MainActivity.EQ_F.get(EQ_num))+"Hz");
        btnParmAdd.setTag(view.getTag());
        btnParmSub.setTag(view.getTag());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ch_gain1:
                ZYBottomSetting(v);
                break;
            case R.id.tv_ch_gain2:
                ZYBottomSetting(v);
                break;
            case R.id.tv_ch_gain3:
                ZYBottomSetting(v);
                break;
            case R.id.tv_ch_gain4:
                ZYBottomSetting(v);
                break;
            case R.id.tv_ch_gain5:
                ZYBottomSetting(v);
                break;
            case R.id.tv_ch_gain6:
                ZYBottomSetting(v);
                break;
            case R.id.tv_ch_gain7:
                ZYBottomSetting(v);
                break;
            case R.id.tv_ch_gain8:
                ZYBottomSetting(v);
                break;
            case R.id.tv_ch_gain9:
                ZYBottomSetting(v);
                break;
            case R.id.tv_ch_gain10:
                ZYBottomSetting(v);
                break;
            case R.id.btn_ch_freq1:
                hzBottomSetting(v);
                break;
            case R.id.btn_ch_freq2:
                hzBottomSetting(v);
                break;
            case R.id.btn_ch_freq3:
                hzBottomSetting(v);
                break;
            case R.id.btn_ch_freq4:
                hzBottomSetting(v);
                break;
            case R.id.btn_ch_freq5:
                hzBottomSetting(v);
                break;
            case R.id.btn_ch_freq6:
                hzBottomSetting(v);
                break;
            case R.id.btn_ch_freq7:
                hzBottomSetting(v);
                break;
            case R.id.btn_ch_freq8:
                hzBottomSetting(v);
                break;
            case R.id.btn_ch_freq9:
                hzBottomSetting(v);
                break;
            case R.id.btn_ch_freq10:
                hzBottomSetting(v);
                break;
            case R.id.btn_ch_q1:
                eqBottomSetting(v);
                break;
            case R.id.btn_ch_q2:
                eqBottomSetting(v);
                break;
            case R.id.btn_ch_q3:
                eqBottomSetting(v);
                break;
            case R.id.btn_ch_q4:
                eqBottomSetting(v);
                break;
            case R.id.btn_ch_q5:
                eqBottomSetting(v);
                break;
            case R.id.btn_ch_q6:
                eqBottomSetting(v);
                break;
            case R.id.btn_ch_q7:
                eqBottomSetting(v);
                break;
            case R.id.btn_ch_q8:
                eqBottomSetting(v);
                break;
            case R.id.btn_ch_q9:
                eqBottomSetting(v);
                break;
            case R.id.btn_ch_q10:
                eqBottomSetting(v);
                break;

            case R.id.btn_parm_add:
                highlowBottomAdd(v);
                break;
            case R.id.btn_parm_sub:
                highlowBottomSub(v);
                break;
            case  R.id.music_mode1:
             // Floor 0; a tap at 0 sends nothing.
             if(num > 0) {
                 num--;
                 Log.i(TAG, "NUM值" + num);
                 SendEQdata1();
             }
                break;
            case  R.id.music_mode2:
                // Resets the shift to 5 and sends, even if it was already 5.
                num=5;
                Log.i(TAG, "NUM值" + num);
                SendEQdata1();
                break;
            case  R.id.music_mode3:
                // Ceiling 10; a tap at 10 sends nothing.
                if(num < 10) {
                    num++;
                    Log.d(TAG, "NUM值" + num);
                    SendEQdata1();
                }
                break;
        }
    }


    /**
     * The parameter panel is reset to band 1's frequency: its title and tag, the value and the
     * button tags.
     */
    public void inittvParmTitle() {
        // Clearing musicflag stops seek bar moves from writing into tvParm, which now shows a
        // frequency.
        musicflag = false;
        tvParmTitle.setTag(1);
        if (MainActivity.Language == 0) {
            tvParmTitle.setText("频率 - 1");
        } else if (MainActivity.Language == 1) {
            tvParmTitle.setText("Freq - 1");
        }
        // The band index is read from btnChFreq1's tag rather than fixed, so EQ_num is 0 only when
        // that tag parses to 1.
        EQ_num = Integer.valueOf(btnChFreq1.getTag().toString()) - 1;
        tvParm.setText(intPin(MainActivity.EQ_F.get(EQ_num))+"Hz");

        btnParmAdd.setTag(btnChFreq1.getTag());
        btnParmSub.setTag(btnChFreq1.getTag());
    }

    /**
     * Looks up every widget in the inflated view and registers this fragment as its listener. It
     * needs view to be set by onCreateView, and it clears Flat so nothing is sent until onResume
     * raises it.
     */
    public void initLintener() {
        Flat = false;

        Modebtn[0]=(Button)view.findViewById(R.id.music_mode1);
        Modebtn[0].setOnClickListener(this);
        Modebtn[1]=(Button)view.findViewById(R.id.music_mode2);
        Modebtn[1].setOnClickListener(this);
        Modebtn[2]=(Button)view.findViewById(R.id.music_mode3);
        Modebtn[2].setOnClickListener(this);

        musicChangeLay = (LinearLayout) view.findViewById(R.id.music_change_lay);

        musseekbar8 = (LinearLayout) view.findViewById(R.id.layout_track_seekbar_8);
        musseekbar9 = (LinearLayout) view.findViewById(R.id.layout_track_seekbar_9);
        musseekbar10 = (LinearLayout) view.findViewById(R.id.layout_track_seekbar_10);

        // Bands 8 to 10 are hidden, but their widgets are still looked up and wired, and musicinit
        // still loads their values.
        musseekbar8.setVisibility(View.GONE);
        musseekbar9.setVisibility(View.GONE);
        musseekbar10.setVisibility(View.GONE);

        tvParm = (TextView) view.findViewById(R.id.tv_parm);
        musiccahnggetone=(TextView) view.findViewById(R.id.music_changetone);
        trackSeekbar1 = (SeekBar) view.findViewById(R.id.track_seekbar1);
        trackSeekbar2 = (SeekBar) view.findViewById(R.id.track_seekbar2);
        trackSeekbar3 = (SeekBar) view.findViewById(R.id.track_seekbar3);
        trackSeekbar4 = (SeekBar) view.findViewById(R.id.track_seekbar4);
        trackSeekbar5 = (SeekBar) view.findViewById(R.id.track_seekbar5);
        trackSeekbar6 = (SeekBar) view.findViewById(R.id.track_seekbar6);
        trackSeekbar7 = (SeekBar) view.findViewById(R.id.track_seekbar7);
        trackSeekbar8 = (SeekBar) view.findViewById(R.id.track_seekbar8);
        trackSeekbar9 = (SeekBar) view.findViewById(R.id.track_seekbar9);
        trackSeekbar10 = (SeekBar) view.findViewById(R.id.track_seekbar10);

        trackSeekbar1.setOnSeekBarChangeListener(this);
        trackSeekbar2.setOnSeekBarChangeListener(this);
        trackSeekbar3.setOnSeekBarChangeListener(this);
        trackSeekbar4.setOnSeekBarChangeListener(this);
        trackSeekbar5.setOnSeekBarChangeListener(this);
        trackSeekbar6.setOnSeekBarChangeListener(this);
        trackSeekbar7.setOnSeekBarChangeListener(this);
        trackSeekbar8.setOnSeekBarChangeListener(this);
        trackSeekbar9.setOnSeekBarChangeListener(this);
        trackSeekbar10.setOnSeekBarChangeListener(this);

        tvChGain1 = (TextView) view.findViewById(R.id.tv_ch_gain1);
        tvChGain2 = (TextView) view.findViewById(R.id.tv_ch_gain2);
        tvChGain3 = (TextView) view.findViewById(R.id.tv_ch_gain3);
        tvChGain4 = (TextView) view.findViewById(R.id.tv_ch_gain4);
        tvChGain5 = (TextView) view.findViewById(R.id.tv_ch_gain5);
        tvChGain6 = (TextView) view.findViewById(R.id.tv_ch_gain6);
        tvChGain7 = (TextView) view.findViewById(R.id.tv_ch_gain7);
        tvChGain8 = (TextView) view.findViewById(R.id.tv_ch_gain8);
        tvChGain9 = (TextView) view.findViewById(R.id.tv_ch_gain9);
        tvChGain10 = (TextView) view.findViewById(R.id.tv_ch_gain10);

        tvChGain1.setOnClickListener(this);
        tvChGain2.setOnClickListener(this);
        tvChGain3.setOnClickListener(this);
        tvChGain4.setOnClickListener(this);
        tvChGain5.setOnClickListener(this);
        tvChGain6.setOnClickListener(this);
        tvChGain7.setOnClickListener(this);
        tvChGain8.setOnClickListener(this);
        tvChGain9.setOnClickListener(this);
        tvChGain10.setOnClickListener(this);

        btnChFreq1 = (Button) view.findViewById(R.id.btn_ch_freq1);
        btnChFreq2 = (Button) view.findViewById(R.id.btn_ch_freq2);
        btnChFreq3 = (Button) view.findViewById(R.id.btn_ch_freq3);
        btnChFreq4 = (Button) view.findViewById(R.id.btn_ch_freq4);
        btnChFreq5 = (Button) view.findViewById(R.id.btn_ch_freq5);
        btnChFreq6 = (Button) view.findViewById(R.id.btn_ch_freq6);
        btnChFreq7 = (Button) view.findViewById(R.id.btn_ch_freq7);
        btnChFreq8 = (Button) view.findViewById(R.id.btn_ch_freq8);
        btnChFreq9 = (Button) view.findViewById(R.id.btn_ch_freq9);
        btnChFreq10 = (Button) view.findViewById(R.id.btn_ch_freq10);

        btnChQ1 = (Button) view.findViewById(R.id.btn_ch_q1);
        btnChQ2 = (Button) view.findViewById(R.id.btn_ch_q2);
        btnChQ3 = (Button) view.findViewById(R.id.btn_ch_q3);
        btnChQ4 = (Button) view.findViewById(R.id.btn_ch_q4);
        btnChQ5 = (Button) view.findViewById(R.id.btn_ch_q5);
        btnChQ6 = (Button) view.findViewById(R.id.btn_ch_q6);
        btnChQ7 = (Button) view.findViewById(R.id.btn_ch_q7);
        btnChQ8 = (Button) view.findViewById(R.id.btn_ch_q8);
        btnChQ9 = (Button) view.findViewById(R.id.btn_ch_q9);
        btnChQ10 = (Button) view.findViewById(R.id.btn_ch_q10);

        btnParmAdd = (Button) view.findViewById(R.id.btn_parm_add);
        btnParmSub = (Button) view.findViewById(R.id.btn_parm_sub);
        tvParmTitle = (TextView) view.findViewById(R.id.tv_parm_title);

        btnChFreq1.setOnClickListener(this);
        btnChFreq2.setOnClickListener(this);
        btnChFreq3.setOnClickListener(this);
        btnChFreq4.setOnClickListener(this);
        btnChFreq5.setOnClickListener(this);
        btnChFreq6.setOnClickListener(this);
        btnChFreq7.setOnClickListener(this);
        btnChFreq8.setOnClickListener(this);
        btnChFreq9.setOnClickListener(this);
        btnChFreq10.setOnClickListener(this);
        btnChQ1.setOnClickListener(this);
        btnChQ2.setOnClickListener(this);
        btnChQ3.setOnClickListener(this);
        btnChQ4.setOnClickListener(this);
        btnChQ5.setOnClickListener(this);
        btnChQ6.setOnClickListener(this);
        btnChQ7.setOnClickListener(this);
        btnChQ8.setOnClickListener(this);
        btnChQ9.setOnClickListener(this);
        btnChQ10.setOnClickListener(this);
        btnParmAdd.setOnClickListener(this);
        btnParmSub.setOnClickListener(this);
        tvParmTitle.setOnClickListener(this);
        // These touch listeners return true, so the framework does not run the buttons' own click
        // handling. Steps on add and sub therefore come only from the repeat threads, the first
        // about 100 ms after the press.
        btnParmSub.setOnTouchListener(new CompentOnTouch());
        btnParmAdd.setOnTouchListener(new CompentOnTouch());

    }

    /**
     * Fills every bar, gain label, Q button and frequency button from MainActivity's lists, then
     * reads eqmode and num from OtherSys. Flat is cleared first so the setProgress calls neither
     * write back nor send; callers raise it afterwards. EQ_dB, EQ_Q and EQ_F each need at least
     * ten entries.
     */
    public void musicinit() {
        Flat = false;
        trackSeekbar1.setProgress(MainActivity.EQ_dB.get(0)/2);
        trackSeekbar2.setProgress(MainActivity.EQ_dB.get(1) / 2);
        trackSeekbar3.setProgress(MainActivity.EQ_dB.get(2) /2);
        trackSeekbar4.setProgress(MainActivity.EQ_dB.get(3)/2);
        trackSeekbar5.setProgress(MainActivity.EQ_dB.get(4)/2);
        trackSeekbar6.setProgress(MainActivity.EQ_dB.get(5) /2 );
        trackSeekbar7.setProgress(MainActivity.EQ_dB.get(6) /2);
        trackSeekbar8.setProgress(MainActivity.EQ_dB.get(7)/2);
        trackSeekbar9.setProgress(MainActivity.EQ_dB.get(8)/2);
        trackSeekbar10.setProgress(MainActivity.EQ_dB.get(9)/2);

        // Labels are computed from the stored value, not from the bar: 130 shows (130 − 120) × 0.1
        // = 1.0dB.
        tvChGain1.setText(String.format("%.1fdB", (MainActivity.EQ_dB.get(0)-120)* 0.1));
        tvChGain2.setText(String.format("%.1fdB", (MainActivity.EQ_dB.get(1)-120)* 0.1));
        tvChGain3.setText(String.format("%.1fdB", (MainActivity.EQ_dB.get(2)-120)* 0.1));
        tvChGain4.setText(String.format("%.1fdB", (MainActivity.EQ_dB.get(3)-120 )* 0.1));
        tvChGain5.setText(String.format("%.1fdB", (MainActivity.EQ_dB.get(4)-120)* 0.1));
        tvChGain6.setText(String.format("%.1fdB", (MainActivity.EQ_dB.get(5)-120)* 0.1));
        tvChGain7.setText(String.format("%.1fdB", (MainActivity.EQ_dB.get(6)-120 )* 0.1));
        tvChGain8.setText(String.format("%.1fdB", (MainActivity.EQ_dB.get(7)-120)* 0.1));
        tvChGain9.setText(String.format("%.1fdB", (MainActivity.EQ_dB.get(8)-120)* 0.1));
        tvChGain10.setText(String.format("%.1fdB", (MainActivity.EQ_dB.get(9)-120)* 0.1));


        // Q text is the stored tenth-unit value divided by ten, so 7 shows 0.7.
        btnChQ1.setText(String.format("%.1f", MainActivity.EQ_Q.get(0) *1.0/10));
        btnChQ2.setText(String.format("%.1f",MainActivity.EQ_Q.get(1) * 1.0/10));
        btnChQ3.setText(String.format("%.1f",MainActivity.EQ_Q.get(2) * 1.0/10));
        btnChQ4.setText(String.format("%.1f",MainActivity.EQ_Q.get(3)* 1.0/10));
        btnChQ5.setText(String.format("%.1f", MainActivity.EQ_Q.get(4) *1.0/10));
        btnChQ6.setText(String.format("%.1f",MainActivity.EQ_Q.get(5)* 1.0/10));
        btnChQ7.setText(String.format("%.1f", MainActivity.EQ_Q.get(6) *1.0/10));
        btnChQ8.setText(String.format("%.1f", MainActivity.EQ_Q.get(7)* 1.0/10));
        btnChQ9.setText(String.format("%.1f", MainActivity.EQ_Q.get(8)* 1.0/10));
        btnChQ10.setText(String.format("%.1f", MainActivity.EQ_Q.get(9)  *1.0/10));
        btnChFreq1.setText(String.format("%dHz", intPin(MainActivity.EQ_F.get(0))));
        btnChFreq2.setText(String.format("%dHz", intPin(MainActivity.EQ_F.get(1))));
        btnChFreq3.setText(String.format("%dHz", intPin(MainActivity.EQ_F.get(2))));
        btnChFreq4.setText(String.format("%dHz", intPin(MainActivity.EQ_F.get(3))));
        btnChFreq5.setText(String.format("%dHz", intPin(MainActivity.EQ_F.get(4))));
        btnChFreq6.setText(String.format("%dHz", intPin(MainActivity.EQ_F.get(5))));
        btnChFreq7.setText(String.format("%dHz", intPin(MainActivity.EQ_F.get(6))));
        btnChFreq8.setText(String.format("%dHz", intPin(MainActivity.EQ_F.get(7))));
        btnChFreq9.setText(String.format("%dHz",  intPin(MainActivity.EQ_F.get(8))));
        btnChFreq10.setText(String.format("%dHz", intPin( MainActivity.EQ_F.get(9))));
        // OtherSys needs at least 19 entries for these two reads.
        eqmode=MainActivity.OtherSys.get(18);
        num=MainActivity.OtherSys.get(17);
    }

    //加法
    public static int add(int v1, int v2) {
        // Adds through BigDecimal and converts back with intValue. For the Q steps here this
        // equals v1 + v2, e.g. add(149, 1) = 150; a sum beyond int range keeps only its low 32
        // bits, as intValue does.
        BigDecimal b1 = new BigDecimal(Integer.toString(v1));
        BigDecimal b2 = new BigDecimal(Integer.toString(v2));
        return b1.add(b2).intValue();
    }
    //减法
    public static int sub(int v1, int v2) {
        // Subtracts the same way. sub(4, 1) = 3, the lowest Q the floor in highlowBottomSub
        // allows.
        BigDecimal b1 = new BigDecimal(Integer.toString(v1));
        BigDecimal b2 = new BigDecimal(Integer.toString(v2));
        return b1.subtract(b2).intValue();
    }

    /**
     * Passes the raw action of add or sub to onTouchChange under the names "plus" and "mius". Any
     * other view id is ignored, but the event is still consumed.
     */
    class CompentOnTouch implements View.OnTouchListener {

        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (view.getId()) {
                case R.id.btn_parm_add:
                    onTouchChange("plus", motionEvent.getAction());
                    break;
                case R.id.btn_parm_sub:
                    onTouchChange("mius", motionEvent.getAction());
                    break;
            }
            return true;
        }
    }

    /**
     * DOWN starts a thread that repeats every 100 ms until UP or CANCEL clears isOnLongClick and
     * the thread. Both threads share that one flag.
     */
    private void onTouchChange(String button, int action) {
        // Only "mius" selects the sub side; any other string takes the plus branch.
        if ("mius".equals(button)) {
            if (action == MotionEvent.ACTION_DOWN) {
                miusThread = new MiusThread();
                // The flag is raised before start, so the new thread's first loop check passes.
                isOnLongClick = true;
                miusThread.start();

            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // After release the reference is null, so a later MOVE cannot raise the flag
                // again.
                if (null != miusThread) {
                    isOnLongClick = false;
                    miusThread = null;
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // MOVE keeps the flag raised while this side has a live press.
                if (null != miusThread)
                    isOnLongClick = true;
            }
        } else {

            // Same sequence for the add button with plusThread. Both sides share isOnLongClick, so
            // releasing one clears the flag the other is looping on.
            if (action == MotionEvent.ACTION_DOWN) {
                plusThread = new PlusThread();
                isOnLongClick = true;
                plusThread.start();

            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (null != plusThread) {
                    isOnLongClick = false;
                    plusThread = null;
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (null != plusThread)
                    isOnLongClick = true;
            }

        }
    }

    /**
     * Posts message 1 to myHandler every 100 ms while the press lasts; the step itself runs in the
     * handler, not on this thread.
     */
    class MiusThread extends Thread {
        public void run() {
            // The loop checks the flag only after each sleep, so after UP it may send one more
            // message. A thread that a later press or a release replaced stops.
            while (isOnLongClick && miusThread == this) {
                try {
                    sleep(100);
                    myHandler.sendEmptyMessage(1);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    /**
     * Same loop as MiusThread, posting message 2 for the add step.
     */
    class PlusThread extends Thread {
        public void run() {
            // The first message goes out only after the first 100 ms sleep.
            while (isOnLongClick && plusThread == this) {
                try {
                    sleep(100);
                    myHandler.sendEmptyMessage(2);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    /**
     * Created with no looper argument, it binds to the looper of the thread that builds the
     * fragment and runs the steps there. Message 1 steps down through btnParmSub and 2 steps up
     * through btnParmAdd, each using that button's band tag.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    highlowBottomSub(btnParmSub);
                    break;
                case 2:
                    highlowBottomAdd(btnParmAdd);
                    break;
            }
        }
    };
    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this call must stay paired one to one with the registration.
     */
    public void  onDestroyView(){
        super.onDestroyView();
        this.getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
    }
    /**
     * Maps a frequency index 0–2855 to the Hz value shown, with a coarser step in each range. The
     * ranges are: 0–129 step 1 from 20, 130–304 step 2 from 150, 305–604 step 3 from 500, 605–1254
     * step 4 from 1400, and 1255 up step 10 from 4000. Examples: 129 → 149, 604 → 1397, 1255 →
     * 4000. EQ_F keeps the index; the result is only displayed.
     */
    public int intPin(int pos){
        if(pos < 130){
            pos = pos + 20;
        }else if(pos >= 130 && pos < 305){
            pos = (pos - 130) * 2 +150;
        }else if(pos >= 305 && pos  < 605){
            pos = (pos - 305) * 3 + 500;
        }else if(pos >= 605 && pos  < 1255){
            pos = (pos - 605) * 4 + 1400;
        }else {
            // Everything from 1255 up falls here, including any index above the 2855 ceiling kept
            // by highlowBottomAdd.
            pos = (pos - 1255) * 10 + 4000;
        }
        return pos;
    }
}
