/*
 * Payload-or-finish callback; ShebeiLiebiaoView uses onResult to confirm and onComplete to cancel.
 */
package com.PelmeTec.shezhi.kongzhimoshi.listener;

public interface ResultCallback {
    void onResult(Object object);

    void onComplete();
}
