/*
 * Uploads one batch of image files in a single multipart POST. The owner turns the file list into
 * a byte map, and UploadTimingCallback receives the reply together with the start time. The device
 * address and tokenId travel as query parameters, while the images go under the part name
 * fileData.
 */
package com.PelmeTec.sync;

import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.ConfigParamters;
import com.belvira.tools.HttpMultipartClient;

import java.util.HashMap;
import java.util.List;

/**
 * 图像上传 -- 单线程
 *
 */
class ImageUploadTask implements Runnable {
    final ImageSyncManager owner;
    final List files;
    final String address;
    final String tokenId;

    /**
     * 构造
     *
     * @param manager
     * @param files
     * @param address
     * @param tokenId
     */
    ImageUploadTask(ImageSyncManager manager, List files, String address, String tokenId) {
        this.owner = manager;
        this.files = files;
        this.address = address;
        this.tokenId = tokenId;
    }

    @Override
    public void run() {
        // Taken before the bytes are collected, so the logged duration includes reading the files
        // as well as the upload.
        final long start = System.currentTimeMillis();
        HttpMultipartClient client = new HttpMultipartClient();
        // No form fields are sent; this map stays empty.
        HashMap parms = new HashMap();
        HashMap files = owner.collectImageBytes(this.files);
        UploadTimingCallback callback = new UploadTimingCallback(this, start);
        client.setCallback(callback);
        String url = "https://portal.example/app/file/upimagefile.action";
        StringBuilder logText = (new StringBuilder()).append("==url=").append(url);
        LogUtils.logUpid(logText.toString());
        StringBuilder requestUrl = (new StringBuilder()).append(url).append("?&address=").append(this.address).append("&tokenId=").append(this.tokenId);
        client.sendMultipartNamed(requestUrl.toString(), parms, files, "fileData", new ConfigParamters(true, true, false, "POST"));
    }
}
