/*
 * Shows the sensor found in area 290 and a device name that can be edited in place, and opens the
 * environment panel in a dialog on demand. The edit icon toggles between showing the name and
 * editing it. Leaving edit mode runs validateName, which can reject the input and keep the editor
 * open. A name change is saved through ControlModelDao only when setName was given a nonzero
 * device index. getAddr and setAddr convert between the shown sensor name and its address through
 * SensorManager.
 */
package com.PelmeTec.shezhi.kongzhimoshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.store.SensorManager;

import com.pelmetec.R;
import com.PelmeTec.common.db.dao.ControlModelDao;
import com.PelmeTec.ui.DropDownHelper;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.tools.DialogHolder;
import com.belvira.tools.StringUtils;

import java.util.List;

/**
 * 选择配置面板，封装环境查询与名称编辑。
 */
public class SmartSwitchXuanzeView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private TextView sensorNameText, platformText, nameText;
    private EditText nameEdit;
    private Button searchButton;
    private LinearLayout titleLayout;
    private ImageView editIcon;
    private DropDownHelper loadingDialog;
    private SensorManager sensorDb;
    private String name;
    /**
     * Index passed to setName; 0, which the one-argument setName uses, means a new name is only
     * shown and not saved.
     */
    private int deviceIndex;

    public SmartSwitchXuanzeView(Context context) {
        super(context);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_xuanze_smartswitch, this);
        findViews();
        loadSensors();
        bindListeners();
    }

    /**
     * Each call builds a new SmartSwitchHuanjingView, which starts its own device query when it is
     * constructed. A DismissCallback holding this view and the dialog is registered as its close
     * listener.
     */
    private void openEnvironmentView() {
        DialogHolder dialog = new DialogHolder(context);
        SmartSwitchHuanjingView view = new SmartSwitchHuanjingView(context);
        view.setHuanjingclickListener(new DismissCallback(this, dialog));
        dialog.show(view);
    }

    private void bindListeners() {
        searchButton.setOnClickListener(this);
        editIcon.setOnClickListener(this);
    }

    private void findViews() {
        sensorNameText = (TextView) findViewById(R.id.SmartSwitch_tianjiaTV);
        platformText = (TextView) findViewById(R.id.yunxinpingtaiTV);
        nameText = (TextView) findViewById(R.id.nameTV);
        nameEdit = (EditText) findViewById(R.id.name_EV);
        searchButton = (Button) findViewById(R.id.huanjingchaxunBT);
        titleLayout = (LinearLayout) findViewById(R.id.BiaotiLL);
        editIcon = (ImageView) findViewById(R.id.youtubiaoIV);
    }

    /**
     * Only the first sensor in area 290 is shown; with none, both text views keep their layout
     * text.
     */
    private void loadSensors() {
        loadingDialog = new DropDownHelper(context);
        sensorDb = new SensorManager(context);
        List<Sensor> sensorList = this.sensorDb.listByArea(290);
        if (sensorList != null && sensorList.size() > 0) {
            sensorNameText.setText(sensorList.get(0).getName());
            platformText.setText(getResources().getString(R.string.UIYunxinpingtai) + ":" + sensorList.get(0).getName());
        }
    }

    /*
     * 验证键名称并修改
     */
    private boolean validateName() {
        // Returns true after showing a toast when the name is rejected, and false when it is
        // accepted. An empty name after trimming is rejected. The limits are byte lengths from
        // getByteLength: more than 20 is rejected in Chinese, more than 30 in English, and other
        // languages have no limit. The duplicate check and the save run only when the new name
        // differs from the shown one ignoring case, so a change in letter case alone is neither
        // checked nor stored.
        ControlModelDao dao = new ControlModelDao(context);
        String newName = nameEdit.getText().toString().trim();
        String originName = nameText.getText().toString().trim();
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        if (newName.length() == 0) {
            Toast.makeText(context, context.getString(R.string.act_add_device_name_not_null_warning), Toast.LENGTH_SHORT).show();
            return true;
        }
        if (lang.equals(Constants.LANGUAGE_CN)) {
            if (CommonUtils.getByteLength(newName) > 20) {
                Toast.makeText(context, context.getString(R.string.act_add_name_length_limit_warning), Toast.LENGTH_SHORT).show();
                return true;
            }
        } else if (lang.equals(Constants.LANGUAGE_EN)) {
            if (CommonUtils.getByteLength(newName) > 30) {
                Toast.makeText(context, context.getString(R.string.act_add_name_length_limit_warning), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        if (!originName.equalsIgnoreCase(newName)) {
            if (dao.countBySpare2(newName) > 0) {
                Toast.makeText(context, context.getString(R.string.name_exist), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        if (!originName.equalsIgnoreCase(newName)) {
            nameText.setText(newName);
            if (deviceIndex != 0)
                dao.updateSpare2(deviceIndex, newName);
        }
        return false;
    }

    /**
     * Looks the sensor up by the name currently shown, so the result is the address of whichever
     * sensor getByName matches for that name.
     */
    public String getAddr() {
        String name = sensorNameText.getText().toString().trim();
        Sensor sensor = sensorDb.getByName(name);
        return sensor.getAddress();
    }

    public String getName() {
        return nameText.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huanjingchaxunBT:
                openEnvironmentView();
                break;
            case R.id.youtubiaoIV:
                // Visibility of nameText serves as the mode flag: visible means display mode, so a
                // tap enters editing with the cursor at the end of the trimmed text and the
                // keyboard shown.
                if (nameText.getVisibility() == View.VISIBLE) {
                    nameText.setVisibility(View.GONE);
                    nameEdit.setVisibility(View.VISIBLE);
                    editIcon.setImageResource(R.drawable.xiugaimingchengwancheng);
                    try {
                        String text = nameEdit.getText().toString().trim();
                        if (!StringUtils.isEmpty(text)) {
                            nameEdit.setSelection(text.length());
                        } else {
                            nameEdit.setSelection(0);
                        }
                        nameEdit.setFocusable(true);
                        nameEdit.setFocusableInTouchMode(true);
                        nameEdit.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) nameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(nameEdit, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A rejected name leaves the editor and the keyboard up so the text can be
                    // corrected.
                    if (!validateName()) {
                        nameText.setVisibility(View.VISIBLE);
                        nameEdit.setVisibility(View.GONE);
                        editIcon.setImageResource(R.drawable.xiugaimingcheng);
                        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
                    }
                }
                break;
        }
    }

    /**
     * Shows the name of the sensor stored under addr in both text views, with the same prefix
     * string as loadSensors.
     */
    public void setAddr(String addr) {
        Sensor sensor = sensorDb.getByAddress(addr);
        sensorNameText.setText(sensor.getName());
        platformText.setText(getResources().getString(R.string.UIYunxinpingtai) + ":" + sensor.getName());
    }


    /**
     * Fills both the label and the editor with the name so that editing starts from it, and
     * reveals the title row.
     */
    public void setName(String name, int deviceIndex) {
        this.name = name;
        this.deviceIndex = deviceIndex;
        nameText.setText(name);
        nameEdit.setText(name);
        titleLayout.setVisibility(View.VISIBLE);
    }

    public void setName(String name) {
        setName(name, 0);
    }

    /**
     * INVISIBLE keeps the icon's space in the layout while leaving nothing to tap, so edit mode
     * cannot be entered.
     */
    public void setYincangET() {
        editIcon.setVisibility(INVISIBLE);
    }

    public SmartSwitchXuanzeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public SmartSwitchXuanzeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    public void hideSensorInfo() {
        sensorNameText.setVisibility(View.GONE);
        platformText.setVisibility(View.GONE);

    }
}
