package com.PelmeTec.shezhi.kongzhiqi.adapter;

import android.view.View;

/**
 * Long-click handler that returns false, so the event is not consumed.
 */
class ItemLongClickListener
  implements View.OnLongClickListener
{
  final ControllerListAdapter adapter;

  ItemLongClickListener(ControllerListAdapter paramControllerListAdapter)
  {
    this.adapter = paramControllerListAdapter;
  }

  @Override
  public boolean onLongClick(View paramView)
  {
    return false;
  }
}
