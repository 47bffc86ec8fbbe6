/*
 * Shows a ListView of DengguangEntity rows through SewenAdapter. Construction inflates the layout,
 * finds the list and then loads it, so listView exists before loadEntities sets the adapter.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.PelmeTec.adapter.SewenAdapter;
import com.PelmeTec.entity.DengguangEntity;
import com.pelmetec.R;

import java.util.ArrayList;

public class SewenView extends FrameLayout {

    private ListView listView;
    private Context context;
    private SewenAdapter adapter;
    public ArrayList<DengguangEntity> entities = new ArrayList<DengguangEntity>();

    public SewenView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_seguang, this);
        initViews();
        loadEntities();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listivew_LV);
    }

    public void loadEntities() {
        // Each call appends 20 new entities to the same public list and installs a fresh adapter
        // over it, so a second call shows 40 rows.
        for (int i = 0; i < 20; i++) {
            DengguangEntity entity = new DengguangEntity();
            entities.add(entity);
        }
        adapter = new SewenAdapter(context, entities);
        listView.setAdapter(adapter);
    }
}
