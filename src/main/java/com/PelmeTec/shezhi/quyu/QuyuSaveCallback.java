package com.PelmeTec.shezhi.quyu;

import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.sync.LoadingTask;
import com.PelmeTec.sync.UploadHelper;
import com.belvira.icontrol.entities.Area;

/**
 * Saves the current area order, then starts the upload.
 */
class QuyuSaveCallback implements LoadingTask.TaskCallback {
    QuyuSaveCallback(QuyuListActivity host) {
        activity = host;
    }

    final QuyuListActivity activity;

    // loop that walks over current entities and sets each area's index
    @Override
    public void onProgress(int progress) {
        long start = System.currentTimeMillis();

        // An area's order is its index in the flat list, counting every row, not its rank among
        // areas. Row entries carry their area's id, so the area is written again for each of them,
        // and the last write wins.
        for (int i = 0; i < activity.entities.size(); i++) {
            DengguangEntity e = activity.entities.get(i);
            // Throws if an id has no stored area.
            Area area = activity.areaStore.getWithChannels(e.id);
            area.setOrders(i);
            activity.areaStore.update(area);
        }

        // keep the progress dialog visible for at least 800 ms
        long elapsed = System.currentTimeMillis() - start;
        // With 300 ms used, sleeps 500 ms. A zero elapsed time skips the wait.
        if (elapsed < 800L && elapsed > 0L) {
            try {
                Thread.sleep(800L - elapsed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // brief pause then kick off upload
    @Override
    public void onFinish() {
        try {
            // Runs 300 ms after saving, before the upload dialog opens.
            Thread.sleep(300L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new UploadHelper(activity).showConfigUpload();
    }
}
