/*
 * First instruction screen of the access-point setup flow. A launch with isZhuanfaqi true switches
 * the title and the guidance text to their relay versions. The screen stores itself in the static
 * instance field so apconfig can finish it, and its Next button opens apconfignote2 with the relay
 * flag passed on.
 */
package com.PelmeTec.apconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.tools.jichuActivity;

public class apconfignote1 extends jichuActivity
{
	Button next;
	private TitleBarUI titleBar;

	/**
	 * Holds the most recently created screen; apconfig.finishFlow closes the flow through it.
	 */
	public static apconfignote1 instance;
	private TextView shuoming_TV;

	boolean isRelay = false;
	private void initRelayTitle()
	{
		isRelay = getIntent().getBooleanExtra("isZhuanfaqi", false);
		if (isRelay)
		{
			if (titleBar != null)
			{
				titleBar.setZhongjianText(getResources().getString(
						R.string.UIZhuanfaqi_LAN));
			}
		}
	}
	private void initTitleBar()	{
		titleBar = (TitleBarUI) findViewById(R.id.apconfig1);
		titleBar.setZhongjianText(getResources().getString(
				R.string.title_controller_LAN));
		titleBar.setLeftImageResources(R.drawable.back);
		titleBar.setListener(new CloseListener(this));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apconfig_note1);
		// initTitleBar runs first because initRelayTitle only updates the title bar once it has
		// been found.
		initTitleBar();
		initRelayTitle();
		shuoming_TV = (TextView) findViewById(R.id.shuoming_TV);
		if(isRelay)
		{
			shuoming_TV.setText(R.string.Strlong_press_restoration_zhaunfa);
		}
		// Set in onCreate, so the field is null until this screen has been created.
		instance = this;
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(),
						apconfignote2.class);
            // The flag is added only when set, so the next screen's default false applies
            // otherwise.
            if (isRelay)
            {
                intent.putExtra("isZhuanfaqi", true);
            }
				startActivity(intent);
			}
		});
	}
}
