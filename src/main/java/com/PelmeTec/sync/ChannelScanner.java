/*
 * Scans a controller for its channels and collects the replies in a map keyed by address.
 * startScan registers this object for replies, sends the request and starts a LoadingTask that
 * runs for timeoutSeconds. The scan ends in one of two ways. If the device signals ready first,
 * onReady reports the map with status 1. If the task stops running while scanning is still set,
 * ScanTaskCallback reports the map with status 0.
 */
package com.PelmeTec.sync;

import android.content.Context;

import app.callback.ChannelReadyListener;
import app.store.ControlManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.VersionUtil;

import java.util.HashMap;

public class ChannelScanner implements ChannelReadyListener {

    public interface ChannelListener {

        void onScanComplete(HashMap<String, Channel> channels, int success);
    }

    private Context context;
    private ControlManager sender;


    ChannelListener listener;

    /**
     * Passed to LoadingTask as its run time, so a scan with no ready signal ends after about 8
     * seconds unless setTimeout is called before startScan.
     */
    private int timeoutSeconds = 8;
    boolean scanning = false;
    HashMap<String, Channel> channels = new HashMap();
    private LoadingTask scanTask;

    public ChannelScanner(Context context) {
        this.context = context;
        sender = ControlManager.getInstance(context);
    }

    public void startScan(int controllerId, boolean showDialog) {
        // The listener is registered before the request goes out, so early replies reach
        // onChannelReady. The map is then replaced, so each scan starts empty.
        sender.setPListener(this);
        sender.sendTimedState(controllerId, 0x20);
        channels = new HashMap();
        scanning = true;
        scanTask = new LoadingTask(this.context);
        scanTask.setDialogEnabled(showDialog);
        scanTask.setResultListener(new ScanTaskCallback(this));
        scanTask.execute(new Integer[]{Integer.valueOf(timeoutSeconds)});
    }


    public void setTimeout(int seconds) {
        timeoutSeconds = seconds;
    }

    public void startScan(int controllerId) {
        startScan(controllerId, true);
    }

    public void setListener(ChannelListener listener) {
        this.listener = listener;
    }


    @Override
    public void onChannelReady(Channel ch) {
        // Replies with a blank address are dropped. For the rest, the task progress is set to 0 on
        // every reply. A duplicate address keeps the first Channel received.
        String address = ch.getAddress();
        if (VersionUtil.isBlank(address)) {
            return;
        }
        if (scanTask != null) {
            scanTask.setProgress(0);
        }
        if (!channels.containsKey(address)) {
            channels.put(address, ch);
        }
    }

    @Override
    public void onReady() {
        // scanning is cleared before the task is told to stop, so an onResult that arrives
        // afterwards fails ScanTaskCallback's check and does not report the scan a second time
        // with status 0.
        scanning = false;
        if (scanTask != null) {
            scanTask.setRunning(scanning);
        }
        if (listener != null) {
            listener.onScanComplete(channels, 1);
        }
    }

}
