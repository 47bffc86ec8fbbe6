/*
 * A DataListener that only dismisses the dialog held by the shared DialogHolder2, both when
 * loading starts and when a result arrives. The result object is ignored, and the DialogDengluView
 * reference is stored but not read here.
 */
package com.PelmeTec.view;

import com.PelmeTec.listener.DataListener;
import com.belvira.tools.DialogHolder2;

class DengluDismissCallback implements DataListener
{

    final DialogDengluView dengluView;
    final DialogHolder2    dialogHolder;

    DengluDismissCallback(DialogDengluView dialogdengluview,
                          DialogHolder2 dialogmanager)
    {
        dengluView = dialogdengluview;
        dialogHolder = dialogmanager;
    }

    @Override
    public void onDataResult(Object obj)
    {
        if (dialogHolder.dialog != null)
        {
            dialogHolder.dialog.dismiss();
        }
    }

    @Override
    public void onStart()
    {
        if (dialogHolder.dialog != null)
        {
            dialogHolder.dialog.dismiss();
        }
    }
}
