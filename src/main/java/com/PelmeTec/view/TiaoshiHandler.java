/*
 * Resizes the image in a DialogTiaoshiView for every message: arg1 is converted by the view's
 * pxToDp and set as the height, while the width is always set to 30. Exceptions are printed and
 * dropped.
 */
package com.PelmeTec.view;

import android.os.Handler;
import android.os.Message;

class TiaoshiHandler extends Handler {
    final DialogTiaoshiView tiaoshiView;

    TiaoshiHandler(DialogTiaoshiView tiaoshiView) {
        this.tiaoshiView = tiaoshiView;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        try {
            this.tiaoshiView.imageView.setDataH(this.tiaoshiView.pxToDp(message.arg1));
            this.tiaoshiView.imageView.setDataW(30);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
