/*
 * Single-int outcome callback; ModeTestController passes 0 on completion and 1 otherwise.
 */
package com.PelmeTec.shezhi.kongzhimoshi.listener;

public interface ProgressCallback {
    void onProgress(int what);
}
