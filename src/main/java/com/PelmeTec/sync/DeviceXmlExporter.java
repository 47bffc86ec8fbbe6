/*
 * Writes the app's configuration as XML to external storage, naming the file after a controller's
 * name and address.
 */
package com.PelmeTec.sync;

import android.os.Environment;

import app.store.SyncManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.YtlAppliction;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 设备XML导出工具
 */
public class DeviceXmlExporter {

    /**
     * Computed once when the class loads; files land in the "en" folder under the external storage
     * root.
     */
    private static String exportDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/en/";

    /**
     * 导出设备配置为XML文件
     */
    public static void exportDevice(Controller ctrl) {
        // Without a name or an address no file name can be built, so nothing is written.
        if (ctrl == null || ctrl.getName() == null || ctrl.getAddress() == null) {
            return;
        }
        try {
            ensureDirectory(exportDir);
            // For example, name "Hall" and address "A1" give Hall_A1.xml; an existing file of that
            // name is overwritten.
            File file = new File(exportDir, ctrl.getName() + "_" + ctrl.getAddress() + ".xml");
            FileOutputStream fos = new FileOutputStream(file);
            SyncManager builder = new SyncManager(YtlAppliction.getInstance());
            builder.exportToStream(YtlAppliction.getInstance(), fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdir creates only the last folder of the path.
            dir.mkdir();
        }
    }
}
