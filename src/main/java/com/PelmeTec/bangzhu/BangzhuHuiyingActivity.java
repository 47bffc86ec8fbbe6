/*
 * Shows one of two numbered step lists, chosen by the "bangzhu_flag" intent extra. initAll reads
 * the extra, finds the views, then fills a heading TextView and a ListView through a SimpleAdapter
 * whose rows each bind a step number and a step text. The title bar's left button closes the
 * screen.
 */
package com.PelmeTec.bangzhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.PelmeTec.ui.TitleBarUI;
import com.PelmeTec.ui.TitleBarUIInterface;
import com.pelmetec.R;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BangzhuHuiyingActivity extends jichuActivity implements View.OnClickListener {

	private TitleBarUI titleBarUI;
	private TextView yuanyinTV;
	private ListView yuanyinLV;
	private SimpleAdapter adapter;
	private List<Map<String, String>> items;
	/**
	 * Paired by index with str: the "id" key fills bianhao_TV and the "name" key fills
	 * yuanyin_num1_TV in each huiying_zi row.
	 */
	private int[] id = { R.id.bianhao_TV, R.id.yuanyin_num1_TV };
	private String[] str = { "id", "name" };
	// 用于选择哪个教程入口
	private int bangzhu_flag = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangzhu_huiying);
		initAll();
	}

	private void initAll() {
		initTitleBar();
		// Order matters: getData must set bangzhu_flag and initView must find yuanyinTV before
		// initData uses both.
		getData();
		initView();
		initData();
		initExtra();
	}

	private void initData() {
		items = new ArrayList<Map<String, String>>();
		// Any flag other than 7 or 8, including the default 6, leaves this empty array, so the
		// list shows no rows and the heading keeps its layout text.
		String[] name = new String[0];
		switch (bangzhu_flag) {

		case 7:
			yuanyinTV.setText(R.string.UI_bangzhu_xin_jiaocheng7);
			name = new String[] { getString(R.string.UI_open_setting_pager), getString(R.string.UI_open_setting_num1),
					getString(R.string.UI_open_setting_num2), getString(R.string.UI_open_setting_num3),
					getString(R.string.zhineng_changchuanwenjian), };
			break;

		case 8:
			yuanyinTV.setText(R.string.UI_bangzhu_xin_jiaocheng8);
			name = new String[] { getString(R.string.UI_open_setting_kaiguan),
					getString(R.string.UI_open_kaiguan_num1), getString(R.string.UI_open_kaiguan_num2),
					getString(R.string.UI_open_kaiguan_num3), getString(R.string.zhineng_changchuanwenjian), };
			break;
		}
		for (int i = 0; i < name.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			// Numbers are 1-based and followed by a full-width colon, so the third step is keyed
			// as "3：".
			map.put(str[0], (i + 1) + "：");
			map.put(str[1], name[i]);
			items.add(map);
		}

		adapter = new SimpleAdapter(this,
				items,
				R.layout.huiying_zi,
				str,
				id
		);
		yuanyinLV.setAdapter(adapter);

	}

	private void getData() {
		Intent intent = getIntent();
		bangzhu_flag = intent.getIntExtra("bangzhu_flag", 6);
	}

	private void initView() {
		yuanyinTV = (TextView) findViewById(R.id.yuanyin_TV);
		yuanyinLV = (ListView) findViewById(R.id.yuanyin_LV);
	}

	private void initTitleBar() {
		titleBarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBarUI.setZhongjianText(getString(R.string.UI_title_bangzhu));
		titleBarUI.setLeftImageResources(R.drawable.back);
		titleBarUI.setListener(new titleBarListener());
	}

	private void initExtra() {
	}

	class titleBarListener implements TitleBarUIInterface {

		@Override
		public void onLeftImgBtnListener() {
			finish();
		}

		@Override
		public void onRightImgBtnListener() {

		}

	}

	@Override
	public void onClick(View v) {
	}

}
