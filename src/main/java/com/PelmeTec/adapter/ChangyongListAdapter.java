/*
 * Binds changyong_entity items into square grid cells built from item_changyong2. Items with a
 * uuidstr show a picture in a CustomImageView with an overlay; the others show a resource icon
 * inside imageContainer. isopen selects backgrounds, text colour and the on or off icon, and
 * several addressFlag values force isopen true on the entity itself. For addressFlag 6 or 7, or
 * when isjindutiao is set, an ItemTouchListener records which part of the cell was touched in the
 * entity's longflag. ItemClickListener and ItemLongClickListener report actions through
 * OnItemActionListener with type codes 3, 1 and 2.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.sync.ImageSyncManager;
import com.PelmeTec.view.CustomImageView;
import com.pelmetec.R;
import com.belvira.entity.changyong_entity;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.VersionUtil;

import java.util.List;

public class ChangyongListAdapter extends BaseAdapter {
    /**
     * Nonzero means compact: getView shrinks the usable width to 90%, and the compact constructor
     * builds smaller icon sizes (58/36dp instead of 65/40dp).
     */
    private int compact = 0;
    private Context context;
    private ImageCache bitmapLoader;
    private LayoutInflater inflater;
    /**
     * The three icon layouts are shared by every cell: squareParams for items with uuidstr,
     * tallParams for items with imageid, shortParams otherwise.
     */
    private LinearLayout.LayoutParams shortParams;
    private LinearLayout.LayoutParams squareParams;
    private LinearLayout.LayoutParams tallParams;

    /**
     * type is 1 for a long press on the image or image container, 2 for a long press on textLL,
     * and 3 for a click, as passed by the listener classes in this package.
     */
    public interface OnItemActionListener {
        void onAction(changyong_entity entity, int type);
    }

    /**
     * May be null; ItemClickListener and ItemLongClickListener check it before reporting.
     */
    OnItemActionListener listener;


    public final class GridViewHolder {
        FrameLayout container;
        ImageView icon;
        TextView nameView;
        RelativeLayout textContainer;
        LinearLayout imageContainer;
        CustomImageView customImage;

        /**
         * Shown only for picture cells; its background marks the open state.
         */
        RelativeLayout overlay;
        RelativeLayout iconContainer;
        ImageView secondIcon;
    }

    List<changyong_entity> items;

    public ChangyongListAdapter(Context paramContext,
                                List<changyong_entity> paramList) {
        this.context = paramContext;
        this.items = paramList;
        inflater = LayoutInflater.from(paramContext);
        bitmapLoader = new ImageCache(paramContext);
        tallParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(65));
        shortParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(40));
        squareParams = new LinearLayout.LayoutParams(
                dpToPx(65), dpToPx(65));

    }

    public ChangyongListAdapter(Context paramContext,
                                List<changyong_entity> paramList, int compact) {
        this.context = paramContext;
        this.items = paramList;
        this.compact = compact;
        inflater = LayoutInflater.from(paramContext);
        bitmapLoader = new ImageCache(paramContext);
        tallParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(58));
        shortParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(36));
        squareParams = new LinearLayout.LayoutParams(
                dpToPx(58), dpToPx(58));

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

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        final GridViewHolder viewHolder;
        if (view == null) {
            viewHolder = new GridViewHolder();
            view = inflater.inflate(R.layout.item_changyong2, null);

            viewHolder.container = (FrameLayout) view
                    .findViewById(R.id.backLL);

            viewHolder.icon = (ImageView) view
                    .findViewById(R.id.tupian_iv);
            viewHolder.nameView = (TextView) view
                    .findViewById(R.id.mingcheng_tv);
            viewHolder.imageContainer = (LinearLayout) view
                    .findViewById(R.id.imageLL);

            viewHolder.textContainer = (RelativeLayout) view
                    .findViewById(R.id.textLL);
            viewHolder.customImage = (CustomImageView) view
                    .findViewById(R.id.customImageView1);
            viewHolder.overlay = (RelativeLayout) view
                    .findViewById(R.id.touming_LL);
            viewHolder.iconContainer = (RelativeLayout) view
                    .findViewById(R.id.tupian2_RL);
            viewHolder.secondIcon = (ImageView) view
                    .findViewById(R.id.tupian2_iv);


            // Unlike ChangyongAdapter, the tablet branch subtracts 5dp rather than this 7dp.
            int padding = 7;

            int h = DeviceIconResolver.getScreenWidth(context);
            if (compact != 0) {
                // Example: 1080 px wide at density 3 in compact mode gives h = 972, so size = 324
                // - 21 = 303, or 162 - 15 = 147 on a tablet.
                h = h * 9 / 10;
            }
            int size = h / 3 - dpToPx(padding);
            if (DeviceUtils.isTablet(context)) {
                size = h / 6 - dpToPx(5);
            }

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(size, size);
            viewHolder.container.setLayoutParams(params);


            // Stored as the plain tag, so any convertView passed in is assumed to come from this
            // adapter and to carry a GridViewHolder.
            view.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder) view.getTag();
        }
        changyong_entity bean = items.get(i);
        if (bean != null) {
            if (!VersionUtil.isBlank(bean.uuidstr)) {
                viewHolder.customImage.setVisibility(View.VISIBLE);
                viewHolder.imageContainer.setVisibility(View.GONE);
                // isopen is read here before the addressFlag overrides below. On an entity's first
                // bind this background follows the stored value; because the override writes into
                // the entity, later binds see true.
                if (bean.isopen)
                    viewHolder.nameView.setBackgroundResource(R.drawable.yuanjiaopingzhi);
                else
                    viewHolder.nameView.setBackgroundResource(R.drawable.yuanjiaopingzhi_an);

                viewHolder.overlay.setVisibility(View.VISIBLE);
                // If displayImage returns false, the picture is requested through ImageSyncManager
                // instead.
                boolean isImageLoading = bitmapLoader.displayImage
                        (bean.uuidstr, ".jpg", 1, viewHolder.customImage, 1);
                if (!isImageLoading) {
                    ImageSyncManager.loadImageIntoCustomView(context, bean.uuidstr, viewHolder.customImage, 1);
                }
            } else {
                viewHolder.customImage.setVisibility(View.GONE);
                viewHolder.imageContainer.setVisibility(View.VISIBLE);

                // Clears any picture-cell background left on a recycled view.
                viewHolder.nameView.setBackgroundResource(0);

                viewHolder.overlay.setVisibility(View.GONE);
            }
            viewHolder.nameView.setText(bean.name + "");

            // Flags 4, 5, 10, 11, 12 and 13 set isopen on the entity in the list itself, so the
            // change persists beyond this bind.
            if (bean.getAddressFlag() == 4)
                bean.isopen = true;

            if (bean.getAddressFlag() == 5)
                bean.isopen = true;

            if (bean.getAddressFlag() == 10)
                bean.isopen = true;

            if (bean.getAddressFlag() == 11)
                bean.isopen = true;

            if (bean.getAddressFlag() == 12)
                bean.isopen = true;

            if (bean.getAddressFlag() == 13)
                bean.isopen = true;

            if (bean.isopen) {
                viewHolder.container.setBackgroundResource(R.drawable.btn_dengkuai_selector);
                if (VersionUtil.isBlank(bean.uuidstr)) {
                    // Icons are set only for cells without a uuidstr; picture cells keep the
                    // overlay instead.
                    viewHolder.icon.setImageResource(getOnIconRes(bean));
                }

                if (!VersionUtil.isBlank(bean.uuidstr)) {
                    viewHolder.overlay.setBackgroundResource(R.drawable.btn_meng_selector);
                }

                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.bi_282828));
            } else {
                viewHolder.container.setBackgroundResource(R.drawable.btn_dengkuaian_selector);

                if (VersionUtil.isBlank(bean.uuidstr)) {
                    viewHolder.icon.setImageResource(getOffIconRes(bean));
                }
                if (!VersionUtil.isBlank(bean.uuidstr)) {
                    viewHolder.overlay.setBackgroundResource(0);
                }
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.bi_C3C3C3));
            }

            // Example: an item with no uuidstr and no imageid gets the 40dp (or 36dp compact) icon
            // and 20dp of top padding, which pushes the smaller icon down.
            if (!VersionUtil.isBlank(bean.uuidstr)) {
                viewHolder.icon.setLayoutParams(squareParams);
                viewHolder.imageContainer.setPadding(0, dpToPx(5), 0, 0);
            } else if (!VersionUtil.isBlank(bean.imageid)) {
                viewHolder.icon.setLayoutParams(tallParams);
                viewHolder.imageContainer.setPadding(0, dpToPx(5), 0, 0);
            } else {
                viewHolder.icon.setLayoutParams(shortParams);
                viewHolder.imageContainer.setPadding(0, dpToPx(20), 0, 0);
            }
            // Flag 4 overrides the visibility, background and overlay choices made above whether
            // or not uuidstr is set. Its image is chosen as in ChangyongAdapter: imageid, then
            // uuidstr, then scene bitmap 1.
            if (bean.getAddressFlag() == 4) {
                viewHolder.customImage.setVisibility(View.VISIBLE);
                viewHolder.imageContainer.setVisibility(View.GONE);
                viewHolder.nameView.setBackgroundResource(R.drawable.yuanjiaopingzhi);
                viewHolder.overlay.setVisibility(View.VISIBLE);
                viewHolder.overlay.setBackgroundResource(R.drawable.btn_meng_selector);
                if (VersionUtil.isBlank(bean.imageid)) {
                    if (!VersionUtil.isBlank(bean.uuidstr)) {
                        Bitmap bitmap = bitmapLoader.loadCachedImage(bean.uuidstr, 0);
                        if (bitmap != null) {
                            viewHolder.customImage.setmSrc(bitmap);
                        } else {
                            ImageSyncManager.loadImageIntoCustomView(context, bean.uuidstr, viewHolder.customImage, 0);
                        }
                    } else {
                        viewHolder.customImage.setmSrc(bitmapLoader.loadSceneBitmap(1));
                    }
                } else {
                    // A non-numeric imageid throws NumberFormatException here; getView does not
                    // catch it.
                    int imageId = Integer.parseInt(bean.imageid);
                    Bitmap src = bitmapLoader.loadSceneBitmap(imageId);
                    viewHolder.customImage.setmSrc(src);
                }
            }
        }

        // these listeners are created but never attached
        new ItemLongClickListener(this);
        new ItemClickListener(this);
        // Touch tracking applies to flags 6 and 7 and to items marked isjindutiao.
        boolean cutopen = (bean.getAddressFlag() == 6 || bean.getAddressFlag() == 7 || bean.isjindutiao);
        ItemTouchListener listener = new ItemTouchListener(this, cutopen);
        if (cutopen) {
            // Each tag is keyed by the view's own id, which is how ItemTouchListener reads it back
            // with v.getTag(v.getId()).
            viewHolder.customImage.setTag(R.id.customImageView1, Integer.valueOf(i));
            viewHolder.customImage.setOnTouchListener(listener);
            viewHolder.imageContainer.setTag(R.id.imageLL, Integer.valueOf(i));
            viewHolder.imageContainer.setOnTouchListener(listener);
            viewHolder.nameView.setTag(R.id.mingcheng_tv, Integer.valueOf(i));
            viewHolder.nameView.setOnTouchListener(listener);
        } else {
            // Recycled views must drop a touch listener left by an earlier tracked item.
            viewHolder.customImage.setOnTouchListener(null);
            viewHolder.imageContainer.setOnTouchListener(null);
            viewHolder.nameView.setOnTouchListener(null);
        }
        return view;
    }

    /**
     * Replaces the list by reference and redraws.
     */
    public void setItems(List<changyong_entity> list) {
        this.items = list;
        this.notifyDataSetChanged();
    }

    public void setOnItemActionListener(OnItemActionListener l) {
        this.listener = l;
    }

    /**
     * Any exception from parsing imageid, including a null or blank value, falls through to a
     * choice by addressFlag. Example: blank imageid with flag 9 gives socket, and flag 2 with
     * isjindutiao gives tiaoguang. A numeric imageid gives getLightIcon's result here and in
     * getOffIconRes alike.
     */
    private int getOnIconRes(changyong_entity bean) {
        int iconresId = 0;
        try {
            int imageId = Integer.parseInt(bean.imageid);
            iconresId = bitmapLoader.getLightIcon(imageId);
        } catch (Exception e) {
            switch (bean.getAddressFlag()) {
                case 1:
                case 8:
                    iconresId = R.drawable.light2;
                    break;
                case 5:
                    iconresId = R.drawable.chuanglianliang;
                    break;
                case 6:
                    iconresId = R.drawable.tiaosewen;
                    break;
                case 7:
                    iconresId = R.drawable.shaungtiao;
                    break;
                case 3:
                    iconresId = R.drawable.quyukaitubiao;
                    break;
                case 9:
                    iconresId = R.drawable.socket;
                    break;
                case 10:
                case 13:
                    iconresId = R.drawable.hongwairentiganyingtanceyi;
                    break;
                case 12:
                    iconresId = R.drawable.wenkongqitubiaotiaozheng;
                    break;
                default:
                    if (bean.isjindutiao)
                        iconresId = R.drawable.tiaoguang;
                    else
                        iconresId = R.drawable.light2;
                    break;

            }
        }
        return iconresId;
    }

    /**
     * Off-state counterpart of getOnIconRes. Flags 1/8, 5 and 9 get different drawables; flags 10
     * and 13 have no case and fall to the default.
     */
    private int getOffIconRes(changyong_entity bean) {
        int iconresId = 0;
        try {
            int imageId = Integer.parseInt(bean.imageid);
            iconresId = bitmapLoader.getLightIcon(imageId);
        } catch (Exception e) {
            switch (bean.getAddressFlag()) {
                case 1:
                case 8:
                    iconresId = R.drawable.light;
                    break;
                case 5:
                    iconresId = R.drawable.chuanglianan;
                    break;
                case 12:
                    iconresId = R.drawable.wenkongqitubiaotiaozheng;
                    break;
                case 6:
                    iconresId = R.drawable.tiaosewen;
                    break;

                case 7:
                    iconresId = R.drawable.shaungtiao;
                    break;
                case 3:
                    iconresId = R.drawable.quyukaitubiao;
                    break;

                case 9:
                    iconresId = R.drawable.socket2;
                    break;

                default:
                    if (bean.isjindutiao)
                        iconresId = R.drawable.tiaoguang;
                    else
                        iconresId = R.drawable.light;
                    break;
            }
        }
        return iconresId;
    }

    /**
     * Rounds to the nearest pixel, for example 65dp at density 1.5 gives 97.5 + 0.5 = 98.
     */
    public int dpToPx(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
