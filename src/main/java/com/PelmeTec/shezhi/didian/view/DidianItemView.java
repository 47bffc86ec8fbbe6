/*
 * Drives one location row: it shows the name, a check mark when the entry is the default, and the
 * SSID with its quotes removed. The selected flag switches the row between a label and an edit
 * field. A tap on the main area either clears selection on every entry or makes this entry the
 * sole default and reports the position. A tap on the side button goes to the controller listener.
 * A long press opens a rename dialog whose submission returns through RenameListener to
 * renameDidian, which checks the name and writes it to LocationDao. initViews must run, with
 * context already set, before setDidian or any click, because the views, DAO and helper are
 * created there.
 */
package com.PelmeTec.shezhi.didian.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dao.LocationDao;

import com.PelmeTec.entity.LocationEntity;
import com.PelmeTec.shezhi.didian.adapter.DidianAdapter;
import com.PelmeTec.shezhi.kongzhiqi.adapter.ControllerListAdapter.ControllerActionListener;
import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.sync.LocationManager2;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.view.DialogEditview;
import com.pelmetec.R;
import com.belvira.entity.didian_entity;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.DialogHolder;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.VersionUtil;

import java.util.List;

public class DidianItemView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    private LinearLayout zhuLL;

    private LinearLayout item_right_saomiao;
    private TextView item_right_chanchu_saomiao;

    private TextView name_TV;
    private EditText input_EV;
    private ImageView dui_IV;
    private TextView SSID_TV;
    private LinearLayout Name_LL;

    /**
     * Inflates item_didian into this view itself and binds it at once. The adapter uses the
     * two-argument constructor instead.
     */
    public DidianItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_didian, this);
        initViews(this);
    }

    private int ctrl_id;
    /**
     * Stays null until setDidian is called; until then updateViews and onClick return early.
     */
    private LocationEntity di_entry = null;
    private LocationDao didianDao;
    private DidianAdapter adapter;
    private DidianAdapter.ItemClickListener clickListener;

    private LocationManager2 didianHelper;

    private void updateViews() {
        if (di_entry == null) return;
        // A blank name skips both setText calls, so the label and field keep whatever text they
        // held before.
        if (!VersionUtil.isBlank(di_entry.getName())) {
            name_TV.setText(di_entry.getName());
            input_EV.setText(di_entry.getName());
        }

        // Only the value 1 shows the check. INVISIBLE keeps its space, so the row layout does not
        // shift.
        if (di_entry.getIsDefault() == 1) {
            dui_IV.setVisibility(View.VISIBLE);
        } else {
            dui_IV.setVisibility(View.INVISIBLE);
        }

        // Putting the cursor at the end lets typing continue after the current name.
        if (di_entry.selected) {
            name_TV.setVisibility(View.GONE);
            input_EV.setVisibility(View.VISIBLE);
            input_EV.setSelection(input_EV.getText().length());
        } else {
            name_TV.setVisibility(View.VISIBLE);
            input_EV.setVisibility(View.GONE);
        }
        String ssid = di_entry.getSSID();
        if (!VersionUtil.isBlank(ssid)) {
            // Strips every double quote, so a stored SSID of "\"Home\"" is shown as Home. A blank
            // SSID leaves the previous text in place.
            if (ssid.contains("\"")) {
                ssid = ssid.replace("\"", "");
            }
            SSID_TV.setText(ssid + "");
        }
    }

    @Override
    public void onClick(View v) {
        if (di_entry == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.zhuLL:
                if (adapter != null) {
                    // Tapping a row that is already selected clears selection on every entry. It
                    // leaves the defaults as they are and does not notify the item listener.
                    if (di_entry.selected) {
                        List<LocationEntity> list = adapter.getItems();
                        if (list != null) {
                            for (LocationEntity pro : list) {
                                pro.selected = false;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Otherwise every entry is reset to 0 before this one is set to 1, so at
                        // most one entry in the list stays default. notifyDataSetChanged then
                        // redraws all rows with the new check marks.
                        List<LocationEntity> list = adapter.getItems();
                        if (list != null) {
                            for (LocationEntity pro : list) {
                                pro.setIsDefault(0);
                            }
                        }
                        di_entry.setIsDefault(1);
                        adapter.notifyDataSetChanged();
                        if (clickListener != null) {
                            // position is the row index stored by setId, not a view id.
                            clickListener.onItemClick(v, position);
                        }
                    }
                }
                break;
            case R.id.item_right_chanchu_saomiao: {
                if (rightClickListener != null) {
                    // The side button passes the same stored row position to onProduce.
                    rightClickListener.onProduce(v, position);
                }
            }
            break;

        }
    }

    private int position;

    public void setAdapter(DidianAdapter adapter) {
        this.adapter = adapter;
    }

    public void setClick_item_Listener(DidianAdapter.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // Stores the row position for the listeners instead of changing the view id.
    @Override
    public void setId(int id) {
        position = id;
    }

    private ControllerActionListener rightClickListener;

    public void setOnRightItemClickListener(ControllerActionListener listener) {
        rightClickListener = listener;
    }

    /**
     * A null layout returns early and leaves every view field null. setupLayout runs last because
     * it needs the views found here.
     */
    public void initViews(View layout) {
        if (layout == null) return;
        zhuLL = (LinearLayout) layout.findViewById(R.id.zhuLL);

        item_right_saomiao = (LinearLayout) layout
                .findViewById(R.id.item_right_saomiao);
        item_right_chanchu_saomiao = (TextView) layout
                .findViewById(R.id.item_right_chanchu_saomiao);

        name_TV = (TextView) layout.findViewById(R.id.name_TV);
        input_EV = (EditText) layout.findViewById(R.id.input_EV);
        dui_IV = (ImageView) layout.findViewById(R.id.dui_IV);
        SSID_TV = (TextView) layout.findViewById(R.id.SSID_TV);
        Name_LL = (LinearLayout) layout.findViewById(R.id.Name_LL);
        didianDao = new LocationDao(context);
        didianHelper = new LocationManager2(context);
        setupLayout();
    }

    // Creates the view without inflating a layout; the views are bound later through initViews.
    public DidianItemView(Context context, boolean ignored) {
        super(context);
        this.context = context;
    }

    public void setupLayout() {
        // The width falls back to 480 if the screen lookup throws. Otherwise it is 3/7 of the
        // screen width, halved on tablets. For example, 1080 * 3 / 7 = 462 after integer division,
        // or 231 on a tablet.
        int leftW = 480;
        try {
            leftW = DeviceIconResolver.getScreenWidth(context) * 3 / 7;
            if (DeviceUtils.isTablet(context)) {
                leftW = leftW / 2;
            }
        } catch (Exception e) {

        }
        // The main area fills the row, while the side panel gets the fixed width computed above.
        LinearLayout.LayoutParams zhuParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        zhuLL.setLayoutParams(zhuParams);

        LinearLayout.LayoutParams saomiaoParams = new LinearLayout.LayoutParams(leftW,
                LayoutParams.FILL_PARENT);
        item_right_saomiao.setLayoutParams(saomiaoParams);

        item_right_chanchu_saomiao.setOnClickListener(this);
        zhuLL.setOnClickListener(this);
        zhuLL.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // The dialog starts from the trimmed label text, not from the entity's stored name.
        String oldName = name_TV.getText().toString().trim();
        showRenameDialog(oldName);
        // Returning true consumes the long press, so no click fires after it.
        return true;
    }

    private void showRenameDialog(String oldName) {
        DialogHolder dialog = new DialogHolder(context);
        DialogEditview preview = new DialogEditview(context);
        preview.setEditText(oldName);
        preview.setClickEditListener(new RenameListener(this, dialog));
        dialog.show(preview, Gravity.BOTTOM);
    }

    public void setDidian(LocationEntity entity) {
        di_entry = entity;
        updateViews();
    }

    /**
     * Checks run in this order: an empty name, then a byte length over 20 as counted by
     * CommonUtils, then the stored record is read by id. A name that matches the stored one
     * ignoring case returns silently, so changing "home" to "Home" saves nothing. Any other name
     * that already exists is rejected with a toast.
     */
    void renameDidian(String name) {
        Configuration config = context.getResources().getConfiguration();
        String mLang = config.locale.getLanguage();
        if (name.length() == 0) {
            CustomToast.showCenterToast(context, context.getString(R.string.act_add_device_name_not_null_warning));
            return;
        }
        if (CommonUtils.getByteLength(name) > 20) {
            CustomToast.showCenterToast(context, context.getString(R.string.act_add_name_length_limit_warning));
            return;
        }
        didian_entity dbp = didianDao.getById(di_entry.getDidianId());
        if (dbp.getName().equalsIgnoreCase(name)) {
            return;
        }
        if (didianDao.countByName(name) != 0) {
            CustomToast.showCenterToast(context, context.getString(R.string.name_exist));
            return;
        }
        dbp.setName(name);
        didianDao.update(dbp);

        // The first real rename turns the location feature on.
        if (!LocationManager2.switchEnabled) {
            // This compares against the entity's name before that name is overwritten below. The
            // switch is static, so it is shared by every row, and it is also saved under
            // "ISDIDIAN".
            if (!di_entry.getName().equals(name)) {
                didianHelper.updateDidian(dbp);
                LocationManager2.switchEnabled = true;
                PrefsUtil.putBoolean(context, "ISDIDIAN", true);
                CustomToast.showCenterToast(context, context.getString(R.string.UI_didian_open));
            }
        }
        // The edit field is not updated here; it picks up the new name on the next updateViews.
        di_entry.setName(name);
        name_TV.setText(name);
    }
}
