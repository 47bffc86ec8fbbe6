/*
 * Builds popup lists of strings anchored to a view and reports the picked row's array index
 * through a ValueListener. The three showDropDown variants pass the anchor's current text to
 * showAnimatedDropDown, which rotates an indicator view while the popup is open and writes the
 * picked string back into the anchor. showPopupMenu goes through showPopupMenuWithFlag, which
 * sizes the popup from the screen width and reports every pick. Both builders inflate one row per
 * non-blank string, use backValue for results and dpToPx for offsets, and flag true lifts the
 * popup above the anchor.
 */
package com.PelmeTec.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.PelmeTec.listener.ValueListener;
import com.PelmeTec.sync.DeviceIconResolver;
import com.pelmetec.R;
import com.belvira.tools.VersionUtil;

import java.util.List;

public class DropDownHelper
{

    /**
     * Must be set through setCallback before any row is clicked, because backValue calls it
     * without a null check.
     */
    ValueListener callback;

    Context context;

    public DropDownHelper(Context context)
    {
        this.context = context;

    }

    /**
     * Hands the choice to the callback as a map: "viewid" is the anchor view's id, "id" the index
     * of the chosen entry.
     */
    private void backValue(int viewId, String index)
    {
        java.util.Map<String, Object> value = new java.util.HashMap<String, Object>();
        value.put("viewid", viewId);
        // The index arrives as text built from an Integer tag (for example "2"), so parsing it
        // back gives the numeric index.
        value.put("id", Integer.valueOf(index));
        callback.onValueResult(value);
    }

    public void setCallback(ValueListener callback)
    {
        this.callback = callback;
    }

    /*****
     * @param arr  数据
     * @param tv   显示内容
     * @param img  动画
     */
    public void showDropDown(String[] arr, TextView tv,
                             View img)
    {
        // The anchor's current trimmed text is passed as the reference, so picking the entry
        // already shown changes nothing.
        showAnimatedDropDown(arr, tv, img, tv.getText()
                .toString().trim(), false);
    }

    /*****
     * @param arr  数据list
     * @param tv   显示内容
     * @param img  动画
     */
    public void showDropDownList(List<String> arr, TextView tv,
                                 View img)
    {

        // A null list, or a failure while converting or showing, is caught and dropped, so no
        // popup appears and nothing is reported.
        try
        {
            showAnimatedDropDown(arr.toArray(new String[arr.size()]),
                    tv, img, tv.getText().toString().trim(), false);
        } catch (Exception e)
        {
        }

    }

    public void showDropDownWithFlag(String[] arr, TextView tv,
                                     View img, boolean flag)
    {
        showAnimatedDropDown(arr, tv, img, tv.getText()
                .toString().trim(), flag);
    }

    public void showPopupMenu(String[] arr, View img)
    {

        showPopupMenuWithFlag(arr, img, false);

    }

