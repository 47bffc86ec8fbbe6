package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.fagment.ChangjingFragment;
import com.PelmeTec.fagment.ChangyongFragment;
import com.PelmeTec.fagment.DengguangFragment;
import com.PelmeTec.fagment.SewenFragment;

// Imports the configuration from the given file, marks the fragments for reload
// and notifies the activity's handler.

class FragmentRefreshRunnable implements Runnable

{
    final HuifuServerActivity activity;
    final String path;

    FragmentRefreshRunnable(HuifuServerActivity activity, String path)
    {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run()
    {

        // The import runs before the flags are set and the message is sent, so fragments that
        // reload on those flags see the imported data.
        activity.fileStore.applyFile(activity, path, 1);
        ChangjingFragment.dirty = true;
        ChangyongFragment.dataLoaded = true;
        DengguangFragment.dataReady = true;
        SewenFragment.needsReload = true;
        // 0x8090 must match the what value that UploadResultHandler checks.
        activity.handler.sendEmptyMessage(0x8090);

    }
}
