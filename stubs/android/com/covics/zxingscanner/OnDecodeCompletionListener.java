/*
 * Stand-in replacement for the third-party "zxingscanner" camera view (com.covics.zxingscanner, a jar
 * that no registry serves), written from this app's callers: only the members they use. Decoding is
 * handed on to zxing core (com.google.zxing:core).
 */
package com.covics.zxingscanner;

import android.graphics.Bitmap;

/** Told once per scan: the camera error (null when none), the decoded text and the frame it came from. */
public interface OnDecodeCompletionListener {

    void onDecodeCompletion(String cameraError, String resultCode, Bitmap barcode);
}
