/*
 * Shows a short-duration toast whose body is an inflated custom layout holding one text view,
 * optionally centered on screen. The static helpers build the toast, call setToastText to inflate
 * the layout and install it with setView, and then set gravity and duration before calling show. A
 * toast made with this constructor has no view until setToastText runs, so that call must come
 * before show.
 */
package com.PelmeTec.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetec.R;

public class CustomToast extends Toast
{

    private Context context;
    private TextView textView;

    public CustomToast(Context context)
    {
        super(context);
        this.context = context;
    }

    public static void showToast(Context context, CharSequence msg)
    {

        CustomToast toast = new CustomToast(context);
        toast.setToastText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

    public void setToastText(CharSequence msg)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.mytoast, null);
        textView = (TextView) v
                    .findViewById(R.id.sf_tv_progress_dialog_loading);
        textView.setText(msg);

        super.setView(v);
    }

    public void setCenterGravity()
    {
        // OR-ing CENTER with itself is just CENTER; with zero x and y offsets the toast sits in
        // the middle of the screen.
        super.setGravity(Gravity.CENTER | Gravity.CENTER, 0, 0);
    }

    public static void showCenterToast(Context context, CharSequence msg)
    {

        CustomToast toast = new CustomToast(context);
        toast.setToastText(msg);
        toast.setCenterGravity();
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }
}
