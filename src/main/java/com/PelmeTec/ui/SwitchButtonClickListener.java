/*
 * Forwards a click on the switch to performSwitch, passing the button's current checkedState.
 */
package com.PelmeTec.ui;

import android.view.View;

class SwitchButtonClickListener implements View.OnClickListener
{

    final SwitchButton switchButton;

    SwitchButtonClickListener(SwitchButton switchbutton1)
    {
        switchButton = switchbutton1;
    }

    @Override
    public void onClick(View view)
    {
        switchButton.performSwitch(switchButton.checkedState);
    }
}
