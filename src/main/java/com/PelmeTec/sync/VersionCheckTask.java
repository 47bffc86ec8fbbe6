/*
 * Asks the server for version information by posting type=3 as a multipart request, with the host
 * AppUpdater as the result callback. It clears host.updateMessage first, so a message from an
 * earlier check does not remain. host.retryCount equal to 1 selects the authorizecontroller
 * endpoint; any other value uses the user endpoint.
 */
package com.PelmeTec.sync;

import app.state.LogHelper;

import com.belvira.tools.ConfigParamters;
import com.belvira.tools.HttpMultipartClient;

import java.util.HashMap;

class VersionCheckTask implements Runnable {
    final AppUpdater host;

    VersionCheckTask(AppUpdater appUpdater) {
        host = appUpdater;
    }

    @Override
    public void run() {
        host.updateMessage = null;
        HttpMultipartClient httpClient = new HttpMultipartClient();

        HashMap<String, String> stringParams = new HashMap<>();
        stringParams.put("type", "3");

        // The empty file map means no file parts are sent.
        HashMap fileParams = new HashMap<>();
        httpClient.setCallback(host);
        // The logged address is always the user endpoint, even when retryCount selects the other
        // one.
        LogHelper.log("https://www.vendor.example/api/user/getversions.action");
        if (host.retryCount == 1) {
            httpClient.sendMultipart("https://www.vendor.example/api/authorizecontroller/getversions.action", stringParams, fileParams, new ConfigParamters(true, true, false, "POST"));
        } else {
            httpClient.sendMultipart("https://www.vendor.example/api/user/getversions.action", stringParams, fileParams, new ConfigParamters(true, true, false, "POST"));
        }
    }
}
