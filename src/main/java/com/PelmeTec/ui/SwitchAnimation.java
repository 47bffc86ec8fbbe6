/*
 * Animates a SwitchButton by passing each frame's interpolated time f to applyFraction unchanged
 * when turningOn is set, and as 1 - f otherwise, so switching off plays the same motion in
 * reverse.
 */
package com.PelmeTec.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class SwitchAnimation extends Animation
{

    final SwitchButton switchButton;

    SwitchAnimation(SwitchButton switchbutton1)
    {
        super();
        switchButton = switchbutton1;
    }

    @Override
    protected void applyTransformation(float f,
                                       Transformation transformation)
    {
        if (switchButton.turningOn)
        {
            switchButton.applyFraction(f);
            return;
        } else
        {
            switchButton.applyFraction(1.0F - f);
            return;
        }
    }
}
