/*
 * Adapts a ProgressCircleView to Runnable: each run calls that view's advanceWave once, on
 * whichever thread runs the task.
 */
package com.belvira.view;

class ProgressCircleRunnable implements Runnable
{
  final ProgressCircleView view;

  ProgressCircleRunnable(ProgressCircleView paramProgressCircleView)
  {
    this.view = paramProgressCircleView;
  }

  public void run()
  {
    this.view.advanceWave();
  }
}
