/*
 * Shows scenes as SwitchConfig rows from item_moshi_list and lets the user rename them. getView
 * binds the name and timer text, shows an on/off button only for types 6 and 7, and attaches click
 * and long-click listeners. Those listeners route back through OnSceneItemActionListener or
 * showRenameDialog. A long press opens a XiugaiMingchengDialogView whose RenameDialogCallback
 * calls renameItem. renameItem checks the name, writes it through ControlModelDao and updates the
 * in-memory list before refreshing.
 */
package com.PelmeTec.shezhi.kongzhimoshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PelmeTec.common.db.CommandSender;
import com.PelmeTec.common.db.dao.ControlModelDao;
import com.PelmeTec.shezhi.kongzhimoshi.model.SwitchConfig;
import com.PelmeTec.ui.MyButton;
import com.PelmeTec.view.XiugaiMingchengDialogView;
import com.pelmetec.R;
import app.state.AppConfig;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.icontrol.utilities.Constants;
import com.PelmeTec.sync.DeviceIconResolver;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;

import java.util.List;

public class SceneListAdapter extends BaseAdapter {
    private Context context;
    private List<SwitchConfig> sceneList;
    private CommandSender database;
    private ControlModelDao nameDao;
    /**
     * Package-private so SceneItemClickListener can call it; it stays null until setItemListener
     * is called.
     */
    OnSceneItemActionListener itemListener = null;

    public SceneListAdapter(Context context, List<SwitchConfig> sceneList) {
        this.context = context;
        this.sceneList = sceneList;
        database = CommandSender.getInstance(this.context);
        // Holds the stored scene names that renameItem checks for duplicates and updates.
        nameDao = new ControlModelDao(this.context);
    }

    public interface OnSceneItemActionListener {
        void onItemClick(View view, int position);
        void onItemAction(View view, int position, int actionType);
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null, since size() is called on it
        // directly.
        return this.sceneList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SceneViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_moshi_list, null);
            holder = new SceneViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.changjongitem_name_TV);
            holder.actionText = (TextView) view.findViewById(R.id.item_right_changjingchanchu);
            holder.statusImage = (ImageView) view.findViewById(R.id.isxianshi_imageView);
            holder.switchButton = (MyButton) view.findViewById(R.id.kaiguananiu_IV);
            holder.sceneLayout = (LinearLayout) view.findViewById(R.id.changjing_LL);
            holder.rightLayout = (LinearLayout) view.findViewById(R.id.item_right_changjong);
            holder.timerText = (TextView) view.findViewById(R.id.dingshiqi_dazi_TextView);
            view.setTag(holder);
        } else  {
            holder = (SceneViewHolder) view.getTag();
        }

        // item宽高铺满父布局
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.sceneLayout.setLayoutParams(itemParams);

        // 设置右侧宽度3/7
        int screenWidth = DeviceIconResolver.getScreenWidth(this.context);
        // The integer division happens first: on a 1080-pixel-wide screen, 1080 / 7 = 154, and
        // times 3 gives 462 pixels rather than 462.86.
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(screenWidth / 7 * 3, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.rightLayout.setLayoutParams(rightParams);

        final SwitchConfig config = this.sceneList.get(i);
        // Empty values clear the text, so a recycled row does not show another scene's name or
        // timer.
        if (!VersionUtil.isBlank(config.getCode())) {
            holder.nameText.setText("" + config.getCode());
        } else {
            holder.nameText.setText("");
        }
        if (!VersionUtil.isBlank(config.getValue())) {
            holder.timerText.setText("" + config.getValue());
        } else {
            holder.timerText.setText("");
        }

        final int type = config.getType();
        // Only types 6 and 7 get the switch button, with its state taken from selected; every
        // other type hides it.
        if (type == 6 || type == 7) {
            holder.switchButton.setVisibility(View.VISIBLE);
            if (config.selected) {
                holder.switchButton.setIsclick(true);
            } else {
                holder.switchButton.setIsclick(false);
            }
        } else {
            holder.switchButton.setVisibility(View.GONE);
        }

        // The listeners are recreated on each bind and read the position from the tag, so a
        // recycled row reports its current position.
        SceneItemClickListener clickListener = new SceneItemClickListener(this);
        SceneItemLongClickListener longClickListener = new SceneItemLongClickListener(this);
        holder.actionText.setTag(i);
        holder.actionText.setOnClickListener(clickListener);
        holder.sceneLayout.setTag(i);
        holder.sceneLayout.setOnClickListener(clickListener);
        holder.sceneLayout.setOnLongClickListener(longClickListener);
        holder.switchButton.setTag(i);
        holder.switchButton.setOnClickListener(clickListener);
        return view;
    }

    class SceneViewHolder {
        private TextView nameText;
        private TextView actionText;
        private ImageView statusImage;
        private TextView timerText;
        private MyButton switchButton;
        private LinearLayout sceneLayout;
        private LinearLayout rightLayout;
    }

    public void setItemListener(OnSceneItemActionListener listener) {
        itemListener = listener;
    }

    /**
     * Prefills the dialog with the current code, and hands the dialog holder to the callback so
     * the callback can dismiss the dialog.
     */
    void showRenameDialog(int position) {
        SwitchConfig config = this.sceneList.get(position);
        DialogHolder2 dialogHolder = new DialogHolder2(this.context);
        XiugaiMingchengDialogView dialogView = new XiugaiMingchengDialogView(this.context);
        dialogView.setedittext(config.getCode());
        dialogView.setMyListener(new RenameDialogCallback(this, dialogHolder, position));
        dialogHolder.show(dialogView);
    }

    final void renameItem(int position, String newName) {
        // autoReport is set before any check, so it is true even when the rename is rejected.
        AppConfig.autoReport = true;
        String language = this.context.getResources().getConfiguration().locale.getLanguage();
        // newName must not be null, because length() is called on it first. An empty name shows a
        // warning and changes nothing.
        if (newName.length() == 0) {
            Context ctx = this.context;
            Toast.makeText(ctx, ctx.getString(R.string.act_add_device_name_not_null_warning), Toast.LENGTH_SHORT).show();
            return;
        }
        // The byte-length limit depends on the UI language: 20 bytes for shortNameLanguage, 30 for
        // longNameLanguage, and none for other languages. For example, a 25-byte name passes under
        // longNameLanguage but gets the length warning under shortNameLanguage.
        if (!language.equals(Constants.shortNameLanguage) || CommonUtils.getByteLength(newName) <= 20) {
            if (!language.equals(Constants.longNameLanguage) || CommonUtils.getByteLength(newName) <= 30) {
                // Any name that countBySpare2 already counts blocks the rename and shows a toast.
                if (this.nameDao.countBySpare2(newName) > 0) {
                    Context ctx = this.context;
                    Toast.makeText(ctx, ctx.getString(R.string.name_exist), Toast.LENGTH_SHORT).show();
                    return;
                }

                SwitchConfig config = this.sceneList.get(position);
                // The stored record is addressed by the scene's index. The list entry is updated
                // as well, so the redraw shows the new name without reloading.
                this.nameDao.updateSpare2(config.getIndex(), newName);
                this.sceneList.get(position).setCode(newName);
                notifyDataSetChanged();
                return;
            }
            Context ctx = this.context;
            Toast.makeText(ctx, ctx.getString(R.string.act_add_name_length_limit_warning), Toast.LENGTH_SHORT).show();
            return;
        }
        Context ctx = this.context;
        Toast.makeText(ctx, ctx.getString(R.string.act_add_name_length_limit_warning), Toast.LENGTH_SHORT).show();
    }

}
