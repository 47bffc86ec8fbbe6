/*
 * Mode-choice panel that inflates dialog_kongzhimoshi and hides its title2_TV. Presses on three
 * buttons go to a ModeSelectListener: bendi_BT to onLocal, yuancheng_BT to onRemote and queding_BT
 * to onConfirm. The view keeps no selection state of its own, so any choice made before confirm
 * has to be remembered by the listener.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelmetec.R;

/**
 * @ClassName DialogKongzhimoshiView
 * @Description  控制模式 选择的弹窗
 */
public class DialogKongzhimoshiView extends FrameLayout implements View.OnClickListener {
    private TextView title;

    private Context context;

    public DialogKongzhimoshiView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    private void init(Context context) {

        inflate(context, R.layout.dialog_kongzhimoshi, this);

        initViews();

        bindListeners();
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.title2_TV);
        // The title is hidden on every construction, and nothing in this class shows it again.
        title.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bendi_BT:
                // Without a listener, each button press is silently dropped.
                if (null != listener) listener.onLocal();
                break;
            case R.id.yuancheng_BT:
                if (null != listener) listener.onRemote();
                break;
            case R.id.queding_BT:
                if (null != listener) listener.onConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * Set through setXuanzeMoshiListener and null until then.
     */
    private ModeSelectListener listener;

    public void setXuanzeMoshiListener(ModeSelectListener listener) {
        this.listener = listener;
    }

    private void bindListeners() {

        findViewById(R.id.bendi_BT).setOnClickListener(this);
        findViewById(R.id.yuancheng_BT).setOnClickListener(this);
        findViewById(R.id.queding_BT).setOnClickListener(this);

    }

    public interface ModeSelectListener {
        void onLocal();

        void onRemote();

        void onConfirm();
    }
}
