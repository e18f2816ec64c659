/*
 * Shows and edits three parametric EQ bands and an effect mode for a Bluetooth-connected device,
 * sending each change as a framed byte packet through OutData. The band values live in
 * MainActivity's EQ_dB, EQ_Q and EQ_F lists at indices 20 to 22, and the effect mode lives in
 * OtherSys at index 11. Seek bars set band gain. The frequency, Q and gain buttons choose which
 * parameter a shared plus/minus panel steps, and holding plus or minus starts a thread that posts
 * a step every 100 ms to a Handler, which applies it. Flat is cleared while stored values are
 * loaded into the widgets and set again afterwards, so loading neither writes back nor transmits.
 * A broadcast either reloads everything from MainActivity or relabels for the current language and
 * resets the selection.
 */
package com.qualera.ka450s.effect;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualera.ka450s.R;
import com.qualera.ka450s.bar.OutData;
import com.qualera.ka450s.bluetooth.usesocket.UseSocket;
import com.qualera.ka450s.main.MainActivity;

import java.math.BigDecimal;

/**
 * The fragment is its own seek bar and click listener, so one instance receives every widget event
 * and dispatches on the view id.
 */
public class EffectActivity extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private static final String TAG = "EffectActivity";
    protected Context mContext;
    SeekBar trackeffectSeekbar1, trackeffectSeekbar2, trackeffectSeekbar3;
    Button btneffectChFreq1, btneffectChFreq2, btneffectChFreq3, btneffectChQ1, btneffectChQ2, btneffectChQ3, btneffectParmAdd, btneffectParmSub;
    TextView tveffectChGain1, tveffectChGain2, tveffectChGain3, tveffectParmTitle, tveffectParm, effectmodel;
    LinearLayout layouteffectTrackBottom;

    /**
     * The Application object cast to UseSocket, used only to fetch the current BluetoothSocket. A
     * null socket blocks both send methods.
     */
    UseSocket useSocket;
    BluetoothSocket socket;
    View view;
    RadioButton effect_type1, effect_type2;
    RadioGroup effectrg;
    /**
     * Mode code that Modelchange sends and that is stored at OtherSys index 11: effect_type1 gives
     * 0 and effect_type2 gives 4.
     */
    int radionum = 0;
    /**
     * Zero-based band (0 to 2) of the last control used. SendEQdata reads index EQ_num + 20 from
     * the MainActivity lists, so EQ_num must name the changed band before each send.
     */
    int EQ_num = 0;
    int effeqmode = 0;//均衡模式
    /**
     * Gate for writing and sending. While it is false, onProgressChanged ignores setProgress calls
     * made during loading, and SendEQdata and Modelchange send nothing.
     */
    Boolean Flat = false;
    int effectst;
    /**
     * True only while the gain parameter is selected in the panel, which lets onProgressChanged
     * mirror slider moves into tveffectParm.
     */
    boolean effectflag = false;//标识放大/Q值
    /**
     * Band chosen by ZYBottomSetting, compared with the moved slider's band before mirroring its
     * gain.
     */
    int bartext;
    /**
     * Each send allocates a new array, so a packet already handed to OutData is not overwritten by
     * a later send.
     */
    byte[] SendbutterMike;
    public static Boolean Flae = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroyView, so the two must stay
        // paired.
        mContext = getActivity();
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        view = inflater.inflate(R.layout.effect, container, false);
        // This cast requires the app's Application class to be UseSocket. Any other class throws
        // ClassCastException here.
        useSocket = (UseSocket) this.getActivity().getApplication();
        MainActivity.eqreset.setVisibility(View.VISIBLE);
        IntentFilter ift = new IntentFilter();
        ift.addAction("action.refreshFriend3");
        ift.addAction("action.Language");
        getActivity().registerReceiver(mRefreshBroadcastReceiver, ift);

        // Must follow inflation, because initLintener looks widgets up in view. initEffParmTitle
        // then uses the widgets that initLintener found.
        initLintener();
        initEffParmTitle();

        return view;
    }

    private void setTextLanguage() {
        // Language 0 selects the Chinese labels and 1 the English ones. Any other value leaves the
        // labels unchanged.
        if (MainActivity.Language == 0) {
            MainActivity.tvtitle.setText("效果");
            tveffectParmTitle.setText("频率 - 1");
            effectmodel.setText("效果模式");
        } else if (MainActivity.Language == 1) {
            MainActivity.tvtitle.setText("Effect");
            tveffectParmTitle.setText("Freq - 1");
            effectmodel.setText("Effect Model");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a connection made while the fragment was hidden is picked
        // up.
        socket = useSocket.getBluetoothSocket();
        setTextLanguage();
        // effectinit and seekbarinit each clear Flat before moving widgets. Flat is set to true
        // only after all loading, so the restored values are not sent back to the device.
        effectinit();
        seekbarinit();
        initEffParmTitle();
        Flat = true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // onProgressChanged also fires for setProgress calls whenever the value changes, which is
        // why loading depends on Flat being false.
        if (Flat) {
            switch (seekBar.getId()) {
                case R.id.trackeffect_seekbar1:
                    EQ_num = 0;
                    // The stored gain is progress × 2, so raw 0 to 240 maps to −12 to +12 dB. For
                    // example, progress 75 stores 150 and displays (75 − 60) × 0.2 = 3.0dB, which
                    // matches (150 − 120) × 0.1.
                    MainActivity.EQ_dB.set(EQ_num + 20, progress * 2);
                    tveffectChGain1.setText(String.format("%.1fdB", (progress - 60) * 0.2));
                    break;
                case R.id.trackeffect_seekbar2:
                    EQ_num = 1;
                    MainActivity.EQ_dB.set(EQ_num + 20, progress * 2);
                    tveffectChGain2.setText(String.format("%.1fdB", (progress - 60) * 0.2));
                    break;
                case R.id.trackeffect_seekbar3:
                    EQ_num = 2;
                    MainActivity.EQ_dB.set(EQ_num + 20, progress * 2);
                    tveffectChGain3.setText(String.format("%.1fdB", (progress - 60) * 0.2));
                    break;
            }
            // Mirrors the value only when the panel shows gain for this same band.
            if (effectflag == true && EQ_num == bartext)//判断是否要调节增益
                tveffectParm.setText(String.format("%.1fdB", (progress - 60) * 0.2));
            // Sends the band just assigned to EQ_num, carrying its current Q, gain and frequency.
            SendEQdata();
        }
    }

    public void highlowBottomSub(View view) {//低于
        // The +/- buttons carry the band tag ("1" to "3") that the select methods copied from the
        // band's own button. Subtracting 1 gives list offsets 0 to 2.
        int band = Integer.valueOf(view.getTag().toString()) - 1;
        // SendEQdata sends EQ_num, which a seek bar moved since may have changed.
        EQ_num = band;
        // The select methods store the title tag as an Integer 1, 2 or 3, whose toString gives
        // "1", "2" or "3" to match these cases: frequency, Q and gain.
        switch (tveffectParmTitle.getTag().toString()) {
            case "1":
                // The frequency index steps down by one and stops at 0. Only the display is
                // converted to Hz, through intPin.
                if (MainActivity.EQ_F.get(band + 20) <= 0) {
                    MainActivity.EQ_F.set(band + 20, 0);
                } else {
                    MainActivity.EQ_F.set(band + 20, MainActivity.EQ_F.get(band+20)-1);
                }
                tveffectParm.setText(intPin(MainActivity.EQ_F.get(band + 20)) + "Hz");
                // Only the button of the band being edited gets its label refreshed.
                switch (view.getTag().toString()) {
                    case "1":
                        btneffectChFreq1.setText(String.format("%dHz", intPin(MainActivity.EQ_F.get(band + 20))));
                        break;
                    case "2":
                        btneffectChFreq2.setText(String.format("%dHz", intPin(MainActivity.EQ_F.get(band + 20))));
                        break;
                    case "3":
                        btneffectChFreq3.setText(String.format("%dHz", intPin(MainActivity.EQ_F.get(band + 20))));
                        break;
                }
                SendEQdata();
                break;
            case "2":
                // Q is stored as ten times its value. It steps down by one and stops at 3, shown
                // as 0.3. For example, 4 becomes 3 and displays "0.3".
                if (MainActivity.EQ_Q.get(band + 20) > 3)//Q值低至0.3
                    MainActivity.EQ_Q.set(band + 20, sub(MainActivity.EQ_Q.get(band+20),1));
                else {
                    MainActivity.EQ_Q.set(band + 20, 3);
                }
                tveffectParm.setText(String.format("%.1f", MainActivity.EQ_Q.get(band + 20) / 10.0));
                switch (view.getTag().toString()) {
                    case "1":
                        btneffectChQ1.setText(String.format("%.1f", MainActivity.EQ_Q.get(band + 20) / 10.0));
                        break;
                    case "2":
                        btneffectChQ2.setText(String.format("%.1f", MainActivity.EQ_Q.get(band + 20) / 10.0));
                        break;
                    case "3":
                        btneffectChQ3.setText(String.format("%.1f", MainActivity.EQ_Q.get(band + 20) / 10.0));
                        break;
                }
                SendEQdata();
                break;
            case "3":
                // Gain steps by 2 raw units (0.2 dB, one slider step) and stops at 0, which is −12
                // dB.
                if (MainActivity.EQ_dB.get(band + 20) <= 0)//增益低至-12dB
                    MainActivity.EQ_dB.set(band + 20, 0);
                else {
                    MainActivity.EQ_dB.set(band + 20, sub(MainActivity.EQ_dB.get(band+20),2));
                }
                tveffectParm.setText(String.format("%.1fdB", (MainActivity.EQ_dB.get(band + 20) - 120) * 0.1));
                // This branch calls no send of its own. setProgress triggers onProgressChanged,
                // which stores and sends the value. If the progress does not change, for example
                // at the 0 floor, nothing is sent.
                switch (view.getTag().toString()) {
                    case "1":
                        trackeffectSeekbar1.setProgress(MainActivity.EQ_dB.get(band + 20) / 2);
                        break;
                    case "2":
                        trackeffectSeekbar2.setProgress(MainActivity.EQ_dB.get(band + 20) / 2);
                        break;
                    case "3":
                        trackeffectSeekbar3.setProgress(MainActivity.EQ_dB.get(band + 20) / 2);
                        break;
                }
                break;
        }

    }
    /**
     * Maps a frequency index to Hz in piecewise-linear segments: 1 Hz steps below index 130, then
     * 2, 3, 4 and 10 Hz steps. For example, index 700 gives (700 − 605) × 4 + 1400 = 1780 Hz.
     */
    public int intPin(int index) {
        int hz;
        // Segment boundaries: indices 0–129 give 20–149 Hz, 130–304 give 150–498 Hz, 305–604 give
        // 500–1397 Hz, and 605–1254 give 1400–3996 Hz.
        if (index < 130) {
            hz = index + 20;
        } else if (index >= 130 && index < 305) {
            hz = (index - 130) * 2 + 150;
        } else if (index >= 305 && index < 605) {
            hz = (index - 305) * 3 + 500;
        } else if (index >= 605 && index < 1255) {
            hz = (index - 605) * 4 + 1400;
        } else {
            // At the upper limit of 2855 used by highlowBottomAdd, this gives (2855 − 1255) × 10 +
            // 4000 = 20000 Hz.
            hz = (index - 1255) * 10 + 4000;
        }
        return hz;
    }
    public void highlowBottomAdd(View view) {//高于
        int band = Integer.valueOf(view.getTag().toString()) - 1;
        EQ_num = band;
        switch (tveffectParmTitle.getTag().toString()) {
            case "1":
                // Ceiling of 2855, the same index that intPin maps to 20000 Hz.
                if (MainActivity.EQ_F.get(band + 20) >= 2855) {
                    MainActivity.EQ_F.set(band + 20, 2855);
                } else {
                    MainActivity.EQ_F.set(band + 20, MainActivity.EQ_F.get(band+20)+1);
                }
                tveffectParm.setText(intPin(MainActivity.EQ_F.get(band + 20)) + "Hz");
                switch (view.getTag().toString()) {
                    case "1":
                        btneffectChFreq1.setText(String.format("%dHz", intPin(MainActivity.EQ_F.get(band + 20))));
                        break;
                    case "2":
                        btneffectChFreq2.setText(String.format("%dHz", intPin(MainActivity.EQ_F.get(band + 20))));
                        break;
                    case "3":
                        btneffectChFreq3.setText(String.format("%dHz", intPin(MainActivity.EQ_F.get(band + 20))));
                        break;
                }
                // Unlike highlowBottomSub, the frequency and Q branches here rely on the single
                // SendEQdata call after the switch.
                break;
            case "2":
                // Ceiling of 150, which is Q 15.0.
                if (MainActivity.EQ_Q.get(band + 20) < 150)//高至Q值15
                    MainActivity.EQ_Q.set(band + 20, add(MainActivity.EQ_Q.get(band+20),1));
                else {
                    MainActivity.EQ_Q.set(band + 20, 150);
                }
                tveffectParm.setText(String.format("%.1f", MainActivity.EQ_Q.get(band + 20) / 10.0));
                switch (view.getTag().toString()) {
                    case "1":
                        btneffectChQ1.setText(String.format("%.1f", MainActivity.EQ_Q.get(band + 20) / 10.0));
                        break;
                    case "2":
                        btneffectChQ2.setText(String.format("%.1f", MainActivity.EQ_Q.get(band + 20) / 10.0));
                        break;
                    case "3":
                        btneffectChQ3.setText(String.format("%.1f", MainActivity.EQ_Q.get(band + 20) / 10.0));
                        break;
                }
                break;
            case "3":
                // Ceiling of 240 raw, which is +12 dB. setProgress below also moves the slider, so
                // onProgressChanged stores and sends the value as well.
                if (MainActivity.EQ_dB.get(band + 20) < 240)//增益高至12dB
                    MainActivity.EQ_dB.set(band + 20, add(MainActivity.EQ_dB.get(band+20),2));
                else {
                    MainActivity.EQ_dB.set(band + 20, 240);
                }
                tveffectParm.setText(String.format("%.1fdB", (MainActivity.EQ_dB.get(band + 20) - 120) * 0.1));
                switch (view.getTag().toString()) {
                    case "1":
                        trackeffectSeekbar1.setProgress(MainActivity.EQ_dB.get(band + 20) / 2);
                        break;
                    case "2":
                        trackeffectSeekbar2.setProgress(MainActivity.EQ_dB.get(band + 20) / 2);
                        break;
                    case "3":
                        trackeffectSeekbar3.setProgress(MainActivity.EQ_dB.get(band + 20) / 2);
                        break;
                }
                break;
        }
        // One packet covers whichever parameter changed, because it carries the band's Q, gain and
        // frequency together.
        SendEQdata();
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The refresh path finds the widgets and attaches the listeners again, reloads every
            // value, and only then reopens the Flat gate.
            if (action.equals("action.refreshFriend3")) {
                socket = useSocket.getBluetoothSocket();
                initLintener();
                effectinit();
                seekbarinit();
                initEffParmTitle();
                Flat = true;
            } else if (action.equals("action.Language")) {
                setTextLanguage();
                initEffParmTitle();
            }
        }
    };


    public void SendEQdata() {    //均衡发送数据
        // Sends only with a socket, after loading has finished (Flat), and while MainActivity.Flam
        // is true.
        if ((socket != null) && (Flat == true) && (MainActivity.Flam == true)) {
            SendbutterMike = new byte[15];//发送数据缓冲区
            SendbutterMike[0] = (byte) 0xa5;
            SendbutterMike[1] = 0x67;
            SendbutterMike[2] = 0x33;
            SendbutterMike[3] = 0x31;
            SendbutterMike[4] = 0x31;
            SendbutterMike[5] = 0x30;
            // A length of 8 counts bytes 7 through 14: command, channel count, band, Q, gain, the
            // two frequency bytes and the checksum.
            SendbutterMike[6] = 0x08;//长度
            SendbutterMike[7] = 0x04;//命令
            SendbutterMike[8] = 0x01;//通道数
            SendbutterMike[9] = (byte) EQ_num;//组别
            // Q (at most 150) and raw gain (at most 240) each fit in one byte. Values above 127
            // are sent as their unsigned bit patterns.
            SendbutterMike[10] = (byte) (int) MainActivity.EQ_Q.get(EQ_num + 20);//Q值
            SendbutterMike[11] = (byte) (int) MainActivity.EQ_dB.get(EQ_num + 20);//增益
            // The frequency index is split into a high and a low byte. For example, 2855 becomes
            // 11 (11 × 256 = 2816) and 39.
            SendbutterMike[12] = (byte) (MainActivity.EQ_F.get(EQ_num + 20) / 256);
            SendbutterMike[13] = (byte) (MainActivity.EQ_F.get(EQ_num + 20) % 256);
            // The checksum is the low eight bits of the sum of bytes 7 to 13. The byte cast keeps
            // those bits correct even when signed bytes make the sum negative.
            SendbutterMike[14] = (byte) ((SendbutterMike[7] + SendbutterMike[8] + SendbutterMike[9] + SendbutterMike[10] + SendbutterMike[11] + SendbutterMike[12] + SendbutterMike[13]) % 256);
            new OutData(socket, SendbutterMike).start();
        }
    }

    /**
     * Selects Q for the band named by the tapped button's tag and shows its current value.
     * effectflag is cleared so slider moves no longer overwrite the panel.
     */
    public void eqBottomSetting(View view) {//Q值
        effectflag = false;
        if (MainActivity.Language == 0)
            tveffectParmTitle.setText("Q值 - " + view.getTag());
        else if (MainActivity.Language == 1)
            tveffectParmTitle.setText("Q - " + view.getTag());
        // The tag 2 makes highlowBottomSub and highlowBottomAdd take their Q branch.
        tveffectParmTitle.setTag(2);
        EQ_num = Integer.valueOf(view.getTag().toString()) - 1;

        tveffectParm.setText(String.format("%.1f", MainActivity.EQ_Q.get(EQ_num + 20) / 10.0));
        // Copies the band tag onto plus and minus, so stepping edits the same band that was
        // selected.
        btneffectParmAdd.setTag(view.getTag());
        btneffectParmSub.setTag(view.getTag());

    }

    /**
     * The only selector that sets effectflag and bartext, so only the gain panel follows the
     * slider of its band.
     */
    public void ZYBottomSetting(View view) {//增益
        effectflag = true;
        if (MainActivity.Language == 0)
            tveffectParmTitle.setText("增益 - " + view.getTag());
        else if (MainActivity.Language == 1)
            tveffectParmTitle.setText("G - " + view.getTag());
        tveffectParmTitle.setTag(3);
        EQ_num = Integer.valueOf(view.getTag().toString()) - 1;
        bartext = Integer.valueOf(view.getTag().toString()) - 1;
        tveffectParm.setText(String.format("%.1f", (MainActivity.EQ_dB.get(EQ_num + 20) - 120) * 0.1) + "dB");
        btneffectParmAdd.setTag(view.getTag());
        btneffectParmSub.setTag(view.getTag());

    }

    /**
     * Selects the frequency parameter (tag 1) for the tapped band and shows its Hz value through
     * intPin.
     */
    public void hzBottomSetting(View view) {//频率
        effectflag = false;
        if (MainActivity.Language == 0)
            tveffectParmTitle.setText("频率 - " + view.getTag());
        else if (MainActivity.Language == 1)
            tveffectParmTitle.setText("Freq - " + view.getTag());
        tveffectParmTitle.setTag(1);
        EQ_num = Integer.valueOf(view.getTag().toString()) - 1;
        tveffectParm.setText(intPin(MainActivity.EQ_F.get(EQ_num + 20)) + "Hz");
        btneffectParmAdd.setTag(view.getTag());
        btneffectParmSub.setTag(view.getTag());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {//效果模式选择
            case R.id.effect_type1:
                // Each mode radio unchecks the other one in code. The mode is stored in OtherSys
                // index 11 before sending, so seekbarinit restores it later.
                radionum = 0;
                Flae = false;
                MainActivity.OtherSys.set(11,radionum);
                effect_type2.setChecked(false);
                Modelchange();
                break;
            case R.id.effect_type2:
                radionum = 4;
                Flae = false;
                effect_type1.setChecked(false);
                MainActivity.OtherSys.set(11,radionum);
                Modelchange();
                break;
            case R.id.tveffect_ch_gain1:
            case R.id.tveffect_ch_gain2:
            case R.id.tveffect_ch_gain3://增益
                ZYBottomSetting(view);
                break;
            // Tapping the title is registered but has no effect.
            case R.id.tveffect_parm_title:
                break;
            case R.id.btneffect_ch_freq1:
            case R.id.btneffect_ch_freq2:
            case R.id.btneffect_ch_freq3://频率
                hzBottomSetting(view);
                break;
            case R.id.btneffect_ch_q1:
            case R.id.btneffect_ch_q2:
            case R.id.btneffect_ch_q3://Q值
                eqBottomSetting(view);
                break;
            case R.id.btneffect_parm_sub://减
                highlowBottomSub(view);
                break;
            case R.id.btneffect_parm_add://加
                highlowBottomAdd(view);
                break;
        }
    }

    private void Modelchange() {
        // Uses the same three-part gate as SendEQdata.
        if ((socket != null) && (Flat == true) && (MainActivity.Flam == true)) {
            SendbutterMike = new byte[11];//发送数据缓冲区
            SendbutterMike[0] = (byte) 0xa5;
            SendbutterMike[1] = 0x67;
            SendbutterMike[2] = 0x33;
            SendbutterMike[3] = 0x31;
            SendbutterMike[4] = 0x31;
            SendbutterMike[5] = 0x30;
            // A length of 4 counts bytes 7 through 10.
            SendbutterMike[6] = 0x04;//长度
            SendbutterMike[7] = 0x04;//命令
            SendbutterMike[8] = 0x1b;
            SendbutterMike[9] = (byte) radionum;//组别
            // No modulo is applied here; the byte cast keeps the low eight bits of the sum, giving
            // the same checksum rule as SendEQdata.
            SendbutterMike[10] = (byte) (SendbutterMike[7] + SendbutterMike[8] + SendbutterMike[9]);
            // Logs radionum + 1, so the mode shows as 1 or 5.
            Log.i(TAG, "效果模式" + (radionum + 1));
            new OutData(socket, SendbutterMike).start();
        }
    }

    /**
     * Default selection is band 1 frequency, taken from btneffectChFreq1's tag, which must parse
     * as an integer. The panel's title is set to match.
     */
    public void initEffParmTitle() {
        effectflag = false;
        if (MainActivity.Language == 0)
            tveffectParmTitle.setText("频率 - 1");
        else if (MainActivity.Language == 1)
            tveffectParmTitle.setText("Freq - 1");
        tveffectParmTitle.setTag(1);
        EQ_num = Integer.valueOf(btneffectChFreq1.getTag().toString()) - 1;
        tveffectParm.setText(intPin(MainActivity.EQ_F.get(EQ_num + 20)) + "Hz");
        btneffectParmAdd.setTag(btneffectChFreq1.getTag());
        btneffectParmSub.setTag(btneffectChFreq1.getTag());
    }

    public void initLintener() {

        // Clears Flat before listeners are attached. The caller sets it to true after loading.
        Flat = false;//关闭效果器的单击事件
        trackeffectSeekbar1 = (SeekBar) view.findViewById(R.id.trackeffect_seekbar1);
        trackeffectSeekbar2 = (SeekBar) view.findViewById(R.id.trackeffect_seekbar2);
        trackeffectSeekbar3 = (SeekBar) view.findViewById(R.id.trackeffect_seekbar3);
        tveffectChGain1 = (TextView) view.findViewById(R.id.tveffect_ch_gain1);
        tveffectChGain2 = (TextView) view.findViewById(R.id.tveffect_ch_gain2);
        tveffectChGain3 = (TextView) view.findViewById(R.id.tveffect_ch_gain3);
        btneffectChFreq1 = (Button) view.findViewById(R.id.btneffect_ch_freq1);
        btneffectChFreq2 = (Button) view.findViewById(R.id.btneffect_ch_freq2);
        btneffectChFreq3 = (Button) view.findViewById(R.id.btneffect_ch_freq3);
        btneffectChQ1 = (Button) view.findViewById(R.id.btneffect_ch_q1);
        btneffectChQ2 = (Button) view.findViewById(R.id.btneffect_ch_q2);
        btneffectChQ3 = (Button) view.findViewById(R.id.btneffect_ch_q3);
        btneffectParmAdd = (Button) view.findViewById(R.id.btneffect_parm_add);
        btneffectParmSub = (Button) view.findViewById(R.id.btneffect_parm_sub);
        tveffectParmTitle = (TextView) view.findViewById(R.id.tveffect_parm_title);
        layouteffectTrackBottom = (LinearLayout) view.findViewById(R.id.layouteffect_track_bottom);
        tveffectParm = (TextView) view.findViewById(R.id.tveffect_parm);
        effectmodel = (TextView) view.findViewById(R.id.effect_model);
        trackeffectSeekbar1.setOnSeekBarChangeListener(this);
        trackeffectSeekbar2.setOnSeekBarChangeListener(this);
        trackeffectSeekbar3.setOnSeekBarChangeListener(this);
        tveffectChGain1.setOnClickListener(this);
        tveffectChGain2.setOnClickListener(this);
        tveffectChGain3.setOnClickListener(this);
        effect_type1 = (RadioButton) view.findViewById(R.id.effect_type1);
        effect_type2 = (RadioButton) view.findViewById(R.id.effect_type2);
        effect_type1.setOnClickListener(this);
        effect_type2.setOnClickListener(this);
        btneffectChFreq1.setOnClickListener(this);
        btneffectChFreq2.setOnClickListener(this);
        btneffectChFreq3.setOnClickListener(this);
        btneffectChQ1.setOnClickListener(this);
        btneffectChQ2.setOnClickListener(this);
        btneffectChQ3.setOnClickListener(this);
        btneffectParmAdd.setOnClickListener(this);
        btneffectParmSub.setOnClickListener(this);
        tveffectParmTitle.setOnClickListener(this);
        // These touch listeners return true, which consumes the events, so the view's own touch
        // handling, including click detection, does not run. Plus and minus stepping comes from
        // the touch threads.
        btneffectParmSub.setOnTouchListener(new CompentOnTouch());
        btneffectParmAdd.setOnTouchListener(new CompentOnTouch());
    }

    public void effectinit() {
        Flat = false;//关闭效果器的单击事件
        // Raw gain divided by 2 gives the progress. For example, raw 120 gives progress 60, which
        // is 0.0 dB.
        trackeffectSeekbar1.setProgress(MainActivity.EQ_dB.get(20) / 2);
        trackeffectSeekbar2.setProgress(MainActivity.EQ_dB.get(21) / 2);
        trackeffectSeekbar3.setProgress(MainActivity.EQ_dB.get(22) / 2);
        tveffectChGain1.setText(String.format("%.1fdB", (MainActivity.EQ_dB.get(20) - 120) * 0.1));
        tveffectChGain2.setText(String.format("%.1fdB", (MainActivity.EQ_dB.get(21) - 120) * 0.1));
        tveffectChGain3.setText(String.format("%.1fdB", (MainActivity.EQ_dB.get(22) - 120) * 0.1));
        btneffectChQ1.setText(String.format("%.1f", MainActivity.EQ_Q.get(20) / 10.0));
        btneffectChQ2.setText(String.format("%.1f", MainActivity.EQ_Q.get(21) / 10.0));
        btneffectChQ3.setText(String.format("%.1f", MainActivity.EQ_Q.get(22) / 10.0));
        btneffectChFreq1.setText(String.format("%dHz", intPin(MainActivity.EQ_F.get(20))));
        btneffectChFreq2.setText(String.format("%dHz", intPin(MainActivity.EQ_F.get(21))));
        btneffectChFreq3.setText(String.format("%dHz", intPin(MainActivity.EQ_F.get(22))));
        // Reads the equalizer mode at OtherSys index 18 into effeqmode.
        effeqmode = MainActivity.OtherSys.get(18);//均衡模式
    }

    //效果模式
    public void seekbarinit() {
        // Checking a radio button in code should not send a mode packet, so the gate is closed
        // first.
        Flat = false;
        effectst = MainActivity.OtherSys.get(11);//效果模式
        Log.i(TAG, "seekbarinit: " + effectst);
        effect_type1.setChecked(false);
        effect_type2.setChecked(false);
        // Only codes 0 and 4 check a button. Any other stored value leaves both unchecked.
        switch (effectst) {
            case 0:
                effect_type1.setChecked(true);
                break;
            case 4:
                effect_type2.setChecked(true);
                break;
        }
    }

    /**
     * 提供精确的加法运算。
     *
     * @param a  被加数
     * @param b1 加数
     * @return 两个参数的和
     */

    public static int add(int a, int b1) {
        // The result equals a + b for all ints, including the wrap past the int range, because
        // intValue keeps only the low 32 bits.
        BigDecimal b = new BigDecimal(Integer.toString(a));
        BigDecimal b2 = new BigDecimal(Integer.toString(b1));
        return b.add(b2).intValue();
    }

    /**
     * 提供精确的减法运算。
     *
     * @param a  被减数
     * @param b1 减数
     * @return 两个参数的差
     */

    public static int sub(int a, int b1) {
        // Likewise, the result equals a − b, with the same 32-bit wrap.
        BigDecimal b = new BigDecimal(Integer.toString(a));
        BigDecimal b2 = new BigDecimal(Integer.toString(b1));
        return b.subtract(b2).intValue();
    }
    /**
     * Routes the plus and minus buttons by view id to onTouchChange. That method treats any mark
     * other than "mius" as plus.
     */
    class CompentOnTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (view.getId()) {
                case R.id.btneffect_parm_add:
                    onTouchChange("plus", motionEvent.getAction());
                    break;
                case R.id.btneffect_parm_sub:
                    onTouchChange("mius", motionEvent.getAction());
                    break;
            }
            return true;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * A single flag is shared by both repeat threads. Each thread also checks that it is still the
     * current instance in its field.
     */
    boolean isOnLongClick;
    PlusThread plusThread;
    MiusThread miusThread;

    private void onTouchChange(String mark, int eventAction) {
        if ("mius".equals(mark)) {
            // Each press starts a new thread. Release or cancel clears the shared flag and the
            // thread, which ends the loop after its current sleep.
            if (eventAction == MotionEvent.ACTION_DOWN) {
                miusThread = new MiusThread();
                isOnLongClick = true;
                miusThread.start();
            } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {
                if (miusThread != null) {
                    isOnLongClick = false;
                    miusThread = null;
                }
            } else if (eventAction == MotionEvent.ACTION_MOVE) {
                if (miusThread != null) {
                    isOnLongClick = true;
                }
            }
        } else {
            // Mirrors the minus branch using plusThread.
            if (eventAction == MotionEvent.ACTION_DOWN) {
                plusThread = new PlusThread();
                isOnLongClick = true;
                plusThread.start();
            } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {
                if (plusThread != null) {
                    isOnLongClick = false;
                    plusThread = null;
                }
            } else if (eventAction == MotionEvent.ACTION_MOVE) {
                if (plusThread != null) {
                    isOnLongClick = true;
                }
            }
        }
    }

    class MiusThread extends Thread {
        @Override
        public void run() {
            // The loop sleeps 100 ms before each step. A tap released within 100 ms still gives
            // one step, and holding gives about ten steps per second. A thread that a later press
            // replaced, or a release cleared, stops.
            while (isOnLongClick && miusThread == this) {
                try {
                    Thread.sleep(100);
                    // Message 1 tells myHandler to step down. It is posted after each sleep even
                    // if the button was released during that sleep.
                    myHandler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }

        }
    }

    class PlusThread extends Thread {
        @Override
        public void run() {
            // Mirrors MiusThread, posting message 2 so the handler steps up.
            while (isOnLongClick && plusThread == this) {
                try {
                    Thread.sleep(100);
                    myHandler.sendEmptyMessage(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }
    }

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * the fragment. The step methods therefore update views on that thread, not on the repeat
     * threads.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Passes the minus or plus button itself, whose tag names the band being
                    // edited.
                    highlowBottomSub(btneffectParmSub);
                    break;
                case 2:
                    highlowBottomAdd(btneffectParmAdd);
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceiver call in onCreateView.
        getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
    }
}
