/*
 * Touch listener that stops the item view's scroll view from intercepting touch events so an inner
 * list can scroll; returning false leaves the event to the touched view.
 */
package com.PelmeTec.shezhi.kaiguan.view;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/** ItemTouchListener: keeps the scroll view from intercepting touches */
class ItemTouchListener implements View.OnTouchListener {
    final JianweiItemView itemView;
    ItemTouchListener(JianweiItemView itemView) { this.itemView = itemView; }
    @SuppressLint("ClickableViewAccessibility")
    @Override public boolean onTouch(View v, MotionEvent event) {
        itemView.scrollView.requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
