/*
 * Notice panel inflated from dialog_tishi with title, subtitle and progress views. Only queding_BT
 * is wired, and pressing it calls the ResultListener's onResult with null.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmetec.R;

public class DialogTishiView extends FrameLayout implements View.OnClickListener {
	private TextView subtitleView;
	private TextView titleView;
	private TextView progressNumView;
	private ProgressBar progressBar;

	private Button confirmButton;

	private int progressValue = 0;

	private ResultListener listener;
	private Context context;

	public DialogTishiView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	private void init(Context context) {

		inflate(context, R.layout.dialog_tishi, this);

		initViews();

		bindListeners();
	}

	private void initViews() {
		subtitleView = (TextView) findViewById(R.id.title2_TV);
		titleView = (TextView) findViewById(R.id.title_TV);
		progressNumView = (TextView) findViewById(R.id.progress_num);
		progressBar = (ProgressBar) findViewById(R.id.jiduantoao);
		confirmButton = (Button) findViewById(R.id.queding_BT);
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.queding_BT) {
			if (null != listener) {
				// The result is always null, so receivers cannot expect a payload.
				listener.onResult(null);
			}
		}
	}

	public interface ResultListener {
		void onResult(Object entity);
	}

	/**
	 * With no listener set, the confirm press does nothing.
	 */
	public void setQuedingListener(ResultListener listener) {
		this.listener = listener;
	}

	private void bindListeners() {
		// Only the confirm button gets a click listener; the title and progress views are just
		// looked up.
		confirmButton.setOnClickListener(this);
	}


}
