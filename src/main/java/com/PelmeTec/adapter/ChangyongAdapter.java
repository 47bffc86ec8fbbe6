/*
 * Supplies square grid cells for a list of changyong_entity items, each showing the item's name
 * and an image. The image comes from a bundled scene bitmap when imageid is set, otherwise from a
 * cached or asynchronously loaded picture keyed by uuidstr, otherwise from scene bitmap 1. With
 * showHeader on, position 0 shows a separate header layout instead of an item. Every bind tags the
 * cell's container with its position. ItemClickHandler and ItemLongClickHandler read that tag on
 * tap and long press, to send a channel operation or open the add dialog.
 */
package com.PelmeTec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.store.ControlManager;

import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.sync.ImageSyncManager;
import com.PelmeTec.view.CustomImageView;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.DialogHolder2;
import com.belvira.tools.VersionUtil;

import java.util.List;

public class ChangyongAdapter extends BaseAdapter {
    /**
     * Caches the three child views of a cell so rebinding skips findViewById; it is stored on the
     * row under the R.id.back_LL tag key.
     */
    public final class ViewHolder {


        FrameLayout container;
        TextView nameView;
        CustomImageView imageView;

    }

    /**
     * May be null, in which case getCount reports 0; ItemClickHandler and ItemLongClickHandler
     * index into it directly.
     */
    List<changyong_entity> items;
    /**
     * Also read when a cell is created, so changing it through setShowHeader only affects the
     * sizing of cells inflated afterwards.
     */
    private boolean showHeader = false;
    /**
     * Read by ItemClickHandler to register a result listener and send the channel operation.
     */
    ControlManager controlManager;
    private ImageCache bitmapLoader;
    private Context context;

    public ChangyongAdapter(Context paramContext,
                            List<changyong_entity> paramList) {
        this.context = paramContext;
        this.items = paramList;
        this.controlManager = ControlManager.getInstance(paramContext);
        bitmapLoader = new ImageCache(paramContext);
    }

    public ChangyongAdapter(Context paramContext,
                            List<changyong_entity> paramList, boolean showHeader) {
        this.context = paramContext;
        this.items = paramList;
        this.showHeader = showHeader;
        this.controlManager = ControlManager.getInstance(paramContext);
        bitmapLoader = new ImageCache(paramContext);

    }

    @Override
    public int getCount() {
        int res = 0;
        if (this.items == null) {
            res = 0;
        } else {
            res = this.items.size();
        }
        return res;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setShowHeader(boolean show) {
        this.showHeader = show;
    }

    @Override
    public View getView(int position, View paramView, ViewGroup paramViewGroup) {
        // The header is inflated fresh on every call and carries no holder tag, so it is not
        // reused through the branch below.
        if (showHeader && position == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_changjing_handle, null);
            return view;
        }

        ViewHolder holder;
        if (paramView == null) {
            holder = new ViewHolder();
            // createItemView always inflates a new item_changjing layout, so the returned row
            // replaces any convertView.
            paramView = createItemView(holder, paramView);
            paramView.setTag(R.id.back_LL, holder);
        } else {
            holder = (ViewHolder) paramView.getTag(R.id.back_LL);
            // A recycled view without a holder tag, such as the header row, cannot be rebound and
            // is replaced by a freshly built cell.
            if (holder == null) {
                holder = new ViewHolder();
                paramView = createItemView(holder, paramView);
                paramView.setTag(R.id.back_LL, holder);
            }
        }
        changyong_entity bean = items.get(position);
        if (bean != null) {
            holder.nameView.setText(bean.name + "");
            // Priority is imageid first, then uuidstr, then the default scene bitmap 1.
            if (VersionUtil.isBlank(bean.imageid)) {
                if (!VersionUtil.isBlank(bean.uuidstr)) {
                    Bitmap bitmap = bitmapLoader.loadCachedImage(bean.uuidstr, 0);
                    if (bitmap != null) {
                        holder.imageView.setmSrc(bitmap);
                    } else {
                        // Cache miss: the picture is fetched asynchronously and set on this image
                        // view when it arrives.
                        ImageSyncManager.loadImageIntoCustomView(context, bean.uuidstr, holder.imageView, 0);
                    }
                } else {
                    holder.imageView.setmSrc(bitmapLoader.loadSceneBitmap(1));
                }

            } else {
                // A non-numeric imageid throws NumberFormatException here; this method does not
                // catch it.
                int imageId = Integer.parseInt(bean.imageid);
                Bitmap src = bitmapLoader.loadSceneBitmap(imageId);
                holder.imageView.setmSrc(src);
            }
        }
        // The position is rewritten on every bind because recycled containers move between
        // positions; both handlers cast this tag back to Integer.
        holder.container.setTag(Integer.valueOf(position));
        holder.container.setOnClickListener(new ItemClickHandler(this));
        holder.container.setOnLongClickListener(new ItemLongClickHandler(this));
        return paramView;
    }

    private View createItemView(ViewHolder holder, View convertView) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_changjing, null);
        holder.container = (FrameLayout) view.findViewById(R.id.backLL);
        holder.nameView = (TextView) view.findViewById(R.id.mingcheng_tv);
        holder.imageView = (CustomImageView) view.findViewById(R.id.customImageView1);
        int removepadding = 7;
        int h = DeviceIconResolver.getScreenWidth(context);
        // Example on a 1080 px wide screen at density 3: dpToPx(7) = 21, so size = 360 - 21 = 339;
        // on a tablet it is 180 - 21 = 159.
        int size = h / 3 - dpToPx(removepadding);
        if (DeviceUtils.isTablet(context)) {
            size = h / 6 - dpToPx(removepadding);
        }
        // Tablet with header: the cell is 7dp wider than it is tall (180 x 159 in the example
        // above), with 4dp of side padding.
        if (showHeader && DeviceUtils.isTablet(context)) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(size + dpToPx(removepadding), size);
            holder.container.setLayoutParams(params);
            holder.container.setPadding(dpToPx(4), 0, dpToPx(4), 0);
        } else {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(size, size);
            holder.container.setLayoutParams(params);
        }
        return view;
    }

    /**
     * Replaces the backing list by reference and redraws; passing null leaves an empty grid.
     */
    public void setItems(List<changyong_entity> list) {
        this.items = list;
        this.notifyDataSetChanged();
    }

    /**
     * The dialog view receives the item and a message string; DialogDismissListener closes the
     * dialog held by this helper on confirm.
     */
    void showAddDialog(changyong_entity entity) {
        DialogHolder2 helper = new DialogHolder2(context);
        View view = new TianjiachangyongDialogView(context, context.getResources().getString(R.string.plan_control_dialog_info), entity);
        ((TianjiachangyongDialogView) view).setListener(new DialogDismissListener(this, helper));
        helper.show(view);
    }

    /**
     * Rounds to the nearest pixel, for example 7dp at density 2.625 gives 18.375 + 0.5 = 18.875,
     * truncated to 18.
     */
    public int dpToPx(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
