/*
 * Single-line text editor panel. setEditText loads a string, puts the cursor at its end and
 * focuses the field. ping_TV hands the trimmed text to a TextSubmitListener, and x_TV empties the
 * field. Editor-action and text-change handling live in helper classes that receive this view.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelmetec.R;

import java.util.Timer;

public class DialogEditview extends FrameLayout implements View.OnClickListener {
	private TextView pingView;
	TextView clearView ;

	EditText editText;
	private Context context;
	boolean ready = false;

	TextSubmitListener listener;

	public void setClickEditListener(TextSubmitListener listener) {
		this.listener = listener;
	}

	public void setEditText(String text) {
		editText.setText(text);
		// The cursor is placed after the last character, so typing appends.
		editText.setSelection(editText.getText().length());
		editText.requestFocus();
		// A new java.util.Timer runs SoftInputToggleTask once, 250 ms later, on the timer's own
		// thread rather than the UI thread.
		Timer timer = new Timer();
		timer.schedule(new SoftInputToggleTask(this), 250);
	}

	public DialogEditview(Context context) {
		super(context);

		init(context);
	}

	public DialogEditview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	public DialogEditview(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context) {
		this.context = context;
		
		inflate(context, R.layout.dialog_edit_view, this);

		
		initViews();

		bindListeners();
	}


	private void bindListeners() {
		editText.setOnEditorActionListener(new DialogEditorActionListener(this));
		editText.addTextChangedListener(new EditTextWatcher(this));
		pingView.setOnClickListener(this);
		clearView.setOnClickListener(this);
	}

	private void initViews() {
		editText = (EditText) findViewById(R.id.name_EV);
		pingView = (TextView) findViewById(R.id.ping_TV);
		clearView = (TextView) findViewById(R.id.x_TV);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ping_TV:
				// Surrounding whitespace is dropped, so a blank entry arrives as an empty string.
				// With no listener set, the press does nothing.
				String result = editText.getText().toString().trim();

				if (null != listener) listener.onSubmit(result);
				break;
			case R.id.x_TV:
				editText.setText("");
				break;
			default:
				break;
		}
	}


	public interface TextSubmitListener {
		void onSubmit(String text);
	}
}
