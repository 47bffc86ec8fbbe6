/*
 * Shows the built-in scene pictures in a grid and returns the tapped one to the caller.
 * loadPictures pairs each icon in ImageCache.sceneIcons with the name string at the same index in
 * sceneNameIds. A tap sets RESULT_OK with a 1-based "imageid" extra and finishes.
 */
package com.PelmeTec.shezhi.changjing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.PelmeTec.entity.NamedId;
import com.PelmeTec.shezhi.changjing.adapter.TupiankuAdapter;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.ui.TitleBarUI;
import com.pelmetec.R;
import com.belvira.tools.jichuActivity;

import java.util.ArrayList;
import java.util.List;

public class TupianKuActivity extends jichuActivity implements AdapterView.OnItemClickListener {

    private TitleBarUI titleBar;

    private GridView gridView;
    /**
     * Created once and never cleared, so loadPictures runs only from onCreate.
     */
    private List<NamedId> pictureList;
    private TupiankuAdapter adapter;

    private void initViews() {
        initTitleBar();
        gridView = (GridView) findViewById(R.id.changyong_lv);
    }

    private void initTitleBar() {
        titleBar = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBar.setZhongjianText(getString(R.string.UI_changjing_tupianku));
        titleBar.setLeftImageResources(R.drawable.back);
        titleBar.setListener(new PictureListListener(this));
    }

    private void setListeners() {
        gridView.setOnItemClickListener(this);
    }
    private void loadPictures() {
        if (pictureList == null) {
            pictureList = new ArrayList<NamedId>();
        }
        try {
            int index = 0;
            // sceneNameIds is read at each icon index; if it is shorter, the throw is swallowed
            // and only the pictures added so far are shown.
            while (index < ImageCache.sceneIcons.length) {

                pictureList.add(new NamedId(getString(ImageCache.sceneNameIds[index]) ,ImageCache.sceneIcons[index] ));
                index++;
            }
        } catch (Exception e) {
        }

        adapter = new TupiankuAdapter(this, pictureList);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tupianku);
        initViews();
        loadPictures();
        setListeners();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent();
            // The id is the grid position plus one, e.g. the first tile returns 1.
            intent.putExtra("imageid", position + 1);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
        }
    }
}
