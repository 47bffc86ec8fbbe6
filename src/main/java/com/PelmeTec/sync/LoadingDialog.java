/*
 * Builds a full-width, non-cancelable loading dialog that shows one of four things: a determinate
 * bar with a percentage, an indeterminate bar, an animated image, or a list of per-controller
 * progress rows. The static instance holds the dialog most recently built by either create method,
 * and several methods read views from it or return it rather than this. Callers create a dialog
 * and then call show, which stores the display mode, sets the message and progress, and shows the
 * window. The mode then decides what onWindowFocusChanged reveals.
 */
package com.PelmeTec.sync;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelmeTec.entity.SimpleEntry;
import com.PelmeTec.view.DialogProgressItemView;
import com.pelmetec.R;

import java.util.List;

public class LoadingDialog extends Dialog {
    /**
     * Replaced on every create call. setMessage, showSpinner and onWindowFocusChanged use it, and
     * the setters return it.
     */
    private static LoadingDialog instance;
    private Context context;
    private LinearLayout controlLayout;
    /**
     * On focus, 1 shows the animated image, 2 shows nothing, and 0 or any other value shows the
     * plain progress bar. Only show assigns it.
     */
    private int mode = 0;

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

    }

    public static LoadingDialog create(Context context) {
        // Always uses the first theme, and the new dialog keeps mode at 0.
        instance = new LoadingDialog(context, R.style.MY_pressDialogCustom);
        instance.setContentView(R.layout.my_view_progress_dialog);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;

        return instance;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 播放动画
        if (instance == null)
            return;
        // Runs on every focus change, so with mode 1 the animation restarts each time the window
        // regains focus.
        if (mode == 2) {
            return;
        }
        if (mode == 1) {
            ImageView imageView = (ImageView) instance.findViewById(R.id.sf_iv_progress_dialog_loading);
            imageView.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this.context, R.anim.d);
            imageView.startAnimation(anim);
        } else {
            ProgressBar pg = (ProgressBar) instance.findViewById(R.id.moren_PB);
            pg.setVisibility(View.VISIBLE);
        }
    }

    public static LoadingDialog create(Context context, int mode) {
        // Here mode only picks the theme; the mode field stays 0 until show sets it.
        if (mode == 1) {
            instance = new LoadingDialog(context, R.style.MY_pressDialogCustom2);
        } else {
            instance = new LoadingDialog(context, R.style.MY_pressDialogCustom);
        }
        instance.setContentView(R.layout.my_view_progress_dialog);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;

        return instance;
    }

    public LoadingDialog setProgress(int progress, boolean isTVclose, boolean flag) {

        // Values outside 0 to 100 leave every view as it was.
        if (progress > 100 || progress < 0)
            return instance;
        try {
            // 设置加载进度
            LinearLayout jiduantoaoLL = (LinearLayout) findViewById(R.id.jiduantoaoLL);
            ProgressBar jiduantoao = (ProgressBar) findViewById(R.id.jiduantoao);
            TextView jiduantoaoTV = (TextView) findViewById(R.id.jiduantoaoTV);
            ProgressBar moren_PB = (ProgressBar) findViewById(R.id.moren_PB);
            jiduantoao.setProgress(progress);
            // Progress 0 and 1 both show 0%, and 100 shows 99%; only isTVclose produces 100%. For
            // example, 42 shows 42%.
            if (progress == 0 || progress == 1) {
                jiduantoaoTV.setText("0%");
            } else if (progress == 100) {
                jiduantoaoTV.setText("99%");
            } else {
                jiduantoaoTV.setText(progress + "%");
            }

            if (isTVclose)
                jiduantoaoTV.setText("100%");

            // flag false switches to the indeterminate bar, and flag true switches to the
            // percentage row.
            if (!flag) {
                jiduantoaoLL.setVisibility(View.GONE);
                moren_PB.setVisibility(View.VISIBLE);
            } else {
                jiduantoaoLL.setVisibility(View.VISIBLE);
                moren_PB.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public LoadingDialog setControlItems(List<SimpleEntry> controlItems) {

        controlLayout = (LinearLayout) findViewById(R.id.duo_kongzhiqi_LL);
        LinearLayout jiduantoaoLL = (LinearLayout) findViewById(R.id.jiduantoaoLL);
        ProgressBar moren_PB = (ProgressBar) findViewById(R.id.moren_PB);
        // A null list leaves visibility untouched but still stores the layout in controlLayout.
        if (controlItems != null) {
            controlLayout.setVisibility(View.VISIBLE);
            jiduantoaoLL.setVisibility(View.GONE);
            moren_PB.setVisibility(View.GONE);

            // When the counts match, the existing rows are reused and only their items are updated
            // (for example, 3 items and 3 rows). Any other count, such as 4 items and 3 rows,
            // removes every row and builds new ones.
            if (controlItems.size() == controlLayout.getChildCount()) {
                for (int i = 0; i < controlItems.size(); i++) {
                    try {
                        ((DialogProgressItemView) controlLayout.getChildAt(i)).setItem(controlItems.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                controlLayout.removeAllViews();
                for (int i = 0; i < controlItems.size(); i++) {
                    DialogProgressItemView item = new DialogProgressItemView(context);
                    item.setItem(controlItems.get(i));
                    controlLayout.addView(item);
                }
            }
        }

        return instance;
    }

    public LoadingDialog setProgress(int progress) {
        return setProgress(progress, false, true);
    }

    public LoadingDialog setProgress(int progress, Boolean flag) {
        return setProgress(progress, false, flag);
    }

    public LoadingDialog setMessage(String message) {
        TextView tvMsg = (TextView) instance.findViewById(R.id.sf_tv_progress_dialog_loading);
        // An empty or null message falls back to the please-wait string.
        if (!TextUtils.isEmpty(message))
            tvMsg.setText(message);
        else
            tvMsg.setText(context.getString(R.string.str_please_wait));

        instance.invalidateOptionsMenu();

        return instance;
    }

    public void show(LoadingDialog loadingDialog, String message, int mode, int progress) {
        LoadingDialog temp = loadingDialog;
        // A null argument falls back to the static instance.
        if (loadingDialog == null) temp = instance;
        try {
            Window window = temp.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            temp.setMessage(message);
            temp.setCancelable(false);
            // The mode is stored on this object even when temp is a different dialog.
            this.mode = mode;
            // A nonzero progress shows the percentage row; 0 shows the indeterminate bar instead.
            if (progress != 0)
                temp.setProgress(progress);
            else
                temp.setProgress(progress, false);
            temp.show();
        } catch (Exception e) {
        }
    }

    public void show(LoadingDialog loadingDialog, String message, int progress) {
        // Uses mode 2, so focus changes add no spinner or animation.
        show(loadingDialog, message, 2, progress);
    }

    public void showSpinner() {

        // Hides the animated image and shows the plain bar on the static instance. Nothing happens
        // if no dialog has been created.
        if (instance == null)
            return;
        ImageView imageView = (ImageView) instance.findViewById(R.id.sf_iv_progress_dialog_loading);
        imageView.setVisibility(View.GONE);
        ProgressBar pg = (ProgressBar) instance.findViewById(R.id.moren_PB);
        pg.setVisibility(View.VISIBLE);

    }

}
