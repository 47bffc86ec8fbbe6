/*
 * Shows a channel's name and its circuits as a selectable grid, and reports confirm and cancel to
 * a CompletionCallback. On construction the layout is inflated, one entity per circuit is made in
 * a fixed id order for the circuit count, and bindChannel marks the entities. It preselects the
 * circuits listed in the channel's passage string and disables those missing from its ungrouped
 * list. Taps toggle selection on enabled entries only; confirm clears the selection on disabled
 * ones before handing over the whole list, and cancel only signals completion.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.shezhi.huilu.adapter.HuiluAdapter2;
import com.PelmeTec.shezhi.huilu.callback.CompletionCallback;
import com.PelmeTec.shezhi.huilu.circuit.BacklightCircuitSetup;
import com.PelmeTec.shezhi.huilu.circuit.BitmaskUtil;
import com.pelmetec.R;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BeiguangXuanzeView extends FrameLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Context context;

    private TextView nameText;
    private GridView gridView;
    private LinearLayout backgroundLayout;
    private BeiguangTubiaoView iconView;
    private HuiluAdapter2 adapter;

    /**
     * Stays null until setOnclickQuedingquxiaoListener is called; until then, confirm and cancel
     * report nothing.
     */
    private CompletionCallback listener;

    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * Shared by the adapter, the click handlers and bindChannel; selection and disabled flags live
     * on these entries, not in the views.
     */
    private ArrayList<tianjiahuilu_entity> entities = new ArrayList<tianjiahuilu_entity>();

    private Channel channel;

    public BeiguangXuanzeView(Context context, Channel channel) {
        super(context);

        this.channel = channel;

        initView(context);
    }

    public BeiguangXuanzeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public BeiguangXuanzeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.beiguang_xuanze_view, this);

        findViews();

        loadData();

        setListeners();
    }

    private void setListeners() {
        gridView.setOnItemClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void loadData() {
        // For backlight switches the wiring diagram is shown and the background area hidden.
        if (SensorTypes.isBacklightSwitch(channel.getChannelType())) {
            iconView.setVisibility(View.VISIBLE);
            backgroundLayout.setVisibility(View.GONE);
            iconView.setChannelType(channel.getChannelType());
        }

        int count = BitmaskUtil.countForCode(channel.getChannelType());

        // Ids follow a fixed table per count; with count 4, positions 0 to 3 get ids 4, 3, 2 and
        // 1. Counts without a table get no id here.
        for (int i = 0; i < count; i++) {
            tianjiahuilu_entity entity = new tianjiahuilu_entity();

            if (count == 8) {
                switch (i) {
                    case 0:
                        entity.id = 7;
                        break;
                    case 1:
                        entity.id = 5;
                        break;
                    case 2:
                        entity.id = 3;
                        break;
                    case 3:
                        entity.id = 1;
                        break;
                    case 4:
                        entity.id = 4;
                        break;
                    case 5:
                        entity.id = 2;
                        break;
                    case 6:
                        entity.id = 8;
                        break;
                    case 7:
                        entity.id = 6;
                        break;
                }
            } else if (count == 2) {
                switch (i) {
                    case 0:
                        entity.id = 1;
                        break;
                    case 1:
                        entity.id = 2;
                        break;
                }
            } else if (count == 4) {
                switch (i) {
                    case 0:
                        entity.id = 4;
                        break;
                    case 1:
                        entity.id = 3;
                        break;
                    case 2:
                        entity.id = 2;
                        break;
                    case 3:
                        entity.id = 1;
                        break;
                }
            } else if (count == 6) {
                switch (i) {
                    case 0:
                        entity.id = 1;
                        break;
                    case 1:
                        entity.id = 4;
                        break;
                    case 2:
                        entity.id = 2;
                        break;
                    case 3:
                        entity.id = 5;
                        break;
                    case 4:
                        entity.id = 3;
                        break;
                    case 5:
                        entity.id = 6;
                        break;
                }
            } else if (count == 7) {
                switch (i) {
                    case 0:
                        entity.id = 2;
                        break;
                    case 1:
                        entity.id = 3;
                        break;
                    case 2:
                        entity.id = 4;
                        break;
                    case 3:
                        entity.id = 5;
                        break;
                    case 4:
                        entity.id = 6;
                        break;
                    case 5:
                        entity.id = 7;
                        break;
                    case 6:
                        entity.id = 1;
                        break;
                }
            }

            entity.name = BacklightCircuitSetup.getBacklightLabel(channel.getChannelType(), entity.id);

            entities.add(entity);
        }

        // bindChannel sets the flags before the adapter is created, so the first binding already
        // shows preselected and disabled entries.
        bindChannel();
        adapter = new HuiluAdapter2(context, entities);
        gridView.setAdapter(adapter);
    }

    private void findViews() {
        nameText = (TextView) this.findViewById(R.id.name_TV);
        gridView = (GridView) this.findViewById(R.id.xuanzeGV);

        confirmButton = (TextView) this.findViewById(R.id.queding_tianjiachangyong_TV);
        cancelButton = (TextView) this.findViewById(R.id.quxiao_tianjiachangyong_TV);
        backgroundLayout = (LinearLayout) this.findViewById(R.id.beijing_LL);
        // The diagram view is made visible by loadData only for backlight switch types.
        iconView = (BeiguangTubiaoView) this.findViewById(R.id.tubiaoLL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.queding_tianjiachangyong_TV:
                // Disabled entries are deselected first, so a selection on them never reaches
                // onDoneWith; the callback receives the full list, selected or not.
                for (int i = 0; i < entities.size(); i++) {
                    if (entities.get(i).isjinyong) {
                        entities.get(i).isxuanzhong = false;
                    }
                }
                if (listener != null) {
                    listener.onDoneWith(entities);
                }
                break;
            case R.id.quxiao_tianjiachangyong_TV:
                if (listener != null) {
                    // Cancel passes no data; selections toggled by taps remain on the entries.
                    listener.onDone();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // The size check guards against positions past the list, and disabled entries ignore taps;
        // the adapter is told to redraw after each toggle.
        if (position < entities.size() && !entities.get(position).isjinyong) {
            entities.get(position).isxuanzhong = !entities.get(position).isxuanzhong;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A later call replaces the earlier listener, and passing null stops the callbacks.
     */
    public void setOnclickQuedingquxiaoListener(CompletionCallback listener) {
        this.listener = listener;
    }

    private void bindChannel() {
        if (channel != null) {
            nameText.setText(channel.getName());

            // The passage string is a list of circuit ids joined by "-"; for "1-3" with four
            // circuits, the entries with ids 3 and 1 (positions 1 and 3) start selected. A piece
            // that is not a whole number makes parseInt throw NumberFormatException.
            String passage = channel.getPassage();
            if (!StringUtils.isEmpty(passage)) {
                String[] passages = passage.split("-");

                for (int i = 0; i < entities.size(); i++) {
                    for (int j = 0; j < passages.length; j++) {
                        if (Integer.parseInt(passages[j]) == entities.get(i).id) {
                            entities.get(i).isxuanzhong = true;
                            break;
                        }
                    }
                }
            }

            // No lookup is tried when this list is null, so the disabled flags then stay as
            // created; otherwise, any entity whose id is not in the list is marked disabled.
            List<Integer> notgroupedpassages = channel.notGroupPassage;
            if (notgroupedpassages != null) {
                for (int i = 0; i < entities.size(); i++) {
                    boolean found = true;

                    for (int k = 0; k < notgroupedpassages.size(); k++) {
                        if (entities.get(i).id == notgroupedpassages.get(k)) {
                            found = false;
                            break;
                        }
                    }

                    entities.get(i).isjinyong = found;
                }
            }
        }
    }
}
