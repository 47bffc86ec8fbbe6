/*
 * Binds a list of Channel entries to list rows. Each row shows a name, an address, an icon and a
 * button, and the button's label and click target both depend on the channel's flag. getView
 * reuses recycled rows through a ViewHolder stored as the row's tag. It picks the icon by falling
 * through the description path, the image id, the forward value and then the channel type. It
 * attaches a ChaxunClickListener, which reads the row position from the button's tag and the
 * channel list and context straight from this adapter.
 */
package com.PelmeTec.shezhi.gaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.sync.ImageSyncManager;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.StringUtils;
import com.belvira.tools.VersionUtil;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {

    /**
     * Held by reference and read by index from ChaxunClickListener; a null list is allowed and
     * shows as empty through getCount.
     */
    List<Channel> channels;
    Context context;
    private ImageCache imageLoader;

    public ChannelAdapter(Context context, List<Channel> channels) {
        this.context = context;
        this.channels = channels;
        // One ImageCache per adapter, used both to display images by path and to map numeric image
        // ids to drawable resources.
        this.imageLoader = new ImageCache(context);
    }

    @Override
    public int getCount() {
        if (channels == null)
            return 0;
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; position must lie in the range getCount reports.
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chaxun_peizhi, null);
            holder = new ViewHolder();

            holder.nameView = (TextView)convertView.findViewById(R.id.name_TV);
            holder.addressView = (TextView)convertView.findViewById(R.id.addr_TV);
            holder.chaxunButton = (Button)convertView.findViewById(R.id.chaxun_BT);
            holder.iconView = (ImageView)convertView.findViewById(R.id.biaozhi);

            // Keeping the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Channel channel = channels.get(position);

        // 设置设备名称
        String name = channel.getName();
        if (!StringUtils.isBlank(name)){
            holder.nameView.setText(name);
        } else {
            // Blank names are cleared explicitly because a recycled row may still show the
            // previous channel's text; the address below is handled the same way.
            holder.nameView.setText("");
        }

        // 设置设备地址
        String address = channel.getAddress();
        if (!StringUtils.isBlank(address)){
            holder.addressView.setText(address);
        } else {
            holder.addressView.setText("");
        }

        // 加载设备图标
        String imgPath = channel.getDescription();
        // Icon order: a non-blank description is treated as an image path, tried first in
        // ImageCache and otherwise handed to ImageSyncManager; failing a path, a numeric image id,
        // then a fixed drawable for a non-zero forward value, then an icon by channel type.
        if (!VersionUtil.isBlank(imgPath)) {
            // 首先尝试使用现有的ImageCache
            if (imageLoader.displayImage(imgPath, ".jpg", 1, holder.iconView)) {
                // 成功加载
            } else {
                // 尝试从同步管理器加载
                ImageSyncManager.loadImageIntoImageView(context,imgPath, holder.iconView, 1);
            }
        } else {
            // 使用默认图标或图标ID
            String iconim = channel.getImageid();
            if (!VersionUtil.isBlank(iconim)) {
                // The image id must be a decimal integer string, e.g. "3" becomes getLightIcon(3).
                int imageid = Integer.parseInt(iconim);
                int imgid = imageLoader.getLightIcon(imageid);
                holder.iconView.setImageResource(imgid);
            } else {
                int type = channel.getChannelType();
                // A non-zero forward value always wins over the channel type here.
                if (channel.getForward() != 0) {
                    holder.iconView.setImageResource(R.drawable.juxing2);
                } else {
                    holder.iconView.setImageResource(DeviceIconResolver.getDeviceIcon(type));
                }
            }
        }

        int flag = channel.flag;
        // Flag 0 selects UI_tishi_chaxunpeizhi, any other value UI_tishi_xinhaoqiangdu;
        // ChaxunClickListener uses the same test to choose which activity to open.
        if(flag == 0) {
            holder.chaxunButton.setText(R.string.UI_tishi_chaxunpeizhi);
        }else {
            holder.chaxunButton.setText(R.string.UI_tishi_xinhaoqiangdu);
        }
        ChaxunClickListener clickListener = new ChaxunClickListener(this);
        // Rebinding a recycled row overwrites this tag, so a click always resolves to the channel
        // currently shown in that row.
        holder.chaxunButton.setTag(position);
        holder.chaxunButton.setOnClickListener(clickListener);

        return convertView;
    }

    /**
     * Caches the four child views of one inflated row.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView addressView;
        public ImageView iconView;
        public Button chaxunButton;
    }
}
