/*
 * Button handler of the download prompt built by ServerListAdapter.showDownloadPrompt: onConfirm
 * only closes the dialog, while onCancel closes it and then downloads the configuration at the row
 * position captured with the prompt.
 */
package com.PelmeTec.shezhi.kongzhiqi.adapter;

import android.app.AlertDialog;

import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.tools.DialogHolder2;

class ConfirmDialogListener
  implements TianjiachangyongDialogView.ClickListener
{
  final ServerListAdapter adapter;
  final DialogHolder2 dialogHolder;
  final int position;

  ConfirmDialogListener(ServerListAdapter paramServerListAdapter, DialogHolder2 paramDialogHolder2, int paramInt)
  {
    this.adapter = paramServerListAdapter;
    this.dialogHolder = paramDialogHolder2;
    this.position = paramInt;
  }

  @Override
  public void onConfirm()
  {
    AlertDialog localAlertDialog = this.dialogHolder.dialog;
    if (null != localAlertDialog)
      localAlertDialog.dismiss();
  }

  @Override
  public void onCancel()
  {
    AlertDialog localAlertDialog = this.dialogHolder.dialog;
    if (null != localAlertDialog)
      localAlertDialog.dismiss();
    // Runs after the dismissal, with the position that was fixed when the prompt opened.
    this.adapter.downloadConfig(this.position);
  }
}
