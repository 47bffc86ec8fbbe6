/*
 * Builds a collapsible grid of a channel's circuits and lets each circuit's power-on state be
 * edited, keeping that state as a string on the channel. Every constructor runs inflation, view
 * lookup, data loading and listener wiring in that order, so the grid and the channel must exist
 * before loadData runs. loadData creates one entity per circuit, and applyChannelState fills in
 * their on and disabled flags from the channel before the adapter first sees them. isValid, which
 * the adapter receives through setListener, writes the flags back into the same string; it shares
 * that string with applyChannelState through initialState.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.PelmeTec.listener.InputValidator;
import com.PelmeTec.shezhi.huilu.adapter.HuiluAdapter2;
import com.PelmeTec.shezhi.huilu.circuit.BacklightCircuitSetup;
import com.PelmeTec.shezhi.huilu.circuit.BitmaskUtil;
import com.PelmeTec.ui.AutoGridView;
import com.pelmetec.R;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.StringUtils;
import app.store.ChannelManager2;

import java.util.ArrayList;
import java.util.List;

public class BeiguangShangdianView extends FrameLayout implements View.OnClickListener, InputValidator {

    private Context context;
    private AutoGridView gridView;
    /**
     * One entry per circuit, in display order; the adapter is given this same list, so flags set
     * on the entries are what it shows.
     */
    private ArrayList<tianjiahuilu_entity> entities = new ArrayList<tianjiahuilu_entity>();
    private HuiluAdapter2 adapter;
    private LinearLayout modeLayout;
    private ImageView modeIcon;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Set only by the constructor that takes a Channel, before initView runs; loadData,
     * applyChannelState and isValid all read it.
     */
    private Channel channel;
    /**
     * The channel's power-on string, with one character per circuit counted from the right end by
     * circuit id, so id 1 is the last character. applyChannelState normalizes it and isValid
     * rewrites it before storing it back on the channel.
     */
    private String initialState;

    private ChannelManager2 groupHelper;

    public BeiguangShangdianView(Context context, Channel channel) {
        super(context);

        // Assigned before initView because loadData reads the channel type during setup.
        this.channel = channel;

        initView(context);
    }

    public BeiguangShangdianView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public BeiguangShangdianView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflating with this view as root attaches the layout's children here, so findViews can
        // look them up next.
        inflate(context, R.layout.beiguang_shangdian_shezhi, this);

        findViews();

        loadData();

        setListeners();
    }

    private void setListeners() {
        modeLayout.setOnClickListener(this);
    }

    private void loadData() {
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.rotale_left);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.rotale_right);

        // The circuit count decides how many entries are made and which id table is used below.
        int count = BitmaskUtil.countForCode(channel.getChannelType());

        // Each position i gets a circuit id from a fixed table for its count, so grid order
        // differs from id order; with count 8, position 0 is id 7 and position 3 is id 1. Counts
        // that have no table here get no id assigned.
        for (int i = 0; i < count; i++) {
            tianjiahuilu_entity entity = new tianjiahuilu_entity();
            entity.flag = 1;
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

            // The label depends on both the channel type and the circuit id.
            entity.name = BacklightCircuitSetup.getBacklightLabel(channel.getChannelType(), entity.id);

            entities.add(entity);
        }

        // Runs before the adapter is created, so the first binding already shows the stored states
        // and disabled flags.
        applyChannelState();

        adapter = new HuiluAdapter2(context, entities);
        // This view is handed to the adapter as its InputValidator, which is how isValid is
        // reached.
        adapter.setListener(this);
        gridView.setAdapter(adapter);
    }

    private void findViews() {
        gridView = (AutoGridView) findViewById(R.id.autogridGV);
        modeLayout = (LinearLayout) findViewById(R.id.kongzhimoshiLL);
        modeIcon = (ImageView) findViewById(R.id.kongzhimoshiIV);
        // Created here because applyChannelState, reached from loadData right after findViews,
        // needs the helper.
        groupHelper = new ChannelManager2(context);
    }

    @Override
    public void onClick(View v) {
        // Only the mode row has this listener; each tap hides or shows the grid and rotates the
        // icon the matching way.
        switch (v.getId()) {
            case R.id.kongzhimoshiLL:
                if (gridView.getVisibility() == View.VISIBLE) {
                    gridView.setVisibility(View.GONE);
                    modeIcon.startAnimation(hideAnimation);
                } else {
                    gridView.setVisibility(View.VISIBLE);
                    // Replays the grid's layout animation each time the grid is shown again.
                    gridView.startLayoutAnimation();
                    modeIcon.startAnimation(showAnimation);
                }
                break;
            default:
                break;
        }
    }

    private void applyChannelState() {
        if (channel != null) {
            // A null or empty state skips the parsing below and leaves each entity's on flag as
            // created; isValid then falls back to the default mask.
            initialState = channel.getInitialstate();
            if (!StringUtils.isEmpty(initialState)) {
                // Strings that are not eight characters long are replaced: the short form "00"
                // becomes eight zeros, and anything else becomes the default mask for the channel
                // type.
                if (initialState.length() != 8) {
                    if ("00".equalsIgnoreCase(initialState)) {
                        initialState = "00000000";
                    } else {
                        initialState = BitmaskUtil.buildMaskString(channel.getChannelType(), true, 0);
                    }
                }

                // each id maps to one character counted from the end of the state string
                for (int i = 0; i < entities.size(); i++) {
                    int id = entities.get(i).id;
                    // The bounds check keeps the substring in range. For "00000000" and id 3 it
                    // reads index 5, the third character from the right; a "0" there clears the
                    // flag and any other character sets it.
                    if (id > 0 && id <= initialState.length()) {
                        if ("0"
                                .equalsIgnoreCase(initialState.substring(initialState.length() - id, initialState.length()
                                        - id + 1))) {
                            entities.get(i).isShangdiankai = false;
                        } else {
                            entities.get(i).isShangdiankai = true;
                        }

                    }
                }
            }

            // load the ungrouped passages when they are not known yet
            if (channel.notGroupPassage == null) {
                List<Channel> channels = new ArrayList<Channel>();
                channels.add(channel);
                // The helper gets a one-element list holding this channel, and the field is read
                // again afterwards; if it is still null, the disabled flags below are left
                // untouched.
                groupHelper.removeChannelsWithoutPassages(channels);
            }

            List<Integer> notgroupedpassages = channel.notGroupPassage;
            if (notgroupedpassages != null) {
                for (int i = 0; i < entities.size(); i++) {
                    boolean found = true;

                    // An entity gets isjinyong true unless its id appears in the list; with the
                    // list [2, 5], every entity except ids 2 and 5 is marked.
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

    @Override
    public boolean isValid(String str, int i) {
        // Covers a channel whose state was empty when applyChannelState ran, so the replacements
        // below have a string to work on.
        if (StringUtils.isEmpty(initialState)) {
            initialState = BitmaskUtil.buildMaskString(channel.getChannelType(), true, 0);
        }
        // Each entity overwrites its own character, at length minus id, with "0" when off or "F"
        // when on; starting from "00000000", an on entity with id 3 gives "00000F00".
        for (int j = 0; j < entities.size(); j++) {
            int id = entities.get(j).id;
            String sss = "";
            if (!entities.get(j).isShangdiankai) {
                sss = "0";
            } else {
                sss = "F";
            }

            // initialState comes from applyChannelState, or from the default mask above when the
            // channel had an empty state.
            StringBuffer sb = new StringBuffer(initialState);
            sb.replace(sb.length() - id, sb.length() - id + 1, sss);
            initialState = sb.toString();
        }
        // The rebuilt string is stored on the channel and kept in initialState, so later calls
        // start from it; the method returns false on every call.
        channel.setInitialstate(initialState);
        return false;
    }
}
