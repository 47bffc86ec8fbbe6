/*
 * Shows one colour-temperature light: bind takes a DengguangEntity, decodes its stored value into
 * the brightness view and builds one SekuaiView per swatch in its list. The entity's sewenbuf and
 * liangdubuf fields are the shared state. Swatch taps (onFrameClick), slider moves (onProgress)
 * and the power button (onValueResult) write them, and each of these ends in sendState, which
 * packs them into one number for ControlManager. Long-pressing the name opens a three-choice
 * dialog built from a changyong_entity snapshot of the light. onFrameClick, onValueResult and
 * sendState read lightEntity without a null check, so bind must come before any input.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.store.ControlManager;

import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.sync.PushManager;
import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.ui.MyButton;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.entity.sekuai_entity;
import com.belvira.tools.DialogHolder2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SewenItemView extends FrameLayout
        implements View.OnClickListener, ValueListener, MyImageView.ProgressListener, SekuaiView.FrameClickListener, View.OnLongClickListener {
    @Override
    public void onFrameClick(View v, Object tag) {
        final sekuai_entity ent = (sekuai_entity) tag;
        try {
            // Swatch values are hex strings. Temperature is kept as an offset from the lower limit
            // and brightness as the value minus 100. For example, colour temperature "1e" with
            // xiaxian 27 gives 30 - 27 = 3, and luminance "96" gives 150 - 100 = 50. A parse
            // failure keeps the earlier buffers, and if only the second parse fails, only sewenbuf
            // changes.
            lightEntity.sewenbuf = Integer.parseInt(ent.getColorTemperature(), 16) - lightEntity.getXiaxian();
            lightEntity.liangdubuf = Integer.parseInt(ent.getLuminance(), 16) - 100;
        } catch (Exception e) {
        }
        // A temperature below the lower limit becomes 0 and a brightness below 100 becomes 1, the
        // same floor onProgress uses for level.
        if (lightEntity.sewenbuf < 0)
            lightEntity.sewenbuf = 0;
        if (lightEntity.liangdubuf < 0)
            lightEntity.liangdubuf = 1;
        lightEntity.setIsopen(true);

        // The slider position is the offset as a percentage of the range: with xiaxian 27,
        // shangxian 65 and sewenbuf 19 it is 19 * 100 / 38 = 50.
        brightnessView.setPercent((int) (lightEntity.sewenbuf * 100 / (lightEntity.getShangxian() - lightEntity.getXiaxian())), lightEntity.liangdubuf);

        // 设置选中状态
        for (int i = 0; i < sekuaiContainer.getChildCount(); i++) {
            SekuaiView view = (SekuaiView) sekuaiContainer.getChildAt(i);
            sekuai_entity bean = view.getEntity();
            // Only the other swatches are cleared and redrawn; the tapped one keeps whatever
            // select value it already has.
            if (ent.getId() == bean.getId()) {
            } else {
                bean.select = false;
                view.setEntity(bean);
            }
        }
        powerButton.setIsclick(lightEntity.isIsopen());
        sendState();
    }

    @Override
    public boolean onLongClick(View v) {
        try {
            // The snapshot copies the id, name, limits, stored value type and stored value, so the
            // dialog's callback works on that copy together with this view.
            changyong_entity item = getchangyong();
            showMoveDialog(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The options carry ids 1 to 3 (initial value, add to commonly used, cancel) in that order.
     * ChangjingDialogCallback receives this view, the fresh DialogHolder2 and the snapshot.
     */
    private void showMoveDialog(final changyong_entity entity) {
        DialogHolder2 dialogHolder2 = new DialogHolder2(context);
        List<DengguangEntity> list = new ArrayList<>();
        DengguangEntity name1 = new DengguangEntity();
        name1.setId(1);
        name1.setName(context.getString(R.string.str_area_initial_set_value));
        list.add(name1);
        DengguangEntity name2 = new DengguangEntity();
        name2.setId(2);
        name2.setName(context.getString(R.string.add_commonly));
        list.add(name2);
        DengguangEntity name3 = new DengguangEntity();
        name3.setId(3);
        name3.setName(context.getString(R.string.cancel));
        list.add(name3);
        YidongdaoDialogView view = new YidongdaoDialogView(context, lightEntity.getName() + "", list);
        view.setListener(new ChangjingDialogCallback(this, dialogHolder2, entity));
        dialogHolder2.show(view, false);
    }

    private changyong_entity getchangyong() {
        changyong_entity entity = new changyong_entity();
        entity.setId(lightEntity.getId());
        entity.setAddressFlag(8);
        entity.name = lightEntity.getName();
        entity.setXiaxian(lightEntity.getXiaxian());
        entity.setShangxian(lightEntity.getShangxian());
        entity.setSe_guang_Type(lightEntity.getSe_guang_Type());
        entity.setQishitype(lightEntity.getQishitype());
        entity.setQishizhi(lightEntity.getQishizhi());
        return entity;
    }

    private DengguangEntity lightEntity = null;
    private Context context;
    private LinearLayout sekuaiContainer;
    private TextView nameText;
    private MyButton powerButton;
    FrameLayout baseLayout;
    MyImageView brightnessView;
    private List<sekuai_entity> sekuaiList;
    private ControlManager imageLoader;
    DialogHolder2 dialogManager;

    public SewenItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_sewen, this);
        initViews();
    }

    private void sendState() {
        // The result listener is replaced on every send, pointing the ControlManager at a callback
        // that holds this item.
        imageLoader.setResultListener(new SewenItemResultCallback(this));
        if (lightEntity.isIsopen()) {
            // When the light is on, the absolute temperature and brightness + 100 are written as
            // hex side by side and read back as one number: 30 and 150 give "1e" + "96" = 0x1e96 =
            // 7830. If that parse fails, 1 is sent. When the light is off, 0 is sent.
            int area = 1;
            try {
                area = Integer.parseInt(Integer.toHexString(lightEntity.sewenbuf + lightEntity.getXiaxian()) + Integer.toHexString(lightEntity.liangdubuf + 100), 16);
            } catch (Exception e) {
            }
            imageLoader.sendAreaState(lightEntity.getId(), area);
        } else {
            imageLoader.sendAreaState(lightEntity.getId(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (lightEntity == null) {
            return;
        }
        v.getId();
    }

    private void updateBrightness() {
        if (lightEntity == null) {
            return;
        }
        nameText.setText(lightEntity.getName());
        powerButton.setIsclick(lightEntity.isIsopen());

        if (lightEntity.isIsopen()) {
            // For stored type 0, qishizhi is unpacked the reverse way sendState packs it: of its
            // last four hex digits, the upper two are the temperature and the lower two minus 100
            // the brightness, so 0x1e96 gives 30 and 50. Fewer than four digits leaves the buffers
            // as they were.
            if (lightEntity.getQishitype() == 0) {
                try {
                    String b = Integer.toHexString(lightEntity.getQishizhi());
                    if (b.length() >= 4) {
                        String sewenhex = b.substring(b.length() - 4, b.length() - 2);
                        int liangdu = Integer.parseInt(b.substring(b.length() - 2, b.length()), 16) - 100;
                        int sewen = Integer.parseInt(sewenhex, 16);
                        lightEntity.sewenbuf = sewen - lightEntity.getXiaxian();
                        lightEntity.liangdubuf = liangdu;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A zero offset maps straight to 0% without the division. When the light is off, both
            // values shown are 0.
            brightnessView.setPercent(lightEntity.sewenbuf != 0 ? lightEntity.sewenbuf * 100 / (lightEntity.getShangxian() - lightEntity.getXiaxian()) : 0, lightEntity.liangdubuf);
        } else {
            brightnessView.setPercent(0, 0);
        }
    }

    final void showColorPicker() {
        // Each call creates a new PushManager and starts its upload, with a SewenItemHandler
        // holding this item as the result handler.
        PushManager pushManager = new PushManager(context);
        pushManager.setResultHandler(new SewenItemHandler(this));
        pushManager.startUpload();
    }

    private void initViews() {
        sekuaiContainer = (LinearLayout) findViewById(R.id.myseguang_SVL);
        nameText = (TextView) findViewById(R.id.changyongitem_name_TV);
        powerButton = (MyButton) findViewById(R.id.Mybutton);
        baseLayout = (FrameLayout) findViewById(R.id.baseFL);
        brightnessView = (MyImageView) findViewById(R.id.myimageview);
        // This item is the listener for the brightness control (onProgress), the power button
        // (onValueResult) and long presses on the name (onLongClick).
        brightnessView.setSendListener(this);
        // SewenItemRefreshTask runs later from the UI thread's queue rather than during
        // construction.
        baseLayout.post(new SewenItemRefreshTask(this));
        powerButton.setListener(this);
        dialogManager = new DialogHolder2(context);
        imageLoader = ControlManager.getInstance(context);
        nameText.setOnLongClickListener(this);
    }

    // 刷新色块
    public void refreshSekuais() {
        // The swatch views are rebuilt from scratch on each call, and each new one gets this item
        // as its frame listener so taps reach onFrameClick. A null list leaves the current
        // children in place.
        if (sekuaiList != null) {
            fixSekuaiNames();
            sekuaiContainer.removeAllViews();
            for (int i = 0; i < sekuaiList.size(); i++) {
                SekuaiView view = new SekuaiView(context);
                view.setEntity(sekuaiList.get(i));
                view.setFrameClick_Listener(this);
                sekuaiContainer.addView(view);
            }
        }
    }

    private void fixSekuaiNames() {
        if (sekuaiList != null && sekuaiList.size() > 0) {
            // The check uses the locale's country, not its language: only country US gets the
            // English names, and every other country gets the Chinese ones.
            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getCountry();
            boolean flag = false;
            if (language.equalsIgnoreCase("US")) {
                flag = true;
            }

            for (int i = 0; i < sekuaiList.size(); i++) {
                // Only entries with getDefault() equal to 0 are renamed, and only when the name
                // matches, ignoring case, either form of one of the three built-in names. For
                // example, "moonlight" under a CN locale becomes "月光". The list is the entity's
                // own, so the new name stays in it.
                if (sekuaiList.get(i).getDefault() == 0) {
                    if ("Pure White".equalsIgnoreCase(sekuaiList.get(i).getName()) || "纯白".equalsIgnoreCase(sekuaiList.get(i).getName())) {
                        if (flag) {
                            sekuaiList.get(i).setName("Pure White");
                        } else {
                            sekuaiList.get(i).setName("纯白");
                        }
                    }
                    if ("Moonlight".equalsIgnoreCase(sekuaiList.get(i).getName()) || "月光".equalsIgnoreCase(sekuaiList.get(i).getName())) {
                        if (flag) {
                            sekuaiList.get(i).setName("Moonlight");
                        } else {
                            sekuaiList.get(i).setName("月光");
                        }
                    }
                    if ("Sunshine".equalsIgnoreCase(sekuaiList.get(i).getName()) || "阳光".equalsIgnoreCase(sekuaiList.get(i).getName())) {
                        if (flag) {
                            sekuaiList.get(i).setName("Sunshine");
                        } else {
                            sekuaiList.get(i).setName("阳光");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onProgress(int progress, int level) {
        // 防止为0
        try {
            // Progress is clamped to at least 0 and level to at least 1 before use.
            if (progress <= 0)
                progress = 0;
            if (level <= 0)
                level = 1;

            int shangxian = lightEntity.getShangxian();
            int xiaxian = lightEntity.getXiaxian();
            int var = shangxian - xiaxian;

            int percent = progress;
            // Progress is taken as a percentage of the limit range, so a range of 38 at 50 gives
            // sewenbuf 19. Setting the type to 0 makes updateBrightness unpack qishizhi on its
            // next run.
            lightEntity.sewenbuf = var * percent / 100;
            lightEntity.liangdubuf = level;
            lightEntity.setQishitype(0);
            lightEntity.setIsopen(true);

            if (sekuaiContainer != null) {
                // Only the first selected swatch found is cleared and redrawn.
                for (int i = 0; i < sekuaiContainer.getChildCount(); i++) {
                    SekuaiView view = (SekuaiView) sekuaiContainer.getChildAt(i);
                    sekuai_entity bean = view.getEntity();
                    if (bean.select) {
                        bean.select = false;
                        view.setEntity(bean);
                        break;
                    }
                }
            }

        } catch (Exception e) {
        }
        // sendState runs even if the block above threw, so the buffers it sends may be only partly
        // updated.
        sendState();
        powerButton.setIsclick(lightEntity.isIsopen());
    }

    public void bind(DengguangEntity entity) {
        this.lightEntity = entity;
        // sekuaiList is the entity's own list. lightEntity is set before updateBrightness reads
        // it, and refreshSekuais then renames and draws that list.
        this.sekuaiList = entity.sekuai_data;
        updateBrightness();
        refreshSekuais();
    }

    public int dpToPx(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int pixels = (int) (dp / scale + 0.5f);
        return pixels;
    }

    @Override
    public void onValueResult(Object value) {
        // The value is unboxed as a Boolean; anything else throws ClassCastException here.
        boolean isopen = (boolean) value;
        lightEntity.setIsopen(isopen);
        lightEntity.setQishitype(0);
        // Turning on restores temperature and brightness from qishizhi as updateBrightness does,
        // but without checking the stored type first. Turning off shows zero, and both cases send
        // state.
        if (lightEntity.isIsopen()) {
            try {
                String b = Integer.toHexString(lightEntity.getQishizhi());
                if (b.length() >= 4) {
                    String sewenhex = b.substring(b.length() - 4, b.length() - 2);
                    int liangdu = Integer.parseInt(b.substring(b.length() - 2, b.length()), 16) - 100;
                    int sewen = Integer.parseInt(sewenhex, 16);
                    lightEntity.sewenbuf = sewen - lightEntity.getXiaxian();
                    lightEntity.liangdubuf = liangdu;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            brightnessView.setPercent(lightEntity.sewenbuf == 0 ? 0 : lightEntity.sewenbuf * 100 / (lightEntity.getShangxian() - lightEntity.getXiaxian()), lightEntity.liangdubuf);
        } else {
            brightnessView.setPercent(0, 0);
        }
        sendState();
    }

    final void showSaveDialog(changyong_entity entity) {
        DialogTiaoshiView view = new DialogTiaoshiView(context);
        // The dialog is filled from the given snapshot with the save label, and
        // SewenTiaoshiCallback holds this item.
        view.setsewenqu(entity, context.getString(R.string.str_save));
        view.setQuedingQuxiao_listener(new SewenTiaoshiCallback(this));
        dialogManager.show(view);
    }

    void showAddCommonlyDialog(changyong_entity entity) {
        TianjiachangyongDialogView tianjiahuilu_DialogView = new TianjiachangyongDialogView(
                context, getResources().getString(R.string.plan_control_dialog_info),
                entity);
        // This dialog is shown through the item's own dialogManager, unlike the long-press dialog,
        // which creates a fresh holder.
        tianjiahuilu_DialogView.setListener(new SewenItemDialogCallback(this));
        dialogManager.show(tianjiahuilu_DialogView);
    }
}
