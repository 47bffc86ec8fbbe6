/*
 * Renders one channel group row: a flag image, the name, and a side panel whose text reports taps
 * to a ScanClickListener along with the bound group. The one-argument constructor inflates its own
 * layout, while the two-argument one acts as a holder bound to an external row by initViews.
 * setGroup stores the group and redraws. The image comes from the description if present, else
 * from the image id, else from the channel type.
 */
package com.PelmeTec.shezhi.huiluzu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.sync.DeviceIconResolver;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.sync.ImageSyncManager;
import com.pelmetec.R;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.tools.DeviceUtils;
import com.belvira.tools.VersionUtil;

public class huiluzu_item_view extends FrameLayout implements View.OnClickListener {
    private Context context;
    private ChannelGroup group = null;
    private ImageView flagImage;
    private TextView nameText;
    private LinearLayout mainLayout;
    private LinearLayout scanLayout;
    private TextView chanchuText;
    private ScanClickListener scanListener;
    /**
     * Only the two-argument constructor sets this; refreshView uses it whenever the description or
     * image id is not blank.
     */
    private ImageCache imageHelper;

    public interface ScanClickListener {
        void onScanClick(ChannelGroup channelGroup);
    }

    public huiluzu_item_view(Context context2) {
        super(context2);
        this.context = context2;
        LayoutInflater.from(context2).inflate(R.layout.item_huilu_zi, this);
        initViews(this);
    }

    public huiluzu_item_view(Context c, boolean i) {
        super(c);
        this.context = c;
        this.imageHelper = new ImageCache(c);
    }

    public void adjustLayout() {
        // 480 is kept only if reading the screen width fails. Example: a 1080-pixel screen gives
        // 1080 * 3 / 7 = 462, halved to 231 on a tablet.
        int rightWidth = 480;
        try {
            rightWidth = (DeviceIconResolver.getScreenWidth(this.context) * 3) / 7;
            if (DeviceUtils.isTablet(this.context)) {
                rightWidth /= 2;
            }
        } catch (Exception e) {
        }
        // -1 is MATCH_PARENT, so the main part fills the row and the side panel takes the computed
        // width at full height.
        this.mainLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.scanLayout.setLayoutParams(new LinearLayout.LayoutParams(rightWidth, -1));
        // Only the side text is wired to onClick; the rest of the row gets no click handling here.
        this.chanchuText.setOnClickListener(this);
    }

    private void refreshView() {
        if (this.group == null) {
            return;
        }
        // A blank name leaves the old text, which in a reused row can still be the previous
        // group's name.
        if (!VersionUtil.isBlank(this.group.getName())) {
            this.nameText.setText(this.group.getName());
        }
        if (!VersionUtil.isBlank(this.group.getDescription())) {
            // The description is used as an image name: the cache is tried with ".jpg", and only
            // on a miss is it loaded through ImageSyncManager.
            if (!this.imageHelper.displayImage(this.group.getDescription(), ".jpg", 1, this.flagImage)) {
                ImageSyncManager.loadImageIntoImageView(this.context, this.group.getDescription(), this.flagImage, 1);
            }
        } else if (VersionUtil.isBlank(this.group.getImageid())) {
            this.flagImage.setImageResource(DeviceIconResolver.getDeviceIcon(this.group.getChannelType()));
        } else {
            // A non-numeric image id or a failed lookup is swallowed, leaving whatever image was
            // shown before.
            try {
                this.flagImage.setImageResource(this.imageHelper.getLightIcon(Integer.parseInt(this.group.getImageid())));
            } catch (Exception e) {
            }
        }
    }

    public void initViews(View v) {
        // A null view binds nothing and skips adjustLayout.
        if (v != null) {
            this.mainLayout = (LinearLayout) v.findViewById(R.id.zhuLL);
            this.flagImage = (ImageView) v.findViewById(R.id.biaozhi);
            this.nameText = (TextView) v.findViewById(R.id.name_TV);
            this.scanLayout = (LinearLayout) v.findViewById(R.id.item_right_saomiao);
            this.chanchuText = (TextView) v.findViewById(R.id.item_right_chanchu_saomiao);
            adjustLayout();
        }
    }

    public void setGroup(ChannelGroup group2) {
        this.group = group2;
        refreshView();
    }

    @Override
    public void onClick(View v) {
        if (this.group != null && v.getId() == R.id.item_right_chanchu_saomiao && this.scanListener != null) {
            this.scanListener.onScanClick(this.group);
        }
    }

    public void setRightChanchuListener(ScanClickListener sl) {
        this.scanListener = sl;
    }
}
