/*
 * Shows one SimpleEntry as a progress row. setItem clamps the entry's type field into a
 * percentage, then draws it in the bar and in a label made of the name and the percent.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelmeTec.entity.SimpleEntry;
import com.pelmetec.R;

public class DialogProgressItemView extends FrameLayout implements View.OnClickListener {
	private ProgressBar progressBar;
	private LinearLayout container;
	private TextView label;

	private SimpleEntry item;
	private Context context;

	public DialogProgressItemView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	private void init(Context context) {

		inflate(context, R.layout.my_view_progress_item_dialog, this);

		initViews();

		bindListeners();
	}

	private void bindListeners() {

	}

	private void initViews() {
		container = (LinearLayout) findViewById(R.id.jiduantoaoLL);
		label = (TextView) findViewById(R.id.jiduantoaoTV);
		progressBar = (ProgressBar) findViewById(R.id.jiduantoao);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.jiduantoaoLL :

				break;

			default :
				break;
		}
	}

	public void setItem(SimpleEntry item) {
		if (null == item) return;
		
		this.item = item;
		// Clamping rewrites item.type in place: 150 becomes 99, and 1 becomes 0.
		if (item.type > 100) item.type = 99;
		if(item.type <= 1)item.type = 0;
		// A checked entry always reads 100%, whatever its type.
		if (item.checked) {
			progressBar.setProgress(100);
			label.setText(item.name + "\t\t\t\t" + 100+"%");
		} else {
		    // A non-zero value below the bar's current progress is raised to that progress and
		    // written back. For example, with the bar at 60 and type 40 the row shows 60, while
		    // type 0 still resets the bar to 0.
		    if(progressBar.getProgress() > item.type && item.type!=0)  /* 已经设置 则不允许回退  */
		        item.type =  progressBar.getProgress();
			progressBar.setProgress(item.type);
			label.setText(item.name + "\t\t\t\t" + item.type + "%");
		}
	}
}
