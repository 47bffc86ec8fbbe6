/*
 * Renders one colour swatch: setEntity stores a sekuai_entity and redraws the name label, the
 * YinYingView colour and the selected background from it. Both constructors inflate the same
 * layout and bind the click handler, so every instance is ready before setEntity is called. Taps
 * on the sekuaiLL child go to a SekuaiClickListener that holds this view. frameClickListener is
 * kept for the owner that wants the swatch's click reported.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetec.R;
import com.belvira.entity.sekuai_entity;
import com.belvira.tools.VersionUtil;

public class SekuaiView extends FrameLayout {
    private TextView name;
    private YinYingView yinying;
    private Context context;
    sekuai_entity entity;
    private LinearLayout beijing_LL;

    public sekuai_entity getEntity() {
        return entity;
    }

    public void setEntity(sekuai_entity entity) {
        this.entity = entity;
        // Redraws at once, so a caller that changes select on the entity calls setEntity again to
        // show the change.
        refresh();
    }

    public void setFrameClick_Listener(FrameClickListener frameClick_Listener) {
        this.frameClickListener = frameClick_Listener;
    }

    FrameClickListener frameClickListener;

    public SekuaiView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_sekuai_frame, this);
        name = (TextView) findViewById(R.id.name);
        yinying = (YinYingView) findViewById(R.id.yinying1);
        beijing_LL = (LinearLayout) findViewById(R.id.beijing_LL);
        bindClickListener();
    }

    private void bindClickListener() {
        findViewById(R.id.sekuaiLL).setOnClickListener(new SekuaiClickListener(this));
    }

    public interface FrameClickListener {
        void onFrameClick(View view, Object tag);
    }

    /**
     * A null entity leaves the views as they are. A blank colour keeps the previous tint, while a
     * non-blank one is prefixed with '#' and given to Color.parseColor, which throws on text it
     * cannot parse.
     */
    final void refresh() {
        if (entity == null) return;
        name.setText("" + entity.getName());
        if (!VersionUtil.isBlank(entity.getColor())) {
            yinying.setColorInt(Color.parseColor("#" + entity.getColor()));
        }
        if (entity.select) {
            yinying.setSelect(true);
            beijing_LL.setBackgroundResource(R.drawable.choose_colorpng);
        } else {
            yinying.setSelect(false);
            beijing_LL.setBackgroundResource(0);
        }
    }

    public SekuaiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

}
