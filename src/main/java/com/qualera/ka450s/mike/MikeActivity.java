/*
 * Shows and edits a ten-band microphone equaliser and a four-way microphone mode, keeping the
 * values in lists shared through MainActivity and sending changes over a Bluetooth socket. The
 * band values live at indices 10 to 19 of MainActivity.EQ_F, EQ_Q and EQ_dB. Seek bars, band
 * buttons, gain labels and a single parameter editor with plus and minus buttons all read and
 * write those slots. A band click points the editor at a band by putting the band number in the
 * plus and minus tags and the parameter kind in the title tag. Changes leave through SendEQdataMic
 * or MikeModel, and only while Flat is true, so a refresh that clears Flat does not echo stored
 * values back.
 */
package com.qualera.ka450s.mike;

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
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualera.ka450s.R;
import com.qualera.ka450s.bar.OutData;
import com.qualera.ka450s.bluetooth.usesocket.UseSocket;
import com.qualera.ka450s.main.MainActivity;

import java.math.BigDecimal;

/**
 * 话筒
 */
public class MikeActivity extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	private static final String TAG = "MikeActivity";

	public static Boolean Flami = false;
	SeekBar trackmikeSeekbar1, trackmikeSeekbar2, trackmikeSeekbar3, trackmikeSeekbar4, trackmikeSeekbar5, trackmikeSeekbar6,
			trackmikeSeekbar7, trackmikeSeekbar8, trackmikeSeekbar9, trackmikeSeekbar10;
	TextView tvmikeChGain1, tvmikeChGain2, tvmikeChGain3, tvmikeChGain4, tvmikeChGain5, tvmikeChGain6, tvmikeChGain7, tvmikeChGain8, tvmikeChGain9, tvmikeChGain10;
	TextView mikeback;
	Button btnmikeParmAdd, btnmikeParmSub;
	TextView tvmikeParmTitle;
	Button btnmikeChFreq1, btnmikeChFreq2, btnmikeChFreq3, btnmikeChFreq4, btnmikeChFreq5, btnmikeChFreq6, btnmikeChFreq7, btnmikeChFreq8, btnmikeChFreq9, btnmikeChFreq10;
	Button btnmikeChQ1, btnmikeChQ2, btnmikeChQ3, btnmikeChQ4, btnmikeChQ5, btnmikeChQ6, btnmikeChQ7, btnmikeChQ8, btnmikeChQ9, btnmikeChQ10;
	int mikest ;

	LinearLayout layoutmikeTrackBottom ,micseekbar8,micseekbar9,micseekbar10;

	/**
	 * Bluetooth socket taken from the application object and re-read on each resume; while it is
	 * null neither sender builds a packet.
	 */
	BluetoothSocket socket;
	/**
	 * Packet buffer, replaced by a new array on every send, so this class never rewrites a packet
	 * it has already handed to OutData.
	 */
	byte[] SendbutterMike;
	UseSocket useSocket;

    RadioButton mike_type1,mike_type2,mike_type3,mike_type4,mike_type5,mike_type6;
    int radionum = 0;

    View view ;
     /**
      * The four mode buttons, indexed by the mode numbers 0 to 3 that onClick stores in OtherSys
      * slot 15 and initMikeModeButtons reads back.
      */
     Button[] MikeModebtn = new Button[4];
	/**
	 * Value line of the parameter editor, showing the selected band's frequency in hertz, its Q,
	 * or its gain in dB.
	 */
	TextView tvmikeParm;
	/**
	 * Mode last read from OtherSys slot 15 by initMikeModeButtons.
	 */
	int mikecallback;

	public int mikeMode = 0;
	public int miceqmode=0;

	/**
	 * SendEQdataMic sends the band in EQ_num and reads slot EQ_num + 10 of each shared list.
	 */
	int EQ_num = 0;// 0-9
	/**
	 * Band index whose gain the editor shows, set by ZYBottomSetting. It starts at 10, which
	 * matches no band, so seek-bar moves do not reach the editor until a gain label has been
	 * clicked.
	 */
	int bartext = 10;
	/**
	 * Flat gates onProgressChanged and both senders and is false while controls are filled from
	 * stored values. mikeflag is true only while the editor shows a gain, and only then do
	 * seek-bar moves update the editor.
	 */
	Boolean Flat = false, mikeflag = false;
	/**
	 * Inflates the layout, takes the socket from the application object, registers the receiver
	 * and then finds the views. initLintener must run before inittvmikeParmTitle and
	 * setTextLanguage because they use the views it looks up. Flat stays false here, so nothing is
	 * sent before onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.mike, container, false);
		// The Application object is cast to UseSocket, which holds the shared Bluetooth socket.
		useSocket = (UseSocket)getActivity().getApplication();

		// Makes MainActivity's shared reset control visible while this screen is shown.
		MainActivity.eqreset.setVisibility(View.VISIBLE);

		socket = useSocket.getBluetoothSocket();

		// Other parts of the app can ask this screen for a full refresh or a relabel through these
		// two actions.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshFriend2");
		intentFilter.addAction("action.Language");
		getActivity().registerReceiver(mRefreshBroadcastReceiver, intentFilter);

		initLintener();

		inittvmikeParmTitle();
		setTextLanguage();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Re-reads the socket and refills every control from the shared lists while Flat is false. It
	 * then restores the mode highlight and resets the editor to the band 1 frequency. Flat is set
	 * true only at the end, so the refresh itself sends nothing.
	 */
	@Override
	public void onResume() {
		super.onResume();
		socket = useSocket.getBluetoothSocket();
		viewinit();
		initMikeModeButtons();
		inittvmikeParmTitle();
		inittvmikeParmTitle();
		Flat = true;
	}

	/*
	 * 广播接收
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		// action.refreshFriend2 repeats the onResume refresh, and action.Language relabels the
		// texts and the editor title.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.refreshFriend2")) {
				viewinit();
				initMikeModeButtons();
				inittvmikeParmTitle();
				// Set only after the refill, so setProgress calls inside viewinit send nothing.
				Flat = true;
			}
			 else if (action.equals("action.Language")) {
				setTextLanguage();
				inittvmikeParmTitle();
			}
		}

	};

	/**
	 * This runs both for user drags and for setProgress calls made by this class, and it does
	 * nothing while Flat is false. A bar position p is stored as 2p in EQ_dB and labelled (p - 60)
	 * * 0.2 dB, which equals (2p - 120) * 0.1 as used elsewhere. For example, p = 75 stores 150
	 * and shows 3.0dB, and p = 60 shows 0.0dB.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (Flat) {
			switch (seekBar.getId()) {
			// Each case sets EQ_num to its own band before storing, so the SendEQdataMic below
			// sends the band whose bar moved.
			case R.id.trackmike_seekbar1:
				EQ_num = 0;
				MainActivity.EQ_dB.set(EQ_num + 10, 2 * progress);
				tvmikeChGain1.setText(String.format("%.1fdB",
						(double) (progress - 60) * 0.2) );
				break;
			case R.id.trackmike_seekbar2:
				EQ_num = 1;
				MainActivity.EQ_dB.set(EQ_num + 10, 2 * progress);
				tvmikeChGain2.setText(String.format("%.1fdB",
						(double) (progress - 60) * 0.2));
				break;
			case R.id.trackmike_seekbar3:
				EQ_num = 2;
				MainActivity.EQ_dB.set(EQ_num + 10, 2 * progress);
				tvmikeChGain3.setText(String.format("%.1fdB",
						(double) (progress - 60) * 0.2));
				break;
			case R.id.trackmike_seekbar4:
				EQ_num = 3;
				MainActivity.EQ_dB.set(EQ_num + 10, 2 * progress);
				tvmikeChGain4.setText(String.format("%.1fdB",
						(double) (progress - 60) * 0.2));
				break;
			case R.id.trackmike_seekbar5:
				EQ_num = 4;
				MainActivity.EQ_dB.set(EQ_num + 10, 2 * progress);
				tvmikeChGain5.setText(String.format("%.1fdB",
						(double) (progress - 60) * 0.2));
				break;
			case R.id.trackmike_seekbar6:
				EQ_num = 5;
				MainActivity.EQ_dB.set(EQ_num + 10, 2 * progress);
				tvmikeChGain6.setText(String.format("%.1fdB",
						(double) (progress - 60) * 0.2));
				break;
			case R.id.trackmike_seekbar7:
				EQ_num = 6;
				MainActivity.EQ_dB.set(EQ_num + 10, 2 * progress);
				tvmikeChGain7.setText(String.format("%.1fdB",
						(double) (progress - 60) * 0.2));
				break;
			case R.id.trackmike_seekbar8:
				EQ_num = 7;
				MainActivity.EQ_dB.set(EQ_num + 10, 2 * progress);
				tvmikeChGain8.setText(String.format("%.1fdB",
						(double) (progress - 60) * 0.2));
				break;
			case R.id.trackmike_seekbar9:
				EQ_num = 8;
				MainActivity.EQ_dB.set(EQ_num + 10, 2 * progress);
				tvmikeChGain9.setText(String.format("%.1fdB",
						(double) (progress - 60) * 0.2));
				break;
			case R.id.trackmike_seekbar10:
				EQ_num = 9;
				MainActivity.EQ_dB.set(EQ_num + 10, 2 * progress);
				tvmikeChGain10.setText(String.format("%.1fdB",
						(double) (progress - 60) * 0.2));
				break;
			}
			Log.d(TAG, "bartext" + bartext);
			// The editor follows the bar only while it shows a gain and bartext is the band that
			// moved.
			if (mikeflag) {
				if (EQ_num == bartext) {
					tvmikeParm.setText(String.format("%.1fdB", (double) (progress - 60) * 0.2));
				}
			}
			// One packet is sent per progress change, so a single drag sends many packets.
			SendEQdataMic();

		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/*
	 * 增加
	 */
	public void highlowBottomAdd(View v) {
		// Steps the editor's selected parameter of the band in v's tag up by one unit, writes it
		// to the shared list, and refreshes the editor and that band's control. The kind is read
		// from the title tag as a string. setTag(1), setTag(2) and setTag(3) store Integers, whose
		// toString gives "1", "2" or "3". Frequency and Q changes are sent here. A gain change
		// only moves the bar, and onProgressChanged then stores and sends it.
		String type;
		String band;
		int num = 0;
		band = v.getTag().toString();// 1-10
		// SendEQdataMic sends EQ_num, which a seek bar moved since may have changed.
		EQ_num = Integer.valueOf(band) - 1;

		// 1 频率, 2 Q值, 3 增益
		type = tvmikeParmTitle.getTag().toString();

		switch (type) {
		case "1":
			// Frequency is kept as a step index from 0 to 2855 rather than in hertz, and intPin
			// converts it for display. Plus stops at 2855, which intPin shows as 20000 Hz.
			num = MainActivity.EQ_F.get(Integer.valueOf(band) - 1 + 10);
			if (num >= 2855) {
				num = 2855;
			} else {
				num++;
			}
			// The step is written back before it is displayed or sent, because SendEQdataMic reads
			// the list and not num.
			MainActivity.EQ_F.set(Integer.valueOf(band) - 1 + 10, num);

			// For example, step 305 shows 500Hz.
			tvmikeParm.setText(intPin(num) + "Hz");
			switch (band) {
			case "1":
				btnmikeChFreq1.setText(String.format("%dHz", intPin(num)));
				break;

			case "2":
				btnmikeChFreq2.setText(String.format("%dHz", intPin(num)));
				break;

			case "3":
				btnmikeChFreq3.setText(String.format("%dHz", intPin(num)));
				break;

			case "4":
				btnmikeChFreq4.setText(String.format("%dHz", intPin(num)));
				break;

			case "5":
				btnmikeChFreq5.setText(String.format("%dHz", intPin(num)));
				break;

			case "6":
				btnmikeChFreq6.setText(String.format("%dHz", intPin(num)));
				break;

			case "7":
				btnmikeChFreq7.setText(String.format("%dHz", intPin(num)));
				break;

			case "8":
				btnmikeChFreq8.setText(String.format("%dHz", intPin(num)));
				break;

			case "9":
				btnmikeChFreq9.setText(String.format("%dHz", intPin(num)));
				break;

			case "10":
				btnmikeChFreq10.setText(String.format("%dHz", intPin(num)));
				break;

			default:
				break;
			}
			SendEQdataMic();
			break;

		case "2":
			// Q is kept in tenths. Plus stops at 150, shown as 15.0, and a stored 12 shows as 1.2.
			num = MainActivity.EQ_Q.get(Integer.valueOf(band) - 1 + 10);
			if (num >= 150) {
				num = 150;
			} else {
				num = add(num, 1);
			}
			MainActivity.EQ_Q.set(Integer.valueOf(band) - 1 + 10, num);

			tvmikeParm.setText(String.format("%.1f", (double) num / 10));
			switch (band) {
			case "1":
				btnmikeChQ1.setText(String.format("%.1f", (double) num / 10));
				break;

			case "2":
				btnmikeChQ2.setText(String.format("%.1f", (double) num / 10));
				break;

			case "3":
				btnmikeChQ3.setText(String.format("%.1f", (double) num / 10));
				break;

			case "4":
				btnmikeChQ4.setText(String.format("%.1f", (double) num / 10));
				break;

			case "5":
				btnmikeChQ5.setText(String.format("%.1f", (double) num / 10));
				break;

			case "6":
				btnmikeChQ6.setText(String.format("%.1f", (double) num / 10));
				break;

			case "7":
				btnmikeChQ7.setText(String.format("%.1f", (double) num / 10));
				break;

			case "8":
				btnmikeChQ8.setText(String.format("%.1f", (double) num / 10));
				break;

			case "9":
				btnmikeChQ9.setText(String.format("%.1f", (double) num / 10));
				break;

			case "10":
				btnmikeChQ10.setText(String.format("%.1f", (double) num / 10));
				break;

			default:
				break;
			}
			SendEQdataMic();
			break;
		case "3":
			// Gain is kept from 0 to 240 in 0.1 dB units around 120, so 0 shows -12.0dB and 240
			// shows 12.0dB. A step of 2 moves the bar by exactly one position.
			num = MainActivity.EQ_dB.get(Integer.valueOf(band) - 1 + 10);
			if (num >= 240) {
				num = 240;
			} else {
				num = add(num,2);
			}
			MainActivity.EQ_dB.set(Integer.valueOf(band) - 1 + 10, num);

			tvmikeParm.setText(String.format("%.1fdB", (double) (num - 120) * 0.1));

			// There is no send here. setProgress calls onProgressChanged, which stores 2 *
			// progress, updates the label and sends when Flat is true. Android does not notify the
			// listener when the progress is unchanged, so at the 240 limit nothing is sent.
			switch (band) {
			case "1":
				trackmikeSeekbar1
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "2":
				trackmikeSeekbar2
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "3":
				trackmikeSeekbar3
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "4":
				trackmikeSeekbar4
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "5":
				trackmikeSeekbar5
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "6":
				trackmikeSeekbar6
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "7":
				trackmikeSeekbar7
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "8":
				trackmikeSeekbar8
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "9":
				trackmikeSeekbar9
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "10":
				trackmikeSeekbar10
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 减小
	 */
	public void highlowBottomSub(View v) {
		// Mirror of highlowBottomAdd that steps down instead. Frequency stops at step 0 (20 Hz), Q
		// at 3 (0.3), and gain at 0 (-12.0dB), and a gain step again reaches the device only
		// through the seek bar.
		String type;
		String band;
		int num = 0;
		band = v.getTag().toString();// 1-10
		// The band to send is taken from the tag before any change, as in highlowBottomAdd.
		EQ_num = Integer.valueOf(band) - 1;

		// 1 频率, 2 Q值, 3 增益
		type = tvmikeParmTitle.getTag().toString();

		switch (type) {
		case "1":
			num = MainActivity.EQ_F.get(Integer.valueOf(band) - 1 + 10);
			if (num <= 0) {
				num = 0;
			} else {
				num--;
			}
			MainActivity.EQ_F.set(Integer.valueOf(band) - 1 + 10, num);
			tvmikeParm.setText(intPin(num) + "Hz");
			switch (band) {
			case "1":
				btnmikeChFreq1.setText(String.format("%dHz", intPin(num)));
				break;

			case "2":
				btnmikeChFreq2.setText(String.format("%dHz", intPin(num)));
				break;

			case "3":
				btnmikeChFreq3.setText(String.format("%dHz", intPin(num)));
				break;

			case "4":
				btnmikeChFreq4.setText(String.format("%dHz", intPin(num)));
				break;

			case "5":
				btnmikeChFreq5.setText(String.format("%dHz", intPin(num)));
				break;

			case "6":
				btnmikeChFreq6.setText(String.format("%dHz", intPin(num)));
				break;

			case "7":
				btnmikeChFreq7.setText(String.format("%dHz", intPin(num)));
				break;

			case "8":
				btnmikeChFreq8.setText(String.format("%dHz", intPin(num)));
				break;

			case "9":
				btnmikeChFreq9.setText(String.format("%dHz", intPin(num)));
				break;

			case "10":
				btnmikeChFreq10.setText(String.format("%dHz", intPin(num)));
				break;

			default:
				break;
			}
			SendEQdataMic();
			break;

		case "2":
			num = MainActivity.EQ_Q.get(Integer.valueOf(band) - 1 + 10);
			if (num <= 3) {
				num = 3;
			} else {
				num = sub(num, 1);
			}
			MainActivity.EQ_Q.set(Integer.valueOf(band) - 1 + 10, num);

			tvmikeParm.setText(String.format("%.1f", (double) num / 10));
			switch (band) {
			case "1":
				btnmikeChQ1.setText(String.format("%.1f", (double) num / 10));
				break;

			case "2":
				btnmikeChQ2.setText(String.format("%.1f", (double) num / 10));
				break;

			case "3":
				btnmikeChQ3.setText(String.format("%.1f", (double) num / 10));
				break;

			case "4":
				btnmikeChQ4.setText(String.format("%.1f", (double) num / 10));
				break;

			case "5":
				btnmikeChQ5.setText(String.format("%.1f", (double) num / 10));
				break;

			case "6":
				btnmikeChQ6.setText(String.format("%.1f", (double) num / 10));
				break;

			case "7":
				btnmikeChQ7.setText(String.format("%.1f", (double) num / 10));
				break;

			case "8":
				btnmikeChQ8.setText(String.format("%.1f", (double) num / 10));
				break;

			case "9":
				btnmikeChQ9.setText(String.format("%.1f", (double) num / 10));
				break;

			case "10":
				btnmikeChQ10.setText(String.format("%.1f", (double) num / 10));
				break;

			default:
				break;
			}
			SendEQdataMic();
			break;

		case "3":
			num = MainActivity.EQ_dB.get(Integer.valueOf(band) - 1 + 10);
			if (num <= 0) {
				num = 0;
			} else {
				num = sub(num,2);
			}

			// The clamped or lowered value is stored before the bar is moved, and the bar position
			// is then read back from the list.
			MainActivity.EQ_dB.set(Integer.valueOf(band) - 1 + 10, num);

			tvmikeParm.setText(String.format("%.1fdB", (double) (num - 120) * 0.1));

			switch (band) {
			case "1":
				trackmikeSeekbar1
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "2":
				trackmikeSeekbar2
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "3":
				trackmikeSeekbar3
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "4":
				trackmikeSeekbar4
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "5":
				trackmikeSeekbar5
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "6":
				trackmikeSeekbar6
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "7":
				trackmikeSeekbar7
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "8":
				trackmikeSeekbar8
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "9":
				trackmikeSeekbar9
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;
			case "10":
				trackmikeSeekbar10
						.setProgress(MainActivity.EQ_dB.get(Integer
								.valueOf(band) - 1 + 10) / 2);
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one 15-byte packet for band EQ_num, then creates a new OutData and starts it. Bytes 0
	 * to 6 are a fixed header and bytes 7 and 8 select the EQ data. Byte 9 is the band index 0 to
	 * 9, byte 10 the Q, byte 11 the gain, bytes 12 and 13 the frequency step split high then low,
	 * and byte 14 a checksum. Nothing is sent without a socket, while Flat is false, or while
	 * MainActivity.Flam is false.
	 */
	public void SendEQdataMic() {
		if (socket != null && Flat && MainActivity.Flam) {
			SendbutterMike = new byte[15];
			SendbutterMike[0] = (byte) 0xA5;// 包头
			SendbutterMike[1] = 0x67;// 协议
			SendbutterMike[2] = 0x33;
			SendbutterMike[3] = 0x31;
			SendbutterMike[4] = 0x31;
			SendbutterMike[5] = 0x30;
			SendbutterMike[6] = 0x08;
			
			//数据地址
			SendbutterMike[7] = 0x03; // 数据类型
			SendbutterMike[8] = 0x01; // EQ

			SendbutterMike[9] = (byte) EQ_num;//EQ序号
			// Q (at most 150) and gain (at most 240) each fit in one unsigned byte. A gain above
			// 127 becomes a negative Java byte but keeps the same 8 bits.
			SendbutterMike[10] = (byte) (int) MainActivity.EQ_Q.get(EQ_num + 10); // 数据
			SendbutterMike[11] = (byte) (int) MainActivity.EQ_dB.get(EQ_num + 10); // 数据
			// For example, frequency step 2855 goes out as 11 and 39, since 11 * 256 + 39 = 2855.
			SendbutterMike[12] = (byte) (MainActivity.EQ_F.get(EQ_num + 10)/256); // 数据
			SendbutterMike[13] = (byte) (MainActivity.EQ_F.get(EQ_num + 10)%256); // 数据
			// Keeps the low 8 bits of the sum of bytes 7 to 13. Java bytes are signed, but the
			// remainder cast back to a byte has the same low 8 bits either way. For example, bytes
			// 3, 1, 0, 20, 120, 0 and 100 sum to 244.
			SendbutterMike[14] = (byte) ((SendbutterMike[7] + SendbutterMike[8] + SendbutterMike[9]
					+ SendbutterMike[10] + SendbutterMike[11]+ SendbutterMike[12]+ SendbutterMike[13])%256);
			new OutData(socket, SendbutterMike).start();
		}
	}

	/**
	 * Points the editor at the Q of the band in the clicked view's tag. The title shows the kind
	 * and band, its tag becomes 2, and plus and minus receive the band tag so highlowBottomAdd and
	 * highlowBottomSub know which band to change. mikeflag is cleared so bar moves stop reaching
	 * the editor. For a Language other than 0 or 1 the title text is left as it was.
	 */
	public void eqBottomSetting(final View view) {
		mikeflag = false;
		if (MainActivity.Language == 0) {
			tvmikeParmTitle.setText("Q值" + " - " + view.getTag());
		} else if (MainActivity.Language == 1) {
			tvmikeParmTitle.setText("Q" + " - " + view.getTag());
		}
		tvmikeParmTitle.setTag(2);
		EQ_num = Integer.valueOf(view.getTag().toString()) - 1;
		tvmikeParm.setText(String.format("%.1f",
				(double) MainActivity.EQ_Q.get(EQ_num + 10) / 10));

		btnmikeParmAdd.setTag(view.getTag());
		btnmikeParmSub.setTag(view.getTag());
	}

	/**
	 * Same as eqBottomSetting but for gain (title tag 3). It also sets bartext and mikeflag so
	 * later bar moves of this band update the editor.
	 */
	public void ZYBottomSetting(final View view) {
		mikeflag = true;
		if (MainActivity.Language == 0) {
			tvmikeParmTitle.setText("增益" + " - " + view.getTag());
		} else if (MainActivity.Language == 1) {
			tvmikeParmTitle.setText("G" + " - " + view.getTag());
		}
		tvmikeParmTitle.setTag(3);
		EQ_num = Integer.valueOf(view.getTag().toString()) - 1;
		bartext = Integer.valueOf(view.getTag().toString()) - 1;
		tvmikeParm.setText(String.format("%.1f",
				(double) (MainActivity.EQ_dB.get(EQ_num + 10) - 120) * 0.1)
				+ "dB");

		btnmikeParmAdd.setTag(view.getTag());
		btnmikeParmSub.setTag(view.getTag());
	}

	/**
	 * Same as eqBottomSetting but for frequency (title tag 1), showing intPin of the stored step
	 * in hertz.
	 */
	public void hzBottomSetting(final View view) {
		mikeflag = false;
		if (MainActivity.Language == 0) {
			tvmikeParmTitle.setText("频率" + " - " + view.getTag());
		} else if (MainActivity.Language == 1) {

			tvmikeParmTitle.setText("Freq" + " - " + view.getTag());
		}
		tvmikeParmTitle.setTag(1);
		EQ_num = Integer.valueOf(view.getTag().toString()) - 1;
		tvmikeParm.setText(intPin(MainActivity.EQ_F.get(EQ_num + 10)) + "Hz");

		btnmikeParmAdd.setTag(view.getTag());
		btnmikeParmSub.setTag(view.getTag());
	}

	@Override
	public void onClick(View v) {
		// A mode click resets all four mode buttons to the normal background first, so that only
		// the clicked mode is highlighted afterwards; band clicks leave the highlight alone.
		switch (v.getId()) {
		// Frequency buttons, Q buttons and gain labels each go to a setting method that parses the
		// view's tag as the band number.
		case R.id.btnmike_ch_freq1:
			hzBottomSetting(v);
			break;
		case R.id.btnmike_ch_freq2:
			hzBottomSetting(v);
			break;
		case R.id.btnmike_ch_freq3:
			hzBottomSetting(v);
			break;
		case R.id.btnmike_ch_freq4:
			hzBottomSetting(v);
			break;
		case R.id.btnmike_ch_freq5:
			hzBottomSetting(v);
			break;
		case R.id.btnmike_ch_freq6:
			hzBottomSetting(v);
			break;
		case R.id.btnmike_ch_freq7:
			hzBottomSetting(v);
			break;
		case R.id.btnmike_ch_freq8:
			hzBottomSetting(v);
			break;
		case R.id.btnmike_ch_freq9:
			hzBottomSetting(v);
			break;
		case R.id.btnmike_ch_freq10:
			hzBottomSetting(v);
			break;

		case R.id.btnmike_ch_q1:
			eqBottomSetting(v);
			break;
		case R.id.btnmike_ch_q2:
			eqBottomSetting(v);
			break;
		case R.id.btnmike_ch_q3:
			eqBottomSetting(v);
			break;
		case R.id.btnmike_ch_q4:
			eqBottomSetting(v);
			break;
		case R.id.btnmike_ch_q5:
			eqBottomSetting(v);
			break;
		case R.id.btnmike_ch_q6:
			eqBottomSetting(v);
			break;
		case R.id.btnmike_ch_q7:
			eqBottomSetting(v);
			break;
		case R.id.btnmike_ch_q8:
			eqBottomSetting(v);
			break;
		case R.id.btnmike_ch_q9:
			eqBottomSetting(v);
			break;
		case R.id.btnmike_ch_q10:
			eqBottomSetting(v);
			break;
			
		case R.id.tvmike_ch_gain1:
			ZYBottomSetting(v);
			break;
		case R.id.tvmike_ch_gain2:
			ZYBottomSetting(v);
			break;
		case R.id.tvmike_ch_gain3:
			ZYBottomSetting(v);
			break;
		case R.id.tvmike_ch_gain4:
			ZYBottomSetting(v);
			break;
		case R.id.tvmike_ch_gain5:
			ZYBottomSetting(v);
			break;
		case R.id.tvmike_ch_gain6:
			ZYBottomSetting(v);
			break;
		case R.id.tvmike_ch_gain7:
			ZYBottomSetting(v);
			break;
		case R.id.tvmike_ch_gain8:
			ZYBottomSetting(v);
			break;
		case R.id.tvmike_ch_gain9:
			ZYBottomSetting(v);
			break;
		case R.id.tvmike_ch_gain10:
			ZYBottomSetting(v);
			break;

		case R.id.btnmike_parm_add:
			highlowBottomAdd(v);
			break;

		case R.id.btnmike_parm_sub:
			highlowBottomSub(v);
			break;

		// 点击话筒的四个模式
				case R.id.mike_mode1:
					btnint();
					MikeModebtn[0].setBackgroundResource(R.color.color_title_background);
					
					mikeMode = 0;
					// Slot 15 of OtherSys stores the mic mode. initMikeModeButtons reads it back to
					// restore the highlight.
					MainActivity.OtherSys.set(15, mikeMode);
					// MikeModel sends the new mode. The stored slot and the highlight change even
					// when no packet can be sent.
					MikeModel();
					break;

				case R.id.mike_mode2:
					btnint();
					MikeModebtn[1].setBackgroundResource(R.color.color_title_background);
					mikeMode = 1;
					MainActivity.OtherSys.set(15, mikeMode);
					MikeModel();
					break;
				case R.id.mike_mode3:
					btnint();
					MikeModebtn[2].setBackgroundResource(R.color.color_title_background);
					
					mikeMode = 2;
					MainActivity.OtherSys.set(15, mikeMode);
					MikeModel();
					break;
				case R.id.mike_mode4:
					btnint();
					MikeModebtn[3].setBackgroundResource(R.color.color_title_background);
					
					mikeMode = 3;
					MainActivity.OtherSys.set(15, mikeMode);
					MikeModel();
					break;

		default:
			break;
		}
	}

	/*
	 * 话筒模式的发送
	 */
	private void MikeModel() {
		// Builds an 11-byte mode packet. Its first six bytes match SendEQdataMic, byte 6 holds
		// 0x04, and bytes 7 and 8 are the address. Byte 9 holds the mode, and byte 10 the plain
		// sum of bytes 7 to 9, for example 3 + 3 + 2 = 8 for mode 2. The same three conditions as
		// SendEQdataMic must hold before anything is sent.
		if (socket != null && Flat && MainActivity.Flam) {
			SendbutterMike = new byte[11];
			SendbutterMike[0] = (byte) 0xA5;// 包头
			SendbutterMike[1] = 0x67;// 协议
			SendbutterMike[2] = 0x33;
			SendbutterMike[3] = 0x31;
			SendbutterMike[4] = 0x31;
			SendbutterMike[5] = 0x30;
			SendbutterMike[6] = 0x04;
			SendbutterMike[7] = 0x03; // 地址 高2位
			SendbutterMike[8] = 0x03; // 地址 低2位
			// Sends mikeMode (0..3), which onClick sets just before this call.
			SendbutterMike[9] = (byte) mikeMode; // mike
			SendbutterMike[10] = (byte) (SendbutterMike[7] + SendbutterMike[8]
					+ SendbutterMike[9]);
			new OutData(socket, SendbutterMike).start();
		}
	}

	/**
	 * Turns presses on the plus and minus buttons into repeated steps through onTouchChange. It
	 * returns true for every event, so those touches are consumed here.
	 */
	class CompentOnTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (v.getId()) {
			case R.id.btnmike_parm_sub:
				onTouchChange("mius", event.getAction());
				break;
			case R.id.btnmike_parm_add:
				onTouchChange("plus", event.getAction());
				break;
			default:
				break;
			}
			return true;
		}

	}
	

	// 初始化bar
	public void inittvmikeParmTitle() {
		// Resets the editor and its title to frequency of band 1, using the tag of the first
		// frequency button.
		mikeflag = false;
		if (MainActivity.Language == 0) {
			tvmikeParmTitle.setText("频率" + " - 1");
		} else if (MainActivity.Language == 1) {
			tvmikeParmTitle.setText("Freq" + " - 1");
		}
		tvmikeParmTitle.setTag(1);
		// Band 1 becomes EQ_num 0 when the first frequency button's tag is 1. That tag is copied
		// to plus and minus so they act on band 1.
		EQ_num = Integer.valueOf(btnmikeChFreq1.getTag().toString()) - 1;
		tvmikeParm.setText(intPin(MainActivity.EQ_F.get(EQ_num + 10)) + "Hz");
		btnmikeParmAdd.setTag(btnmikeChFreq1.getTag());
		btnmikeParmSub.setTag(btnmikeChFreq1.getTag());
	}

	/**
	 * True while a plus or minus press is being held.
	 */
	boolean isOnLongClick;

	// 长按加减
	private void onTouchChange(String msg, int action) {
		// The message "mius" drives minus, and any other message drives plus. DOWN creates and
		// starts a new thread. UP or CANCEL clears the flag and drops the thread reference. MOVE
		// keeps the flag set while a thread exists.
		if ("mius".equals(msg)) {
			// A second DOWN replaces the reference, so an older minus thread sees it is no longer
			// current and ends.
			if (action == MotionEvent.ACTION_DOWN) {
				miusThread = new MiusThread();
				// Both threads share the single isOnLongClick flag. Clearing it on release or
				// cancel stops whichever loop is running; clearing the thread stops that one.
				isOnLongClick = true;
				miusThread.start();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				if (miusThread != null) {
					isOnLongClick = false;
					miusThread = null;
				}
			} else if (action == MotionEvent.ACTION_MOVE) {
				if (miusThread != null)
					isOnLongClick = true;
			}
		} else {
			if (action == MotionEvent.ACTION_DOWN) {
				plusThread = new PlusThread();
				isOnLongClick = true;
				plusThread.start();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				if (plusThread != null) {
					isOnLongClick = false;
					plusThread = null;
				}
			} else if (action == MotionEvent.ACTION_MOVE) {
				if (plusThread != null)
					isOnLongClick = true;
			}
		}
	}

	MiusThread miusThread;
	PlusThread plusThread;

	/**
	 * Repeats minus steps while the minus button is held.
	 */
	class MiusThread extends Thread {
		@Override
		public void run() {
			// Each loop posts one step every 100 ms to the UI thread through myHandler, since
			// views and the shared lists are changed there. It keeps going until isOnLongClick is
			// cleared or a later press or a release replaces miusThread.
			while (isOnLongClick && miusThread == this) {
				try {
					// The step is posted after the sleep and before the loop test, so even a short
					// tap gives exactly one step about 100 ms after the press.
					Thread.sleep(100);
					myHandler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}
	}

	/**
	 * Same loop as MiusThread, posting message 2 for plus and ending once plusThread no longer
	 * refers to it.
	 */
	class PlusThread extends Thread {
		@Override
		public void run() {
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
	 * Bound to the looper of the thread that builds the fragment. Message 1 steps minus and
	 * message 2 steps plus, each reading the band from that button's tag.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				highlowBottomSub(btnmikeParmSub);
				break;
			case 2:
				highlowBottomAdd(btnmikeParmAdd);
				break;
			default:
				break;
			}
		}
	};
	

	// 初始化
	public void initLintener() {
		// Looks up every control of a newly created view and makes this fragment their listener.
		// Flat is cleared first so nothing is sent until onResume sets it.
		Flat = false;

        MikeModebtn[0] = (Button) view.findViewById(R.id.mike_mode1);
        MikeModebtn[0].setOnClickListener(this);
        MikeModebtn[1] = (Button) view.findViewById(R.id.mike_mode2);
        MikeModebtn[1].setOnClickListener(this);
        MikeModebtn[2] = (Button) view.findViewById(R.id.mike_mode3);
        MikeModebtn[2].setOnClickListener(this);
        MikeModebtn[3] = (Button) view.findViewById(R.id.mike_mode4);
        MikeModebtn[3].setOnClickListener(this);
        

		// 获取控件
		trackmikeSeekbar1 = (SeekBar) view
				.findViewById(R.id.trackmike_seekbar1);
		trackmikeSeekbar2 = (SeekBar) view
				.findViewById(R.id.trackmike_seekbar2);
		trackmikeSeekbar3 = (SeekBar) view
				.findViewById(R.id.trackmike_seekbar3);
		trackmikeSeekbar4 = (SeekBar) view
				.findViewById(R.id.trackmike_seekbar4);
		trackmikeSeekbar5 = (SeekBar) view
				.findViewById(R.id.trackmike_seekbar5);
		trackmikeSeekbar6 = (SeekBar) view
				.findViewById(R.id.trackmike_seekbar6);
		trackmikeSeekbar7 = (SeekBar) view
				.findViewById(R.id.trackmike_seekbar7);
		trackmikeSeekbar8 = (SeekBar) view
				.findViewById(R.id.trackmike_seekbar8);
		trackmikeSeekbar9 = (SeekBar) view
				.findViewById(R.id.trackmike_seekbar9);
		trackmikeSeekbar10 = (SeekBar) view
				.findViewById(R.id.trackmike_seekbar10);

		tvmikeChGain1 = (TextView) view.findViewById(R.id.tvmike_ch_gain1);
		tvmikeChGain2 = (TextView) view.findViewById(R.id.tvmike_ch_gain2);
		tvmikeChGain3 = (TextView) view.findViewById(R.id.tvmike_ch_gain3);
		tvmikeChGain4 = (TextView) view.findViewById(R.id.tvmike_ch_gain4);
		tvmikeChGain5 = (TextView) view.findViewById(R.id.tvmike_ch_gain5);
		tvmikeChGain6 = (TextView) view.findViewById(R.id.tvmike_ch_gain6);
		tvmikeChGain7 = (TextView) view.findViewById(R.id.tvmike_ch_gain7);
		tvmikeChGain8 = (TextView) view.findViewById(R.id.tvmike_ch_gain8);
		tvmikeChGain9 = (TextView) view.findViewById(R.id.tvmike_ch_gain9);
		
		tvmikeChGain10 = (TextView) view.findViewById(R.id.tvmike_ch_gain10);
		

		btnmikeChFreq1 = (Button) view.findViewById(R.id.btnmike_ch_freq1);
		btnmikeChFreq2 = (Button) view.findViewById(R.id.btnmike_ch_freq2);
		btnmikeChFreq3 = (Button) view.findViewById(R.id.btnmike_ch_freq3);
		btnmikeChFreq4 = (Button) view.findViewById(R.id.btnmike_ch_freq4);
		btnmikeChFreq5 = (Button) view.findViewById(R.id.btnmike_ch_freq5);
		btnmikeChFreq6 = (Button) view.findViewById(R.id.btnmike_ch_freq6);
		btnmikeChFreq7 = (Button) view.findViewById(R.id.btnmike_ch_freq7);
		btnmikeChFreq8 = (Button) view.findViewById(R.id.btnmike_ch_freq8);
		btnmikeChFreq9 = (Button) view.findViewById(R.id.btnmike_ch_freq9);
		btnmikeChFreq10 = (Button) view.findViewById(R.id.btnmike_ch_freq10);

		btnmikeChQ1 = (Button) view.findViewById(R.id.btnmike_ch_q1);
		btnmikeChQ2 = (Button) view.findViewById(R.id.btnmike_ch_q2);
		btnmikeChQ3 = (Button) view.findViewById(R.id.btnmike_ch_q3);
		btnmikeChQ4 = (Button) view.findViewById(R.id.btnmike_ch_q4);
		btnmikeChQ5 = (Button) view.findViewById(R.id.btnmike_ch_q5);
		btnmikeChQ6 = (Button) view.findViewById(R.id.btnmike_ch_q6);
		btnmikeChQ7 = (Button) view.findViewById(R.id.btnmike_ch_q7);
		btnmikeChQ8 = (Button) view.findViewById(R.id.btnmike_ch_q8);
		btnmikeChQ9 = (Button) view.findViewById(R.id.btnmike_ch_q9);
		btnmikeChQ10 = (Button) view.findViewById(R.id.btnmike_ch_q10);

		btnmikeParmAdd = (Button) view.findViewById(R.id.btnmike_parm_add);
		btnmikeParmSub = (Button) view.findViewById(R.id.btnmike_parm_sub);
		tvmikeParmTitle = (TextView) view.findViewById(R.id.tvmike_parm_title);
		layoutmikeTrackBottom = (LinearLayout) view
				.findViewById(R.id.mic_para_lay);
		tvmikeParm = (TextView) view.findViewById(R.id.tvmike_parm);

		mikeback = (TextView) view.findViewById(R.id.mike_fankui);

		// 绑定事件

		trackmikeSeekbar1.setOnSeekBarChangeListener(this);
		trackmikeSeekbar2.setOnSeekBarChangeListener(this);
		trackmikeSeekbar3.setOnSeekBarChangeListener(this);
		trackmikeSeekbar4.setOnSeekBarChangeListener(this);
		trackmikeSeekbar5.setOnSeekBarChangeListener(this);
		trackmikeSeekbar6.setOnSeekBarChangeListener(this);
		trackmikeSeekbar7.setOnSeekBarChangeListener(this);
		trackmikeSeekbar8.setOnSeekBarChangeListener(this);
		trackmikeSeekbar9.setOnSeekBarChangeListener(this);
		
		trackmikeSeekbar10.setOnSeekBarChangeListener(this);

		micseekbar8 = (LinearLayout) view.findViewById(R.id.layoutmike_track_seekbar_8);
		micseekbar9 = (LinearLayout) view.findViewById(R.id.layoutmike_track_seekbar_9);
		micseekbar10 = (LinearLayout) view.findViewById(R.id.layoutmike_track_seekbar_10);
		
		// Bands 8 to 10 are hidden, but viewinit still fills their bars, labels and buttons and
		// they keep their listeners.
		micseekbar8.setVisibility(View.GONE);
		micseekbar9.setVisibility(View.GONE);
		micseekbar10.setVisibility(View.GONE);

		tvmikeChGain1.setOnClickListener(this);
		tvmikeChGain2.setOnClickListener(this);
		tvmikeChGain3.setOnClickListener(this);
		tvmikeChGain4.setOnClickListener(this);
		tvmikeChGain5.setOnClickListener(this);
		tvmikeChGain6.setOnClickListener(this);
		tvmikeChGain7.setOnClickListener(this);
		tvmikeChGain8.setOnClickListener(this);
		tvmikeChGain9.setOnClickListener(this);
		tvmikeChGain10.setOnClickListener(this);
		
		btnmikeChFreq1.setOnClickListener(this);
		btnmikeChFreq2.setOnClickListener(this);
		btnmikeChFreq3.setOnClickListener(this);
		btnmikeChFreq4.setOnClickListener(this);
		btnmikeChFreq5.setOnClickListener(this);
		btnmikeChFreq6.setOnClickListener(this);
		btnmikeChFreq7.setOnClickListener(this);
		btnmikeChFreq8.setOnClickListener(this);
		btnmikeChFreq9.setOnClickListener(this);
		btnmikeChFreq10.setOnClickListener(this);
		
		btnmikeChQ1.setOnClickListener(this);
		btnmikeChQ2.setOnClickListener(this);
		btnmikeChQ3.setOnClickListener(this);
		btnmikeChQ4.setOnClickListener(this);
		btnmikeChQ5.setOnClickListener(this);
		btnmikeChQ6.setOnClickListener(this);
		btnmikeChQ7.setOnClickListener(this);
		btnmikeChQ8.setOnClickListener(this);
		btnmikeChQ9.setOnClickListener(this);
		btnmikeChQ10.setOnClickListener(this);
		
		btnmikeParmAdd.setOnClickListener(this);
		btnmikeParmSub.setOnClickListener(this);
		tvmikeParmTitle.setOnClickListener(this);

		// 加减监听
		btnmikeParmSub.setOnTouchListener(new CompentOnTouch());
		btnmikeParmAdd.setOnTouchListener(new CompentOnTouch());

	}

	// 语言切换
	private void setTextLanguage() {
		// Language 0 uses the Chinese labels and 1 the English ones; any other value leaves the
		// texts unchanged. This also sets MainActivity's shared title and resets the editor title
		// text to band 1 frequency without touching the title tag.
		if (MainActivity.Language == 0) {
			mikeback.setText("话筒反馈");
			MainActivity.tvtitle.setText("话筒");
			tvmikeParmTitle.setText("频率" + " - 1");
		} else if (MainActivity.Language == 1) {
			mikeback.setText("Mic back");
			MainActivity.tvtitle.setText("Mic");
			tvmikeParmTitle.setText("Freq" + " - 1");
		}
	}

	// 初始化 --读取
	public void viewinit() {
		// Clears Flat first, because the setProgress calls below would otherwise reach
		// onProgressChanged and send every band back. A stored gain g puts the bar at g / 2 and
		// the label at (g - 120) * 0.1 dB, so 150 gives position 75 and 3.0dB. Flat is left false,
		// and callers set it afterwards.
		Flat = false;
		trackmikeSeekbar1.setProgress(MainActivity.EQ_dB.get(0 + 10) / 2);
		trackmikeSeekbar2.setProgress(MainActivity.EQ_dB.get(1 + 10) / 2);
		trackmikeSeekbar3.setProgress(MainActivity.EQ_dB.get(2 + 10) / 2);
		trackmikeSeekbar4.setProgress(MainActivity.EQ_dB.get(3 + 10) / 2);
		trackmikeSeekbar5.setProgress(MainActivity.EQ_dB.get(4 + 10) / 2);
		trackmikeSeekbar6.setProgress(MainActivity.EQ_dB.get(5 + 10) / 2);
		trackmikeSeekbar7.setProgress(MainActivity.EQ_dB.get(6 + 10) / 2);
		trackmikeSeekbar8.setProgress(MainActivity.EQ_dB.get(7 + 10) / 2);
		trackmikeSeekbar9.setProgress(MainActivity.EQ_dB.get(8 + 10) / 2);

		trackmikeSeekbar10.setProgress(MainActivity.EQ_dB.get(9 + 10) / 2);

		tvmikeChGain1.setText(String.format("%.1fdB",
				(double) (MainActivity.EQ_dB.get(0 + 10) - 120) * 0.1));
		tvmikeChGain2.setText(String.format("%.1fdB",
				(double) (MainActivity.EQ_dB.get(1 + 10) - 120) * 0.1));
		tvmikeChGain3.setText(String.format("%.1fdB",
				(double) (MainActivity.EQ_dB.get(2 + 10) - 120) * 0.1));
		tvmikeChGain4.setText(String.format("%.1fdB",
				(double) (MainActivity.EQ_dB.get(3 + 10) - 120) * 0.1));
		tvmikeChGain5.setText(String.format("%.1fdB",
				(double) (MainActivity.EQ_dB.get(4 + 10) - 120) * 0.1));
		tvmikeChGain6.setText(String.format("%.1fdB",
				(double) (MainActivity.EQ_dB.get(5 + 10) - 120) * 0.1));
		tvmikeChGain7.setText(String.format("%.1fdB",
				(double) (MainActivity.EQ_dB.get(6 + 10) - 120) * 0.1));
		tvmikeChGain8.setText(String.format("%.1fdB",
				(double) (MainActivity.EQ_dB.get(7 + 10) - 120) * 0.1));
		tvmikeChGain9.setText(String.format("%.1fdB",
				(double) (MainActivity.EQ_dB.get(8+ 10) - 120) * 0.1));
		

		tvmikeChGain10.setText(String.format("%.1fdB",
				(double) (MainActivity.EQ_dB.get(9 + 10) - 120) * 0.1));
		

		btnmikeChQ1.setText(String.format("%.1f",
				(double) MainActivity.EQ_Q.get(0 + 10) / 10));
		btnmikeChQ2.setText(String.format("%.1f",
				(double) MainActivity.EQ_Q.get(1 + 10) / 10));
		btnmikeChQ3.setText(String.format("%.1f",
				(double) MainActivity.EQ_Q.get(2 + 10) / 10));
		btnmikeChQ4.setText(String.format("%.1f",
				(double) MainActivity.EQ_Q.get(3 + 10) / 10));
		btnmikeChQ5.setText(String.format("%.1f",
				(double) MainActivity.EQ_Q.get(4 + 10) / 10));
		btnmikeChQ6.setText(String.format("%.1f",
				(double) MainActivity.EQ_Q.get(5 + 10) / 10));
		btnmikeChQ7.setText(String.format("%.1f",
				(double) MainActivity.EQ_Q.get(6 + 10) / 10));
		btnmikeChQ8.setText(String.format("%.1f",
				(double) MainActivity.EQ_Q.get(7 + 10) / 10));
		btnmikeChQ9.setText(String.format("%.1f",
				(double) MainActivity.EQ_Q.get(8 + 10) / 10));
		btnmikeChQ10.setText(String.format("%.1f",
				(double) MainActivity.EQ_Q.get(9 + 10) / 10));

		btnmikeChFreq1.setText(String.format("%dHz",
				intPin(MainActivity.EQ_F.get(0 + 10))));
		btnmikeChFreq2.setText(String.format("%dHz",
				intPin(MainActivity.EQ_F.get(1 + 10))));
		btnmikeChFreq3.setText(String.format("%dHz",
				intPin(MainActivity.EQ_F.get(2 + 10))));
		btnmikeChFreq4.setText(String.format("%dHz",
				intPin(MainActivity.EQ_F.get(3 + 10))));
		btnmikeChFreq5.setText(String.format("%dHz",
				intPin(MainActivity.EQ_F.get(4 + 10))));
		btnmikeChFreq6.setText(String.format("%dHz",
				intPin(MainActivity.EQ_F.get(5 + 10))));
		btnmikeChFreq7.setText(String.format("%dHz",
				intPin(MainActivity.EQ_F.get(6 + 10))));
		btnmikeChFreq8.setText(String.format("%dHz",
				intPin(MainActivity.EQ_F.get(7 + 10))));
		btnmikeChFreq9.setText(String.format("%dHz",
				intPin(MainActivity.EQ_F.get(8 + 10))));
		btnmikeChFreq10.setText(String.format("%dHz",
				intPin(MainActivity.EQ_F.get(9 + 10))));
		miceqmode = MainActivity.OtherSys.get(18);
	}

	/**
	 * Clears all four highlights, then highlights the mode stored in OtherSys slot 15. A value
	 * outside 0 to 3 leaves no button highlighted.
	 */
	private void initMikeModeButtons() {//初始化话筒的模式
		btnint();
		mikecallback = MainActivity.OtherSys.get(15);
		switch (mikecallback) {
		case 0:
			MikeModebtn[0].setBackgroundResource(R.color.color_title_background);
			break;
		case 1:
			MikeModebtn[1].setBackgroundResource(R.color.color_title_background);
			break;
		case 2:
			MikeModebtn[2].setBackgroundResource(R.color.color_title_background);
			break;
		case 3:
			MikeModebtn[3].setBackgroundResource(R.color.color_title_background);
			break;			
		default:
			break;
		}
	}

	/**
	 * Puts the normal selector background back on all four mode buttons so a single highlight can
	 * then be applied.
	 */
	public void btnint() {
				for(int i = 0 ;i< 4 ;i++){
					MikeModebtn[i].setBackgroundResource(R.drawable.selector_btn);
				}
	}
	/**
	 * 提供（相对）精确的加法运算。
	 * 
	 * @param v1
	 *            被加数
	 * @param v2
	 *            加数
	 * @return 两个参数的和
	 */
	public static int add(int v1, int v2) {
		// The result passes through BigDecimal and back through intValue. For the small values
		// used here it equals v1 + v2, and a sum outside the int range keeps only its low 32 bits,
		// as plain int addition would.
		BigDecimal b1 = new BigDecimal(Integer.toString(v1));
		BigDecimal b2 = new BigDecimal(Integer.toString(v2));
		return b1.add(b2).intValue();
	}

	/**
	 * 提供（相对）精确的减法运算。
	 * 
	 * @param v1
	 *            被减数
	 * @param v2
	 *            减数
	 * @return 两个参数的差
	 */
	public static int sub(int v1, int v2) {
		// Same round trip through BigDecimal as add, giving v1 - v2 for the small values used
		// here.
		BigDecimal b1 = new BigDecimal(Integer.toString(v1));
		BigDecimal b2 = new BigDecimal(Integer.toString(v2));
		return b1.subtract(b2).intValue();
	}
	// 析构
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Unregisters the receiver registered in onCreateView, which pairs one registration with
		// one removal for each created view.
		getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
	}

	/**
	 * Set in onCreateView to the hosting activity.
	 */
	protected Context mContext;

	/**
	 * Maps a frequency step index to hertz in five linear pieces. Steps 0 to 129 add 20 (1 Hz per
	 * step); 130 to 304 start at 150 Hz with 2 Hz per step; 305 to 604 start at 500 Hz with 3 Hz;
	 * 605 to 1254 start at 1400 Hz with 4 Hz; and 1255 upward start at 4000 Hz with 10 Hz. For
	 * example, 304 gives 498, 305 gives 500, 1254 gives 3996 and 2855 gives 20000.
	 */
	public int intPin(int number) {
		int number_sl;
		if (number < 130) {
			number_sl = number + 20;
		} else if (number >= 130 && number < 305) {
			number_sl = (number - 130) * 2 + 150;
		} else if (number >= 305 && number < 605) {
			number_sl = (number - 305) * 3 + 500;
		} else if (number >= 605 && number < 1255) {
			number_sl = (number - 605) * 4 + 1400;
		} else {
			number_sl = (number - 1255) * 10 + 4000;
		}

		return number_sl;
	}
}
