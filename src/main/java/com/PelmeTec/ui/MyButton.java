/*
 * A two-state switch made from an inflated layout: a background row holding a left and a right
 * icon. A click on the row flips the stored state through applyState. applyState redraws through
 * setIsclick unless UI updates are off, then reports the new value to the ValueListener if one is
 * set. Calling setIsclick directly shows a state without notifying the listener.
 */
package com.PelmeTec.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.PelmeTec.listener.ValueListener;
import com.pelmetec.R;

/**
 * Description:自定义开关按钮
 */
public class MyButton extends FrameLayout implements View.OnClickListener {

    private LinearLayout.LayoutParams wrapParams;
    private LinearLayout.LayoutParams fixedParams;
    private boolean clicked = false;
    private boolean updateUi = true;
    private LinearLayout backLayout;
    private ImageView rightIcon, leftIcon;
    /**
     * Kept for dpToPx, which reads the display density from it.
     */
    private Context context;
    private ValueListener listener;

    public MyButton(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void bindClick() {
        backLayout.setOnClickListener(this);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_mybutton, this);
        wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The hidden icon gets this fixed 15dp width while the visible one wraps its content; both
        // fill the row's height.
        fixedParams = new LinearLayout.LayoutParams(dpToPx(15.0f), LinearLayout.LayoutParams.MATCH_PARENT);

        // findViews must run after inflate, and bindClick after findViews, because backLayout is
        // null until it is found.
        findViews();
        bindClick();
    }


    private void findViews() {
        backLayout = (LinearLayout) findViewById(R.id.back_LL);
        rightIcon = (ImageView) findViewById(R.id.button_RIV);
        leftIcon = (ImageView) findViewById(R.id.button_LIV);
    }

    /**
     *  dp位转为 px
     * @param dp  dp值
     * @return  px
     */
    public int dpToPx(float dp) {
        float d = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 2.0, 15dp gives
        // 30.5 and returns 30.
        int margin = (int) (dp * d + 0.5f);
        return margin;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_LL) {
            // Passes the opposite of the current state; clicked itself changes only inside
            // setIsclick.
            applyState(!clicked);
        }
    }

    /**
     * 是否为可以点击状态  更改ui状态
     * @param isOpen  是否可以点击
     */
    public void setIsclick(boolean isOpen) {
        clicked = isOpen;
        if (clicked) {
            backLayout.setBackgroundResource(R.drawable.slide3);
            rightIcon.setLayoutParams(fixedParams);
            leftIcon.setLayoutParams(wrapParams);
            rightIcon.setVisibility(View.INVISIBLE);
            leftIcon.setVisibility(View.VISIBLE);
        } else {
            backLayout.setBackgroundResource(R.drawable.slide2);
            rightIcon.setLayoutParams(wrapParams);
            leftIcon.setLayoutParams(fixedParams);
            rightIcon.setVisibility(View.VISIBLE);
            leftIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否需要更新ui
     * @param isUpdate  是否更新
     */
    public void setIsgengxinUI(boolean isUpdate){
        // When false, clicks still reach the listener, but clicked and the icons stay as last set,
        // so each click reports the same value.
        updateUi = isUpdate;
    }

    /**
     *  是否选中
     * @return 选择结果
     */
    public boolean isClicked() {
        return clicked;
    }

    /**
     * 设置点击监听事件
     * @param listener 监听事件
     */
    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    // callback for on/off
    private void applyState(boolean isOpened) {
        if (updateUi) {
            setIsclick(isOpened);
        }
        if(null!=listener){
            listener.onValueResult(isOpened);
        }
    }


}
