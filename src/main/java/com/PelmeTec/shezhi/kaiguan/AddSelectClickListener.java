/*
 * Click handler that starts KaiguanAddSelectActivity from the list activity for a result, which
 * comes back to that activity's onActivityResult under request code 8010.
 */
package com.PelmeTec.shezhi.kaiguan;

import android.content.Intent;
import android.view.View;

class AddSelectClickListener implements View.OnClickListener {
    final KaiguanListActivity activity;

    AddSelectClickListener(KaiguanListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, KaiguanAddSelectActivity.class);
        activity.startActivityForResult(intent, 8010);
    }
}
