/*
 * Stand-in replacement for the third-party "zxingscanner" camera view (com.covics.zxingscanner, a jar
 * that no registry serves), written from this app's callers: only the members they use. Decoding is
 * handed on to zxing core (com.google.zxing:core).
 */
package com.covics.zxingscanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Camera preview that decodes preview frames with zxing until one holds a barcode, then reports it
 * once on the main thread. onResume opens the camera, onPause releases it.
 */
public class ScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final SurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private OnDecodeCompletionListener listener;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Camera camera;
    private boolean resumed;
    private boolean surfaceReady;
    private boolean reported;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void setOnDecodeListener(OnDecodeCompletionListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        resumed = true;
        reported = false;
        if (surfaceReady) {
            startCamera();
        }
    }

    public void onPause() {
        resumed = false;
        stopCamera();
    }

    private void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no camera");
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            decodeThread = new HandlerThread("scanner-decode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            stopCamera();
            report(String.valueOf(e.getMessage()), null, null);
        }
    }

    private void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (decodeHandler == null || data == null) {
            return;
        }
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decodeFrame(data, size.width, size.height);
            }
        });
    }

    /** Decodes one NV21 frame; on no barcode asks the camera for the next frame. */
    private void decodeFrame(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            Bitmap frame = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            report(null, result.getText(), frame);
        } catch (ReaderException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (camera != null && resumed) {
                        camera.setOneShotPreviewCallback(ScannerView.this);
                    }
                }
            });
        } finally {
            reader.reset();
        }
    }

    private void report(final String error, final String code, final Bitmap frame) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!reported && listener != null) {
                    reported = true;
                    listener.onDecodeCompletion(error, code, frame);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (resumed) {
            startCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopCamera();
    }
}
