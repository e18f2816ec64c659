/*
 * Drives the main control page of a Bluetooth-connected audio unit. It offers music, mic and
 * effect volume controls with plus and minus buttons, an exciter checkbox, eight user modes, nine
 * music input sources and MP3 playback buttons. Each user action updates the shared settings list
 * MainActivity.OtherSys. When a socket exists and MainActivity.Flam is true, the action also
 * builds a short byte frame and sends it through an OutData thread. Broadcasts from elsewhere make
 * the page reload its widgets from OtherSys, re-enable the input buttons, switch language or
 * update the MP3 panel, while the Flat field keeps those reloads from sending anything.
 */
package com.qualera.ka450s.main;

import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.qualera.ka450s.R;
import com.qualera.ka450s.bar.OutData;
import com.qualera.ka450s.bar.SoundControl;
import com.qualera.ka450s.bluetooth.usesocket.UseSocket;

public class MainPage extends Fragment implements View.OnClickListener, SoundControl.OnTempChangeListener,
        CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "MainPage";
    /**
     * Exciter level; only 0 or 127 are assigned here. onCheckedChanged flips it instead of reading
     * isChecked, so it must match the checkbox, which mainviewinit ensures by loading it from
     * OtherSys index 21 while Flat is false.
     */
    int Excited = 0;
    SoundControl MusicSound, MicSound, EffectSound;
    private CheckBox MusicExcited;
    UseSocket useSocket;
    BluetoothSocket socket;
    Button MusicSoundAdd, MusicSoundSub, MicSoundSub, MicSoundAdd, EffectSoundSub, EffectSoundAdd;
    RadioButton[] UserMode = new RadioButton[8];
    TextView MusicMode, MusicChange, TextView_MusicExcited, user_model;
    LinearLayout LinearLayout_Mp3;
    ToggleButton ToggleButton_Play;
    Button Button_A_Song, Button_Next_Song;
    /**
     * Set to true on every user mode click; nothing in this class reads it back.
     */
    public static Boolean UserModeFlag = false;
    public static Boolean ModeStaus = false;
    View view;
    protected Context mContext;
    /**
     * Cached levels of the three controls, loaded from OtherSys indexes 0, 5 and 10 in
     * mainviewinit. The plus and minus buttons test these before rereading the live control value.
     */
    int micpro = 0, effpro = 0, musicpro;
    /**
     * Selected music input, 1 to 9 when used as MusicModebtn[musicinputtype - 1]. It is static, so
     * its value survives view recreation and is shared by every instance.
     */
    public static int musicinputtype = 0;
    int UserModeNum = 0;
    /**
     * Outgoing frame. Each send allocates a fresh array of the exact frame length before filling
     * it, so an array already handed to an OutData thread is never rewritten by the next send; the
     * initial 1024-byte array is simply replaced.
     */
    byte[] Sendbutter = new byte[1024];
    /**
     * Input source buttons; entry i belongs to input type i + 1.
     */
    Button[] MusicModebtn = new Button[9];
    /**
     * Gate for every listener and sender here. It is held false while widgets are filled from
     * stored settings, so callbacks fired by those programmatic setChecked and setTemp calls
     * return without sending frames or changing OtherSys.
     */
    boolean Flat = false;

    // 接收刷新界面的广播
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        // Dispatches on the intent action string. Each action must also be added to the
        // IntentFilter in onCreateView, or it is never delivered here.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action is ignored; switching on a null String would throw.
            if (action == null) {
                return;
            }
            switch (action) {
                case "action.refreshFriend0":
                    // Full refresh. The socket is fetched again because it may have changed, and
                    // the bar maxima from OtherSys indexes 2, 12 and 7 are reapplied only when the
                    // link is up. The widgets are then reloaded with Flat held false.
                    socket = useSocket.getBluetoothSocket();
                    if (socket != null) {
                        if (MainActivity.Flam) {
                            useSocket.setMusicbarmax(MainActivity.OtherSys.get(2));
                            useSocket.setEffectarmax(MainActivity.OtherSys.get(12));
                            useSocket.setMikebarmax(MainActivity.OtherSys.get(7));
                        }
                    }
                    Flat = false;
                    mainviewinit();
                    UserModeinit();
                    Flat = true;
                    break;
                case "action.refreshButtonStaus":
                    SetModeStaus();
                    // Undoes the greying and disabling done by Modelchange, then highlights the
                    // current input; this needs musicinputtype to be at least 1 or the index goes
                    // negative.
                    MusicModebtn[musicinputtype - 1].setBackgroundResource(R.color.color_title_background);
                    break;
                case "action.changeLanguage":
                    setTextLanguage();
                    break;
                case "action.refreshMp3Staus":
                    UsbStausChange();
                    break;
            }
        }

    };

    /**
     * Creates the view, binds every widget through intiall and registers the refresh receiver.
     * Flat starts false, so nothing is sent until onResume has loaded the stored settings.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        Flat = false;
        mContext = getActivity();
        useSocket = (UseSocket) getActivity().getApplication();
        // The EQ reset control owned by MainActivity is hidden while this page is shown.
        MainActivity.eqreset.setVisibility(View.GONE);
        view = inflater.inflate(R.layout.activity_mainpage, parent, false);

        // Must run before any refresh broadcast or onResume, since both dereference the widget
        // fields it fills.
        intiall();

        // 过滤器
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refreshFriend0");
        filter.addAction("action.refreshButtonStaus");
        filter.addAction("action.changeLanguage");
        filter.addAction("action.refreshMp3Staus");

        // The receiver is registered per view creation and removed in onDestroyView, so each view
        // has it once.
        getActivity().registerReceiver(mRefreshBroadcastReceiver, filter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reloads state on every return to the page. The bar maxima are applied here even without a
     * socket, unlike the broadcast path, and the input type held by the application object is
     * preferred when non-zero.
     */
    @Override
    public void onResume() {
        Flat = false;
        super.onResume();
        socket = useSocket.getBluetoothSocket();
        useSocket.setMusicbarmax(MainActivity.OtherSys.get(2));
        useSocket.setEffectarmax(MainActivity.OtherSys.get(12));
        useSocket.setMikebarmax(MainActivity.OtherSys.get(7));
        // Writing the same value back keeps the application object and the static field in step;
        // mainviewinit may still replace it with OtherSys index 16 if that is non-zero.
        if (useSocket.getInmusic() != 0) {
            musicinputtype = useSocket.getInmusic();
            useSocket.setInmusic(musicinputtype);
        }
        mainviewinit();
        UserModeinit();
        setTextLanguage();
        // Sending is enabled only after all widgets reflect OtherSys.
        Flat = true;
    }

    /**
     * Language 0 selects Chinese labels and 1 English; any other value leaves the current texts as
     * they are. UserMode labels follow array order, so entry i labels mode i + 1.
     */
    private void setTextLanguage() {
        if (MainActivity.Language == 0) {
            MainActivity.tvtitle.setText("首页");
            MusicSound.setTitle("音乐音量");
            MicSound.setTitle("话筒音量");
            MusicMode.setText("音乐输入：");
            EffectSound.setTitle("效果音量");
            MusicChange.setText("音量调整：");
            TextView_MusicExcited.setText("音乐激励：");
            user_model.setText("用户模式：");
            UserMode[0].setText("K歌");
            UserMode[1].setText("唱将");
            UserMode[2].setText("大");
            UserMode[3].setText("中");
            UserMode[4].setText("专业");
            UserMode[5].setText("魔音");
            UserMode[6].setText("小");
            UserMode[7].setText("会议");
        } else if (MainActivity.Language == 1) {
            MainActivity.tvtitle.setText("Home");
            MusicSound.setTitle("Music Volume");
            MicSound.setTitle("Mic Volume");
            EffectSound.setTitle("Effect Volume");
            MusicMode.setText("Music Input:");
            MusicChange.setText("Volume Change:");
            TextView_MusicExcited.setText("EXCITER:");
            user_model.setText("User Mode：");
            UserMode[0].setText("Mode1");
            UserMode[1].setText("Mode2");
            UserMode[2].setText("Big Hall");
            UserMode[3].setText("Mid Hall");
            UserMode[4].setText("Mode3");
            UserMode[5].setText("Mode4");
            UserMode[6].setText("Small Hall");
            UserMode[7].setText("Conference");
        }
    }

    /**
     * The play toggle is checked only when Mp3Stuas equals 1. The MP3 controls appear only for
     * input type 4 with UsbStaus equal to 1, so removing the USB drive hides them on the next
     * refresh broadcast.
     */
    private void UsbStausChange() {
        if (MainActivity.Mp3Stuas != 1) {
            ToggleButton_Play.setChecked(false);
        } else {
            ToggleButton_Play.setChecked(true);
        }
        if (musicinputtype == 4 && MainActivity.UsbStaus == 1) {
            LinearLayout_Mp3.setVisibility(View.VISIBLE);
        } else {
            LinearLayout_Mp3.setVisibility(View.GONE);
        }

    }

    // 音乐激励
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Checkbox changes made during widget loading, when Flat is false, leave Excited and
        // OtherSys untouched.
        if (Flat) {
            switch (button.getId()) {
                case R.id.MusicExcited:
                    // Toggles between 0 and 127, so one tick of the box sends 127 and the next
                    // sends 0.
                    Excited = (Excited == 0 ? 127 : 0);
                    MainActivity.OtherSys.set(21, Excited);
                    SendMusicExcited();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds an 11-byte frame with the fixed six-byte prefix used by every sender here. Byte 6
     * equals the count of bytes after it, 4 here, as in the other frames: 3 in ChangeSong and 5 in
     * UserModechange.
     */
    public void SendMusicExcited() {
        if (socket != null && Flat) {
            if (MainActivity.Flam) {
                // Bytes 7 and 8 select the exciter setting and byte 9 carries the level.
                Sendbutter = new byte[11];
                Sendbutter[0] = (byte) 0xa5;
                Sendbutter[1] = (byte) 0x67;
                Sendbutter[2] = (byte) 0x33;
                Sendbutter[3] = (byte) 0x31;
                Sendbutter[4] = (byte) 0x31;
                Sendbutter[5] = (byte) 0x30;
                Sendbutter[6] = 0x04;
                Sendbutter[7] = 0x02;// 功能区域
                Sendbutter[8] = 0x03;// 功能编号命令
                Sendbutter[9] = (byte) Excited;
                // Check byte is the low eight bits of bytes 7 to 9. For Excited 127 that is 2 + 3
                // + 127 = 132, stored as 0x84; signed byte arithmetic still gives the same low
                // bits as an unsigned sum.
                Sendbutter[10] = (byte) (Sendbutter[7] + Sendbutter[8] + Sendbutter[9]);
                new OutData(socket, Sendbutter).start();
            }
        }
    }

    // 音量控制
    @Override
    public void change(SoundControl soundControl, int temp) {
        // Slider callback for the three SoundControl widgets, told apart by view id. Each value is
        // cached, snapped to the maximum when within one step of it, stored in OtherSys and sent.
        if (!Flat) {
            return;
        }
        switch (soundControl.getId()) {

            case R.id.MusicSound:
                musicpro = temp;
                // Snaps near-maximum values to the maximum. With a maximum of 80, a reported 79
                // gives 79 + 1 >= 80, so the control is set to 80 and 80 is sent and stored; the
                // cached musicpro keeps 79.
                if ((temp + 1) >= useSocket.getMusicbarmax()) {
                    MusicSound.setTemp(useSocket.getMusicbarmax());
                    temp = useSocket.getMusicbarmax();
                }
                if (socket != null && Flat) {
                    if (MainActivity.Flam) {
                        sendMusicVolume(temp);
                    }
                }
                MainActivity.OtherSys.set(0, temp);
                break;
            case R.id.MicSound:
                micpro = temp;
                if ((temp + 1) >= useSocket.getMikebarmax()) {
                    MicSound.setTemp(useSocket.getMikebarmax());
                    temp = useSocket.getMikebarmax();
                }
                MainActivity.OtherSys.set(5, temp);
                if (socket != null && Flat) {
                    if (MainActivity.Flam) {
                        sendMicVolume(temp);
                    }
                }
                break;
            case R.id.EffectSound:
                effpro = temp;
                if ((temp + 1) >= useSocket.getEffectarmax()) {
                    EffectSound.setTemp(useSocket.getEffectarmax());
                    temp = useSocket.getEffectarmax();
                }
                MainActivity.OtherSys.set(10, temp);
                if (socket != null && Flat) {
                    if (MainActivity.Flam) {
                        sendEffectVolume(temp);
                    }
                }
                break;
            default:
                break;
        }
    }

    // 发送音量数据
    private void sendMusicVolume(int temp) {
        // Same 11-byte layout as SendMusicExcited, with a different pair in bytes 7 and 8. The
        // Flat and socket checks are repeated so the button paths in onClick, which call this
        // directly, are also gated.
        if (socket != null && Flat) {
            if (MainActivity.Flam) {
                Sendbutter = new byte[11];
                Sendbutter[0] = (byte) 0xa5;
                Sendbutter[1] = (byte) 0x67;
                Sendbutter[2] = (byte) 0x33;
                Sendbutter[3] = (byte) 0x31;
                Sendbutter[4] = (byte) 0x31;
                Sendbutter[5] = (byte) 0x30;
                Sendbutter[6] = 0x04;
                Sendbutter[7] = 0x02;// 功能区域
                Sendbutter[8] = 0x06;// 功能编号命令
                Sendbutter[9] = (byte) temp;
                // With temp 80: 2 + 6 + 80 = 88, so the check byte is 0x58.
                Sendbutter[10] = (byte) (Sendbutter[7] + Sendbutter[8] + Sendbutter[9]);
                new OutData(socket, Sendbutter).start();
            }
        }
    }

    // 发送话筒数据
    private void sendMicVolume(int temp) {
        // Mic level frame; bytes 7 and 8 differ from the music frame, and the check byte is again
        // the sum of bytes 7 to 9.
        if (socket != null && Flat) {
            if (MainActivity.Flam) {
                Sendbutter = new byte[11];
                Sendbutter[0] = (byte) 0xa5;
                Sendbutter[1] = (byte) 0x67;
                Sendbutter[2] = (byte) 0x33;
                Sendbutter[3] = (byte) 0x31;
                Sendbutter[4] = (byte) 0x31;
                Sendbutter[5] = (byte) 0x30;
                Sendbutter[6] = 0x04;
                Sendbutter[7] = 0x03;
                Sendbutter[8] = 0x07;
                Sendbutter[9] = (byte) temp;
                Sendbutter[10] = (byte) (Sendbutter[7] + Sendbutter[8] + Sendbutter[9]);
                new OutData(socket, Sendbutter).start();
            }
        }
    }

    // 发送效果器数据
    private void sendEffectVolume(int temp) {
        // Effect level frame. Levels above 127 wrap to negative bytes, but the check byte still
        // comes out right: for 240, 4 + 26 + 240 = 270 and 270 mod 256 = 14, which is what
        // (byte)(4 + 26 - 16) also yields.
        if (socket != null && Flat) {
            if (MainActivity.Flam) {
                Sendbutter = new byte[11];
                Sendbutter[0] = (byte) 0xa5;
                Sendbutter[1] = (byte) 0x67;
                Sendbutter[2] = (byte) 0x33;
                Sendbutter[3] = (byte) 0x31;
                Sendbutter[4] = (byte) 0x31;
                Sendbutter[5] = (byte) 0x30;
                Sendbutter[6] = 0x04;
                Sendbutter[7] = 0x04;
                Sendbutter[8] = 0x1A;
                Sendbutter[9] = (byte) temp;
                Sendbutter[10] = (byte) (Sendbutter[7] + Sendbutter[8] + Sendbutter[9]);
                new OutData(socket, Sendbutter).start();
            }
        }
    }

    // 按钮监听
    @Override
    public void onClick(View v) {
        // Two switches run on every click: the first covers song, volume and user mode ids and the
        // second input source ids. They share no id, so one click matches at most one case.
        if (!Flat) {
            return;
        }
        // Song buttons send command 0x02 for Button_A_Song, 0x04 for Button_Next_Song and 0x03 for
        // the play toggle.
        switch (v.getId()) {
            case R.id.Button_A_Song:
                ChangeSong(0x02);
                break;
            case R.id.Button_Next_Song:
                ChangeSong(0x04);
                break;
            case R.id.MusicSound_Sub:
                // The guard tests the cached level, then the live control value is reread and
                // stepped. From a cached and live 5, the control is set to 4, stored at OtherSys
                // index 0 and sent.
                if (musicpro > 0) {
                    musicpro = MusicSound.getTemperature();
                    musicpro--;
                    MusicSound.setTemp(musicpro);
                    MainActivity.OtherSys.set(0, musicpro);
                    sendMusicVolume(musicpro);
                }
                break;
            case R.id.MusicSound_Add:
                // The upper guard allows a step while the cached level is below the maximum;
                // because the live value is reread before incrementing, the result can exceed the
                // maximum if the two differ.
                if (musicpro < useSocket.getMusicbarmax()) {
                    musicpro = MusicSound.getTemperature();
                    musicpro++;
                    MusicSound.setTemp(musicpro);
                    MainActivity.OtherSys.set(0, musicpro);
                    sendMusicVolume(musicpro);
                }
                break;
            case R.id.MicSound_Add:
                if (micpro < useSocket.getMikebarmax()) {
                    micpro = MicSound.getTemperature();
                    micpro++;
                    MicSound.setTemp(micpro);
                    MainActivity.OtherSys.set(5, micpro);
                    sendMicVolume(micpro);
                }
                break;
            case R.id.MicSound_Sub:
                if (micpro > 0) {
                    micpro = MicSound.getTemperature();
                    micpro--;
                    MicSound.setTemp(micpro);
                    MainActivity.OtherSys.set(5, micpro);
                    sendMicVolume(micpro);
                }
                break;
            case R.id.EffectSound_Add:
                if (effpro < useSocket.getEffectarmax()) {
                    effpro = EffectSound.getTemperature();
                    effpro++;
                    EffectSound.setTemp(effpro);
                    MainActivity.OtherSys.set(10, effpro);
                    sendEffectVolume(effpro);
                }
                break;
            case R.id.EffectSound_Sub:
                if (effpro > 0) {
                    effpro = EffectSound.getTemperature();
                    effpro--;
                    EffectSound.setTemp(effpro);
                    MainActivity.OtherSys.set(10, effpro);
                    sendEffectVolume(effpro);
                }
                break;
            case R.id.ToggleButton_Play:
                ChangeSong(0x03);
                break;
            // Each user mode case fixes the mode number, unchecks all eight radio buttons before
            // checking the chosen one, stores the number at OtherSys index 20 and sends it.
            case R.id.UserMode1:
                UserModeNum = 1;
                UserModeFlag = true;
                clearUserSelect();
                UserMode[UserModeNum - 1].setChecked(true);
                MainActivity.OtherSys.set(20,UserModeNum);
                UserModechange();
                break;
            case R.id.UserMode2:
                UserModeNum = 2;
                UserModeFlag = true;
                clearUserSelect();
                UserMode[UserModeNum - 1].setChecked(true);
                MainActivity.OtherSys.set(20,UserModeNum);
                UserModechange();
                break;
            case R.id.UserMode3:
                UserModeNum = 3;
                UserModeFlag = true;
                clearUserSelect();
                MainActivity.OtherSys.set(20, UserModeNum);
                UserMode[UserModeNum - 1].setChecked(true);
                UserModechange();
                break;
            case R.id.UserMode4:
                UserModeNum = 4;
                UserModeFlag = true;
                clearUserSelect();
                MainActivity.OtherSys.set(20, UserModeNum);
                UserMode[UserModeNum - 1].setChecked(true);
                UserModechange();
                break;
            case R.id.UserMode5:
                UserModeNum = 5;
                UserModeFlag = true;
                clearUserSelect();
                MainActivity.OtherSys.set(20, UserModeNum);
                UserMode[UserModeNum - 1].setChecked(true);
                UserModechange();
                break;
            case R.id.UserMode6:
                UserModeNum = 6;
                clearUserSelect();
                UserModeFlag = true;
                MainActivity.OtherSys.set(20,UserModeNum);
                UserMode[UserModeNum - 1].setChecked(true);
                UserModechange();
                break;
            case R.id.UserMode7:
                UserModeNum = 7;
                UserModeFlag = true;
                clearUserSelect();
                MainActivity.OtherSys.set(20,UserModeNum);
                UserMode[UserModeNum - 1].setChecked(true);
                UserModechange();
                break;
            case R.id.UserMode8:
                UserModeNum = 8;
                UserModeFlag = true;
                clearUserSelect();
                MainActivity.OtherSys.set(20,UserModeNum);
                UserMode[UserModeNum - 1].setChecked(true);
                UserModechange();
                break;
        }
        // Input source cases reset all button backgrounds, highlight the chosen one, hide the MP3
        // panel except for input 4, set musicinputtype and call Modelchange.
        switch (v.getId()) {
            case R.id.musictype_mode1:
                btnint();
                LinearLayout_Mp3.setVisibility(View.GONE);
                MusicModebtn[0].setBackgroundResource(R.color.color_title_background);
                musicinputtype = 1;
                Modelchange();
                break;
            case R.id.musictype_mode2:
                btnint();
                LinearLayout_Mp3.setVisibility(View.GONE);
                MusicModebtn[1].setBackgroundResource(R.color.color_title_background);
                musicinputtype = 2;
                Modelchange();
                break;
            case R.id.musictype_mode3:
                btnint();
                LinearLayout_Mp3.setVisibility(View.GONE);
                MusicModebtn[2].setBackgroundResource(R.color.color_title_background);
                musicinputtype = 3;
                Modelchange();
                break;
            case R.id.musictype_mode4:
                // Input 4 needs USB status 1. Without it a toast in the current language is shown
                // and nothing changes: the break leaves this switch before any background or input
                // type is touched.
                if (MainActivity.UsbStaus != 1) {
                    if (MainActivity.Language == 0) {
                        Toast.makeText(mContext, "未插入U盘！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "No U disk inserted！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                btnint();
                MusicModebtn[3].setBackgroundResource(R.color.color_title_background);
                musicinputtype = 4;
                LinearLayout_Mp3.setVisibility(View.VISIBLE);
                Modelchange();
                break;
            case R.id.musictype_mode5:
                btnint();
                LinearLayout_Mp3.setVisibility(View.GONE);
                MusicModebtn[4].setBackgroundResource(R.color.color_title_background);
                musicinputtype = 5;
                Modelchange();
                break;
            case R.id.musictype_mode6:
                btnint();
                LinearLayout_Mp3.setVisibility(View.GONE);
                MusicModebtn[5].setBackgroundResource(R.color.color_title_background);
                musicinputtype = 6;
                Modelchange();
                break;
            case R.id.musictype_mode7:
                btnint();
                LinearLayout_Mp3.setVisibility(View.GONE);
                MusicModebtn[6].setBackgroundResource(R.color.color_title_background);
                musicinputtype = 7;
                Modelchange();
                break;
            case R.id.musictype_mode8:
                btnint();
                LinearLayout_Mp3.setVisibility(View.GONE);
                MusicModebtn[7].setBackgroundResource(R.color.color_title_background);
                musicinputtype = 8;
                Modelchange();
                break;
            case R.id.musictype_mode9:
                btnint();
                LinearLayout_Mp3.setVisibility(View.GONE);
                MusicModebtn[8].setBackgroundResource(R.color.color_title_background);
                musicinputtype = 9;
                Modelchange();
                break;
        }
    }

    // 发送切歌数据
    private void ChangeSong(int SongStaus) {
        // 10-byte frame whose byte 8 is the song command and whose check byte is bytes 7 plus 8,
        // for example 15 + 4 = 19 for the next song command.
        if (socket != null && Flat) {
            if (MainActivity.Flam) {
                Sendbutter = new byte[10];
                Sendbutter[0] = (byte) 0xa5;
                Sendbutter[1] = (byte) 0x67;
                Sendbutter[2] = (byte) 0x33;
                Sendbutter[3] = (byte) 0x31;
                Sendbutter[4] = (byte) 0x31;
                Sendbutter[5] = (byte) 0x30;
                Sendbutter[6] = 0x03;
                Sendbutter[7] = 0x0F;
                Sendbutter[8] = (byte) SongStaus;
                Sendbutter[9] = (byte) (Sendbutter[7] + Sendbutter[8]);
                new OutData(socket, Sendbutter).start();
            }
        }
    }

    // 发送用户模式数据
    private void UserModechange() {
        // 12-byte frame in which only byte 8 varies, carrying the mode number 1 to 8; bytes 9 to
        // 11 are constants and no sum is computed.
        if (socket != null && Flat) {
            if (MainActivity.Flam) {
                Sendbutter = new byte[12];
                Sendbutter[0] = (byte) 0xa5;
                Sendbutter[1] = 0x67;
                Sendbutter[2] = 0x33;
                Sendbutter[3] = 0x31;
                Sendbutter[4] = 0x31;
                Sendbutter[5] = 0x30;
                Sendbutter[6] = 0x05;
                Sendbutter[7] = 0x09;
                Sendbutter[8] = (byte) UserModeNum;
                Sendbutter[9] = 0x10;
                Sendbutter[10] = 0x01;
                Sendbutter[11] = 0x08;
                Log.i(TAG, "用户模式" + UserModeNum);
                new OutData(socket, Sendbutter).start();
            }
        }
    }

    // 发送音乐输入模式
    private void Modelchange() {
        // Nothing here runs without a socket and Flam, so offline clicks only move the highlight
        // without locking buttons or storing the input.
        if (socket != null && Flat) {
            if (MainActivity.Flam) {
                // Greys and disables the other eight input buttons, so no new source can be picked
                // until an action.refreshButtonStaus broadcast runs SetModeStaus.
                for (int i = 0; i < 9; i++) {
                    if ((musicinputtype - 1) != i) {
                        MusicModebtn[i].setTextColor(getResources().getColor(R.color.dark_grey));
                        MusicModebtn[i].setEnabled(false);
                    }
                }
                // Stores the input type at OtherSys index 16, where mainviewinit reads it back,
                // then announces the change with the action.muiscMode broadcast.
                MainActivity.OtherSys.set(16, musicinputtype);
                Intent intent = new Intent();
                intent.setAction("action.muiscMode");
                mContext.sendBroadcast(intent);
            }
        }
    }

    private void SetModeStaus() {
        // Re-enables all nine input buttons with white text; the highlight is applied separately
        // by the receiver.
        for (int i = 0; i < 9; i++) {
            MusicModebtn[i].setEnabled(true);
            MusicModebtn[i].setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Binds every widget and sets this fragment as their listener. It must run before
     * mainviewinit, UserModeinit or setTextLanguage, which all dereference these fields.
     */
    private void intiall() {
        MusicModebtn[0] = (Button) view.findViewById(R.id.musictype_mode1);
        MusicModebtn[0].setOnClickListener(this);
        MusicModebtn[1] = (Button) view.findViewById(R.id.musictype_mode2);
        MusicModebtn[1].setOnClickListener(this);
        MusicModebtn[2] = (Button) view.findViewById(R.id.musictype_mode3);
        MusicModebtn[2].setOnClickListener(this);
        MusicModebtn[3] = (Button) view.findViewById(R.id.musictype_mode4);
        MusicModebtn[3].setOnClickListener(this);
        MusicModebtn[4] = (Button) view.findViewById(R.id.musictype_mode5);
        MusicModebtn[4].setOnClickListener(this);
        MusicModebtn[5] = (Button) view.findViewById(R.id.musictype_mode6);
        MusicModebtn[5].setOnClickListener(this);
        MusicModebtn[6] = (Button) view.findViewById(R.id.musictype_mode7);
        MusicModebtn[6].setOnClickListener(this);
        MusicModebtn[7] = (Button) view.findViewById(R.id.musictype_mode8);
        MusicModebtn[7].setOnClickListener(this);
        MusicModebtn[8] = (Button) view.findViewById(R.id.musictype_mode9);
        MusicModebtn[8].setOnClickListener(this);
        MusicMode = (TextView) view.findViewById(R.id.musicinput_mode);
        user_model = (TextView) view.findViewById(R.id.user_model);
        MusicChange = (TextView) view.findViewById(R.id.musicinput_change);
        TextView_MusicExcited = (TextView) view.findViewById(R.id.music_excited);
        LinearLayout_Mp3 = (LinearLayout) view.findViewById(R.id.LinearLayout_Mp3);
        ToggleButton_Play = (ToggleButton) view.findViewById(R.id.ToggleButton_Play);
        Button_A_Song = (Button) view.findViewById(R.id.Button_A_Song);
        Button_Next_Song = (Button) view.findViewById(R.id.Button_Next_Song);
        ToggleButton_Play.setOnClickListener(this);
        Button_A_Song.setOnClickListener(this);
        Button_Next_Song.setOnClickListener(this);

        UserMode[0] = (RadioButton) view.findViewById(R.id.UserMode1);
        UserMode[1] = (RadioButton) view.findViewById(R.id.UserMode2);
        UserMode[2] = (RadioButton) view.findViewById(R.id.UserMode3);
        UserMode[3] = (RadioButton) view.findViewById(R.id.UserMode4);
        UserMode[4] = (RadioButton) view.findViewById(R.id.UserMode5);
        UserMode[5] = (RadioButton) view.findViewById(R.id.UserMode6);
        UserMode[6] = (RadioButton) view.findViewById(R.id.UserMode7);
        UserMode[7] = (RadioButton) view.findViewById(R.id.UserMode8);

        MusicSound = (SoundControl) view.findViewById(R.id.MusicSound);
        MicSound = (SoundControl) view.findViewById(R.id.MicSound);
        EffectSound = (SoundControl) view.findViewById(R.id.EffectSound);
        MusicExcited = (CheckBox) view.findViewById(R.id.MusicExcited);
        MusicSoundSub = (Button) view.findViewById(R.id.MusicSound_Sub);
        MusicSoundAdd = (Button) view.findViewById(R.id.MusicSound_Add);
        MicSoundSub = (Button) view.findViewById(R.id.MicSound_Sub);
        MicSoundAdd = (Button) view.findViewById(R.id.MicSound_Add);
        EffectSoundSub = (Button) view.findViewById(R.id.EffectSound_Sub);
        EffectSoundAdd = (Button) view.findViewById(R.id.EffectSound_Add);
        for (int i = 0; i < 8; i++) {
            UserMode[i].setOnClickListener(this);
        }
        MusicSoundSub.setOnClickListener(this);
        MusicSoundAdd.setOnClickListener(this);
        MicSoundSub.setOnClickListener(this);
        MicSoundAdd.setOnClickListener(this);
        EffectSoundSub.setOnClickListener(this);
        EffectSoundAdd.setOnClickListener(this);
        MusicExcited.setOnCheckedChangeListener(this);
        // 音量监听
        MusicSound.setOnTempChangeListener(this);
        MicSound.setOnTempChangeListener(this);
        EffectSound.setOnTempChangeListener(this);
        // All three controls start with the same three values; mainviewinit later replaces the
        // level from OtherSys.
        MusicSound.setTemp(0, 80, 20);
        MicSound.setTemp(0, 80, 20);
        EffectSound.setTemp(0, 80, 20);
    }

    /**
     * Pushes stored settings into the widgets. Callers hold Flat false around it, so the
     * setChecked and setTemp calls here send nothing.
     */
    private void mainviewinit() {
        btnint();
        // The checkbox is checked for any non-zero stored value, while Excited keeps the stored
        // number itself.
        Excited = MainActivity.OtherSys.get(21);
        if (Excited == 0) {
            MusicExcited.setChecked(false);
        } else {
            MusicExcited.setChecked(true);
        }
        musicpro = MainActivity.OtherSys.get(0);
        micpro = MainActivity.OtherSys.get(5);
        effpro = MainActivity.OtherSys.get(10);
        MusicSound.setTemp(musicpro);
        MicSound.setTemp(micpro);
        EffectSound.setTemp(effpro);
        // A zero at OtherSys index 16 keeps the current input type; otherwise the stored value
        // wins and is copied into the application object.
        if (MainActivity.OtherSys.get(16) != 0) {
            musicinputtype = MainActivity.OtherSys.get(16);
            useSocket.setInmusic(musicinputtype);
        }
        // Inputs 1 to 9 are highlighted here; a value of 0 would still index -1.
        if (musicinputtype <= 9) {
            MusicModebtn[musicinputtype - 1].setBackgroundResource(R.color.color_title_background);
        }
        UsbStausChange();
    }

    /**
     * Unchecks every user mode button so that exactly one is checked after a caller checks its
     * choice.
     */
    private void clearUserSelect() {
        for (int i = 0; i < 8; i++) {
            UserMode[i].setChecked(false);
        }
    }

    /**
     * OtherSys index 20 must hold 1 to 8 here, since it becomes UserMode[UserModeNum - 1].
     */
    public void UserModeinit() {
        clearUserSelect();
        UserModeNum = MainActivity.OtherSys.get(20);
        UserMode[UserModeNum - 1].setChecked(true);
    }

    /**
     * Resets every input button to its default background; callers then highlight one.
     */
    private void btnint() {
        for (int i = 0; i < 9; i++) {
            MusicModebtn[i].setBackgroundResource(R.drawable.selector_btn);
        }
    }

    /**
     * Unregisters the receiver registered in onCreateView, keeping registrations paired one to one
     * with view creations.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
    }
}
