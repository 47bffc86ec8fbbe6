/*
 * Downloads the update package from the host updater's apkUrl to a fixed file on external storage,
 * on its own thread, and reports back through the host's handler. Each chunk read adds to
 * host.progress, and that running total is posted with code 0x2222. Success posts 0x3333 and any
 * exception posts 0x4444; DownloadHandler maps these codes to a progress update, install, or a
 * failure toast. host.progress is reset to zero on both outcomes, so the next download counts from
 * zero.
 */
package com.PelmeTec.sync;

import android.os.Environment;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ApkDownloadThread extends Thread {
    final AppUpdater host;

    ApkDownloadThread(AppUpdater appUpdater) {
        super();
        host = appUpdater;
    }

    @Override
    public void run() {

        // Without mounted external storage nothing is downloaded and no code is posted, so the
        // progress dialog gets neither completion nor failure.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            try {
                URL url = new URL(host.apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                // getContentLength returns -1 when the server sends no length, and that value
                // becomes the dialog maximum unchanged.
                int length = conn.getContentLength();
                host.progressDialog.setMax(length);
                InputStream is = conn.getInputStream();
                File file = new File(Environment.getExternalStorageDirectory() + "/Sexy.apk");
                if (file.exists()) {
                    file.delete();
                    file.createNewFile();
                }
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                BufferedInputStream bis = new BufferedInputStream(is);
                // 50 KB buffer; a read may fill only part of it, so only length1 bytes are written
                // and counted each time.
                byte[] buffer = new byte[1024 * 50];
                int length1 = bis.read(buffer);
                while (length1 != -1) {
                    fos.write(buffer, 0, length1);
                    host.progress += length1;
                    Message msg = new Message();
                    msg.what = 0x2222;
                    // The boxed running total is sent, not the chunk size: reads of 51200 and then
                    // 20000 bytes post 51200 and then 71200, which DownloadHandler unboxes as an
                    // Integer.
                    msg.obj = host.progress;
                    host.handler.sendMessage(msg);
                    length1 = bis.read(buffer);
                }
                fos.close();
                bis.close();
                is.close();
                host.handler.sendEmptyMessage(0x3333);
                host.progress = 0;
            } catch (Exception e) {
                e.printStackTrace();
                host.handler.sendEmptyMessage(0x4444);
                host.progress = 0;
            }
        }
    }
}
