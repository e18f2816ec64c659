/*
 * Shows a two-button confirmation dialog for resetting the EQ, with its texts set to Chinese or
 * English from MainActivity.Language in onCreate. Both button clicks go to the
 * LeaveMyDialogListener, which only the three-argument constructor sets.
 */
package com.qualera.ka450s.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualera.ka450s.R;
import com.qualera.ka450s.main.MainActivity;

public class Eqresetdiaolog extends AlertDialog implements View.OnClickListener {

	private Context context;
	private LeaveMyDialogListener listener;

	private Button[] btn = new Button[2];

	TextView EQTextView;
	TextView EQTextViewTitle;

	public interface LeaveMyDialogListener {
		public void onClick(View v);
	}

	public Eqresetdiaolog(Context context) {
		super(context);
		this.context = context;
	}

	public Eqresetdiaolog(Context context, int theme,
			LeaveMyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eqresetdialog);

		btn[0] = (Button) findViewById(R.id.sure_btn);
		btn[1] = (Button) findViewById(R.id.cacle_btn);
		
		EQTextView = (TextView) findViewById(R.id.EqRest);
		EQTextViewTitle = (TextView) findViewById(R.id.EqRestTitle);

		// When Language is neither 0 nor 1, the buttons and texts keep whatever the layout gives
		// them.
		if (MainActivity.Language == 0) {
			btn[0].setText("确定");
			btn[1].setText("取消");
			EQTextView.setText("你确定要重置EQ吗?");
			EQTextViewTitle.setText("重置EQ");

		} else if (MainActivity.Language == 1) {
			btn[0].setText("Sure");
			btn[1].setText("Cancel");
			EQTextView.setText("Are you sure to reset EQ ?");
			EQTextViewTitle.setText("Reset EQ");
		}

		// Both buttons share this dialog as their click handler.
		for (int i = 0; i < 2; i++) {

			btn[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Passes the clicked view on unchanged, so the listener tells confirm from cancel by
		// comparing its id with R.id.sure_btn or R.id.cacle_btn; the dialog does not dismiss
		// itself here.
		listener.onClick(v);
	}

}
