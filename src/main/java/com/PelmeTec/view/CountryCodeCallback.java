/*
 * Receives the country code chosen in a picker dialog for the login view. Both callbacks close the
 * holder's dialog. A result must be a String: it is stored as countryCode and shown with a leading
 * plus, so "86" is displayed as "+86".
 */
package com.PelmeTec.view;

import com.PelmeTec.listener.DataListener;
import com.belvira.tools.DialogHolder2;

class CountryCodeCallback implements DataListener {
    final DialogWenjiandengluView view;
    final DialogHolder2 holder;
    CountryCodeCallback(DialogWenjiandengluView view, DialogHolder2 holder) {
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void onDataResult(Object data) {
        if (holder.alertDialog != null)
            holder.alertDialog.dismiss();
        view.countryCode = (String) data;
        view.countryTV.setText("+" + view.countryCode);
    }


    @Override
    public void onStart() {
        if (holder.alertDialog != null)
            holder.alertDialog.dismiss();
    }


}
