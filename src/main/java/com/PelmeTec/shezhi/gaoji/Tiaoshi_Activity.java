/*
 * A screen with one button, faxian_chuangnaqi_TV, that handles its own clicks. Each click starts a
 * background color animation and then plays the enter or the exit animation through ViewAnimator,
 * chosen by expanded. The two animations get the same value pairs in opposite order, and their
 * listeners receive this activity.
 */
package com.PelmeTec.shezhi.gaoji;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.PelmeTec.sync.ViewAnimator;
import com.pelmetec.R;
import com.belvira.tools.jichuActivity;

public class Tiaoshi_Activity extends jichuActivity implements
View.OnClickListener {
private Button animatedButton;

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.gaoji_tiaoshi);
jichuActivity.currentActivity = this;
bindViews();
setClickListeners();
}

private void bindViews() {
animatedButton = (Button) findViewById(R.id.faxian_chuangnaqi_TV);
}

private void setClickListeners() {
animatedButton.setOnClickListener(this);
}

private void startColorAnimation() {
// "backgroundColor" makes the animator call setBackgroundColor; ArgbEvaluator blends each color
// channel rather than the raw ints. The cycle runs red, blue, gray, green over 3000 ms and repeats
// forever, reversing each time.
ObjectAnimator colorAnim = ObjectAnimator.ofInt(animatedButton, "backgroundColor", Color.RED, Color.BLUE,
Color.GRAY, Color.GREEN);
colorAnim.setDuration(3000);
colorAnim.setEvaluator(new ArgbEvaluator());
colorAnim.setRepeatCount(ValueAnimator.INFINITE);
colorAnim.setRepeatMode(ValueAnimator.REVERSE);
colorAnim.start();
}

private void playEnterAnimation() {
// playExitAnimation passes these same pairs reversed: 1.5 to 1.0 and -600 to 0.
ViewAnimator.animateScaleAndTranslate(
animatedButton,
1.0f, 1.5f,
0.0f, 0.0f,
0, -600,
new EnterAnimationListener(this) );
}

private void playExitAnimation() {
ViewAnimator.animateScaleAndTranslate(
animatedButton,
1.5f, 1.0f,
0.0f, 0.0f,
-600, 0,
new ExitAnimationListener(this) );
}


/**
 * Set by the enter and exit animation listeners when each animation ends.
 */
boolean expanded = false;

@Override
public void onClick(View v) {
if (R.id.faxian_chuangnaqi_TV == v.getId()) {
// The color animation starts on every click, before the direction is picked.
startColorAnimation();
if (expanded) {
playExitAnimation();
} else {
playEnterAnimation();
}
}
}

}