    public void showPopupMenuWithFlag(String[] arr, View img,
                                      boolean flag)
    {

        // Without items or an anchor there is nothing to show or position against.
        if (arr == null || img == null)
        {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.dialog_ppw, null);
        LinearLayout LL = (LinearLayout) popupView
                .findViewById(R.id.neirong_LL);
        LL.removeAllViews();

        // Blank strings get no row, but each row keeps its original index as tag. With
        // {"A","","C"}, clicking C reports 2, not 1.
        for (int i = 0; i < arr.length; i++)
        {
            View view = inflater.inflate(R.layout.dialog_ppw_item, null);
            TextView tv = (TextView) view.findViewById(R.id.item_TV);
            if (!flag)
            {
                tv.setGravity(Gravity.LEFT
                        | Gravity.CENTER_VERTICAL);
                tv.setPadding(10, 0, 10, 0);
            }
            tv.setText("" + arr[i]);
            if (!VersionUtil.isBlank(arr[i]))
            {
                view.setTag(i);
                LL.addView(view);
            }

        }

        // Falls back to 800 px when the screen width reads as 0; otherwise the popup takes half
        // the screen, so 1080 px gives 540.
        int width = 800;

        int screenWidth = DeviceIconResolver
                .getScreenWidth(context);

        if (screenWidth != 0)
        {
            width = screenWidth / 2;
        }

        final PopupWindow mPopupWindow = new PopupWindow(popupView,
                width, LayoutParams.WRAP_CONTENT, true);
        // The list is 40 px narrower than the window, leaving room for its 20 px margins on each
        // side: 540 becomes 500.
        width -= 40;
        LayoutParams llpTop = new LayoutParams(width,
                LayoutParams.WRAP_CONTENT);

        llpTop.setMargins(20, 0, 20, 0);
        LL.setLayoutParams(llpTop);

        // A non-null background together with outside-touchable lets taps outside the window
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        if (flag)
        {
            // Moves the popup up by the anchor's height, plus 45 dp per array entry (blank ones
            // included), plus 11 dp. At density 2 with 3 entries and a 100 px anchor, that is -100
            // - 270 - 22 = -392 px.
            mPopupWindow.showAsDropDown(img,
                    popupView.getMeasuredWidth(),
                    -img.getMeasuredHeight()
                            - (dpToPx(45) * arr.length)
                            - dpToPx(11));
        } else
        {
            mPopupWindow.showAsDropDown(img,
                    popupView.getMeasuredWidth(), dpToPx(2));
        }

        // The anchor's id is captured here and reported as "viewid" with every pick.
        final int tag = img.getId();
        OnClickListener listner = new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Only a click while the window is still showing reports a value, so a second tap
                // during dismissal is ignored.
                if (mPopupWindow.isShowing())
                {
                    mPopupWindow.dismiss();
                    backValue(tag, "" + v.getTag());

                }

            }
        };
        for (int i = 0; i < LL.getChildCount(); i++)
        {
            View view = LL.getChildAt(i);
            view.setOnClickListener(listner);
        }

    }

    /**
     * view1 is both anchor and display and is cast to TextView when a pick is written back; view2
     * only receives the rotation animations.
     */
    public void showAnimatedDropDown(final String[] arr,
                                     final View view1, final View view2, String text, boolean flag)
    {

        if (view1 == null
                || arr == null || view2 == null)
        {
            return;
        }
        // 显示动画
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.rotale_left);

        // Opening plays rotale_left on view2; the dismiss listener below plays rotale_right, so
        // any dismissal, picked or not, turns it back.
        view2.startAnimation(animation);

        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.dialog_ppw, null);
        LinearLayout LL = (LinearLayout) popupView
                .findViewById(R.id.neirong_LL);
        LL.removeAllViews();

        for (int i = 0; i < arr.length; i++)
        {
            View view = inflater.inflate(R.layout.dialog_ppw_item, null);
            TextView tv = (TextView) view.findViewById(R.id.item_TV);
            tv.setText("" + arr[i]);
            if (!VersionUtil.isBlank(arr[i]))
            {
                view.setTag(i);
                LL.addView(view);
            }
        }

        // The popup is exactly as wide as the anchor.
        final PopupWindow mPopupWindow = new PopupWindow(popupView,
                view1.getWidth(), LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        if (flag)
        {
            mPopupWindow.showAsDropDown(view1,
                    popupView.getMeasuredWidth(),
                    -(dpToPx(45) * arr.length) - dpToPx(11));
        } else
        {
            // An offset of minus the anchor's height makes the list start at the anchor's top
            // edge, covering it.
            mPopupWindow.showAsDropDown(view1,
                    popupView.getMeasuredWidth(), -view1.getHeight());
        }
        mPopupWindow.setOnDismissListener(new OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                // 显示动画
                Animation animation = AnimationUtils.loadAnimation(
                        context, R.anim.rotale_right);

                view2.startAnimation(animation);
            }
        });

        final String text1 = text;
        OnClickListener listner = new OnClickListener()
        {

            @Override
            public void onClick(final View v)
            {
                if (mPopupWindow.isShowing())
                {
                    mPopupWindow.dismiss();
                    // 弹出框消失后
                    Handler handler = new Handler();
                    // The new Handler binds to the calling thread's Looper. The text update and
                    // callback run 80 ms after the dismiss, not inside the click.
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            // Compares against the text captured when the popup opened. With "B"
                            // shown, picking "B" neither rewrites the text nor reports.
                            if (!text1.equals(arr[(Integer) v.getTag()]))
                            {
                                ((TextView) view1).setText(arr[(Integer) v.getTag()]);
                                // No callback is sent when view1 has no tag.
                                if (view1.getTag() != null)
                                {
                                    backValue(view1.getId(), v.getTag() + "");
                                }
                            }

                        }
                    }, 80);

                }

            }
        };
        for (int i = 0; i < LL.getChildCount(); i++)
        {
            View view = LL.getChildAt(i);
            view.setOnClickListener(listner);
        }

    }

    // /// 公共方法
    public int dpToPx(float dp)
    {
        // Converts with the display density and rounds half up: 45 dp at density 1.5 is 67.5 +
        // 0.5, giving 68 px.
        return (int) (dp * context.getResources()
                .getDisplayMetrics().density + 0.5f);
    }

}
