/*
 * Shows a grid of control modes and reports the one the user taps to a ModeListener. loadModes
 * builds the list once during init, and onItemClick passes on the entry at the tapped position.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.pelmetec.R;
import com.PelmeTec.shezhi.kongzhimoshi.adapter.AddDeviceListAdapter;
import com.PelmeTec.shezhi.kongzhimoshi.model.SwitchConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加模式面板，展示可选的控制模式。
 */
public class TianjiaMoshiView extends FrameLayout implements AdapterView.OnItemClickListener {

    private Context context;
    private GridView gridView;
    private List<SwitchConfig> modes;
    private AddDeviceListAdapter adapter;

    public TianjiaMoshiView(Context context) {
        super(context);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.dialog_tianjia_moshi, this);
        gridView = (GridView) findViewById(R.id.add_gridview);
        loadModes();
        placeholder();
    }

    private void loadModes() {
        modes = new ArrayList<SwitchConfig>();
        // The loop runs once, so the grid holds a single mode whose code and value come from
        // string resources and whose type is 2. Raising the bound would add entries with no fields
        // set, since only i == 0 fills them.
        for (int i = 0; i < 1; i++) {
            SwitchConfig config = new SwitchConfig();
            if (i == 0) {
                config.setCode(context.getResources().getString(R.string.UIwurenmoshi));
                config.setValue(context.getResources().getString(R.string.Strwurenmoshi));
                config.setType(2);
            }
            modes.add(config);
        }
        adapter = new AddDeviceListAdapter(context, modes);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    private void placeholder() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing is reported when no listener is set or the position falls outside the list.
        if (listener != null && modes != null && position < modes.size()) {
            listener.onModeSelected(modes.get(position));
        }
    }

    /**
     * 回调接口，用于通知调用方选中的模式。
     */
    public interface ModeListener {
        void onModeSelected(SwitchConfig config);
    }

    private ModeListener listener;

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setKongzhiquyuListener(ModeListener listener) {
        this.listener = listener;
    }
}
