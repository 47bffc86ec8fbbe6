package com.PelmeTec.shezhi.huilu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.connection.ConnectionManager;
import app.store.ControlManager;
import app.store.ChannelManager2;
import com.PelmeTec.shezhi.StandIn;
import com.belvira.icontrol.entities.Channel;
import com.pelmetec.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubs.controller.ControllerStub;

/** The controller stand-in on UDP loopback, bound as the app's one controller, as the circuit screens' tests share it. */
public class StubFixture {

    public static final String ADDRESS = "5B000000";
    public final Application app = RuntimeEnvironment.getApplication();
    public final ControllerStub stub = new ControllerStub("127.0.0.1", ADDRESS);

    public StubFixture() throws Exception {
        StandIn.bind(stub);
        // the circuits downloaded at binding are deleted: each test stores the ones it uses
        for (ControllerStub.Chan ch : stub.channels.values()) {
            new ChannelManager2(app).deleteChannel(ch.addr);
        }
        // made here on the main thread (with the controller bound), so that timer threads left by
        // an earlier test's searches find them
        ControlManager.getInstance(app);
    }

    public void close() throws Exception {
        stub.stop();
        ConnectionManager.getInstance().closeAll();
        ConnectionManager.getInstance().reset();
        StandIn.freshDatabases();
    }

    /** The activity that the given one started last, and its intent's component class. */
    public static Intent started(Activity from) {
        // The intent is taken off the shadow's queue, so a second call gives the next started
        // activity or null.
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** Stores the stand-in's channel of the given id as the app's channel of that id. */
    public Channel storeChannel(int id, String name) {
        Channel ch = new Channel();
        ch.setChannelId(id);
        ch.setControllerId(1);
        ch.setName(name);
        ch.setAddress(stub.channels.get(id).addr);
        ch.setChannelType(Integer.parseInt(stub.channels.get(id).type, 16));
        ch.setInitialstate("00");
        ch.setNetid("23");
        new ChannelManager2(app).insertChannel(ch);
        return ch;
    }

    /** Presses the upload button of the upload question shown last. */
    public static void confirmUpload() {
        ShadowDialog.getLatestDialog().findViewById(R.id.queding_tianjiachangyong_TV).performClick();
    }

    /** Shows the scanner a preview frame holding the given text as a QR code. */
    public static void showQrCode(android.app.Activity scanner, String text) throws Exception {
        com.covics.zxingscanner.ScannerView view = scanner.findViewById(R.id.mscannerTV);
        android.view.SurfaceView surface = (android.view.SurfaceView) view.getChildAt(0);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = org.robolectric.Shadows.shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder never creates a surface by itself, so its callbacks are called by hand
        // before any frame is fed.
        for (android.view.SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
        }
        android.hardware.Camera camera = android.hardware.Camera.open();
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn at the preview size, so matrix cell (x, y) is frame pixel (x, y).
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size.width, size.height);
        // An NV21 frame is a luma plane followed by half as many chroma bytes. For example,
        // 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // A value of 128 is neutral chroma, so only the luma plane below carries the code.
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules are written as luma 0 and light ones as 255.
                nv21[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        view.onPreviewFrame(nv21, camera);
    }
}
