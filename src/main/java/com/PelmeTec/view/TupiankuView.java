/*
 * List cell that shows a NamedId as a name label with an image decoded from the drawable resource
 * whose id is the item's id. setItem is the only way content arrives, and refresh does nothing.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.PelmeTec.entity.NamedId;
import com.pelmetec.R;
import com.belvira.tools.VersionUtil;

public class TupiankuView extends FrameLayout {
    private NamedId item;
    private Context context;
    private CustomImageView imageView;
    private TextView nameView;

    public TupiankuView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_tupianku, this);

        bindViews();
        refresh();
    }

    private void bindViews() {
        imageView = (CustomImageView) findViewById(R.id.customImageView1);
        nameView = (TextView) findViewById(R.id.name_TV);
    }

    public void setItem(NamedId item) {
        // A null item leaves the cell showing whatever it displayed before.
        if (item == null) {
            return;
        }
        this.item = item;
        // A blank name keeps the previous label text.
        if (!VersionUtil.isBlank(item.name)) {
            nameView.setText(item.name);
        }

        try {
            // Any exception from decoding or from setmSrc is swallowed, and the cell keeps its old
            // image.
            Bitmap b = BitmapFactory.decodeResource(this.getResources(), item.getId());
            imageView.setmSrc(b);
        } catch (Exception e) {
        }
    }

    public void refresh() {
    }

}
