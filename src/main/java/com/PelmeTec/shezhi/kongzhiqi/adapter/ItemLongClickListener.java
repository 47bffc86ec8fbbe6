package com.PelmeTec.shezhi.kongzhiqi.adapter;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long-click handler of a row's front layout. That layout takes the row's touches, so the long
 * press is handed on to the list's own item long-click listener (the controller editor).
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
    View row = paramView;
    while (!(row.getParent() instanceof AdapterView))
      row = (View)row.getParent();
    AdapterView<?> list = (AdapterView<?>)row.getParent();
    int position = list.getPositionForView(row);
    return list.getOnItemLongClickListener() != null
      && list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
  }
}
