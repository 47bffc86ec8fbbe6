/*
 * A grid cell that shows a name and a square icon for one NamedItem. The constructor inflates the
 * layout, finds the views and sizes the icon box, and bind then fills in the text and image.
 */
package com.PelmeTec.shezhi.huilu.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelmeTec.entity.NamedItem;
import com.PelmeTec.sync.DeviceIconResolver;
import com.pelmetec.R;
import com.belvira.tools.StringUtils;

public class SelectTubiaoView extends FrameLayout {
    private Context context;
    private NamedItem item;
    private TextView nameView;
    private LinearLayout imageLayout;
    private ImageView iconView;

    public SelectTubiaoView(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.item_select_tubiao, this);
        findViews();
        adjustLayout();
        setup();
    }

    private void setup() {

    }

    private void findViews() {
        nameView = (TextView) findViewById(R.id.mingcheng_tv);
        imageLayout = (LinearLayout) findViewById(R.id.imageLL);
        iconView = (ImageView) findViewById(R.id.tupian_iv);
    }

    public void adjustLayout() {
        // The box side is a third of the screen width less 7 dp. On a 1080-pixel-wide screen with
        // density 2, 7 dp is 14 pixels, so the side is 360 − 14 = 346 pixels.
        int length = (DeviceIconResolver.getScreenWidth(context) / 3) - dpToPx(7);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(length, length);
        imageLayout.setLayoutParams(params);
    }

    public void bind(NamedItem item) {
        this.item = item;
        if (!StringUtils.isEmpty(item.getName())) {
            nameView.setText(item.getName());
        }

        // A checked item always shows the fixed checked drawable. Otherwise the item's id is used
        // as a drawable resource. An id of 0 leaves the earlier image unchanged, and an empty name
        // leaves the earlier text unchanged.
        if (item.isChecked()) {
            iconView.setImageResource(R.drawable.dengju_chongzhi2);
        } else {
            if (item.getId() != 0) {
                iconView.setImageResource(item.getId());
            }
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 7 dp at density
     * 2 gives 14.5, which becomes 14.
     */
    public int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
