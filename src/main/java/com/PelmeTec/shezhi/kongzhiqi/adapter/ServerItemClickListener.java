/*
 * Opens the download prompt for a server row, reading the row position from the clicked layout's
 * tag under key R.id.file_items, which ServerListAdapter.getView sets.
 */
package com.PelmeTec.shezhi.kongzhiqi.adapter;

import android.view.View;

import com.pelmetec.R;

class ServerItemClickListener
  implements View.OnClickListener
{
  final ServerListAdapter adapter;

  ServerItemClickListener(ServerListAdapter paramServerListAdapter)
  {
    this.adapter = paramServerListAdapter;
  }

  @Override
  public void onClick(View paramView)
  {
    int i = ((Integer)paramView.getTag(R.id.file_items)).intValue();

    this.adapter.showDownloadPrompt(i);
  }
}
