/*
 * Background wait started by SearchClickListener that keeps calling scanWifiNetworks until a
 * matching AP is counted, then hands the first list entry to startConnection. It shares scanCount,
 * ready, scanItems and progressDialog with apconfignote2.
 */
package com.PelmeTec.apconfig;

import android.os.AsyncTask;

import com.pelmetec.R;

import java.util.HashMap;

class ConnectWaitTask extends AsyncTask<Void, Void, Void> {

    private final SearchClickListener searchClickListener;

    ConnectWaitTask(SearchClickListener activity) {
        this.searchClickListener = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        int i = 0;
        searchClickListener.activity.ready = false;
        // rescan every 500 ms until a matching AP shows up, giving up after 20 tries
        while (true) {
            // ScanResultsRunnable raises scanCount for each matching SSID, so a non-zero value
            // ends the wait with ready false, and a false return from scanWifiNetworks ends it the
            // same way. Otherwise scanWifiNetworks is called 21 times with 20 pauses, about 10 s,
            // before ready becomes true.
            if (searchClickListener.activity.scanCount != 0)
                return null;
            boolean hasDeivice = searchClickListener.activity.scanWifiNetworks();
            if (!hasDeivice)
                return null;
            if (i >= 20)
                break;
            i++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        searchClickListener.activity.ready = true;
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        if (searchClickListener.activity.progressDialog != null && searchClickListener.activity.progressDialog.isShowing())
            searchClickListener.activity.progressDialog.dismiss();
        // ready true means the wait ran out, so the no-device toast shows; otherwise the first
        // entry's ssid is used only when the list is non-empty.
        if (searchClickListener.activity.ready) {
            searchClickListener.activity.ready = false;
            searchClickListener.activity.showToast(""
                    + searchClickListener.activity.getResources().getString(R.string.str_search_no_equipment));
        } else if (searchClickListener.activity.scanItems.size() >= 1) {
            searchClickListener.activity.targetSsid = ((HashMap) searchClickListener.activity.scanItems.get(0)).get("ssid").toString();
            searchClickListener.activity.startConnection(searchClickListener.activity.targetSsid);
        }
    }

}
