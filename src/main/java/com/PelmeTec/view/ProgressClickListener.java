/*
 * Forwards a click on the progress view's attached view to its listener's onCancel, passing the
 * clicked view; with no listener the click is ignored.
 */
package com.PelmeTec.view;

import android.view.View;

class ProgressClickListener implements View.OnClickListener {
    final MYProgrssView progressView;

    ProgressClickListener(MYProgrssView mYProgrssView) {
        this.progressView = mYProgrssView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.progressView.listener != null) {
            this.progressView.listener.onCancel(view);
        }
    }
}
