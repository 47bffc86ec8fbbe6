/*
 * Reacts to the two buttons of a TianjiachangyongDialogView, dismissing the held dialog first in
 * either case. Cancel hands off to passage selection in BacklightCircuitSetup with a
 * SceneActionCallback that later reads this object's fields, while confirm adds a scene mode for
 * the target channel.
 */
package com.PelmeTec.shezhi.huilu.circuit;

import android.content.Context;

import com.PelmeTec.shezhi.huilu.callback.ResultCallback;
import com.PelmeTec.shezhi.huilu.model.HuiluEditParams;
import com.PelmeTec.view.TianjiachangyongDialogView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.DialogHolder;

final class AddLinkListener
  implements TianjiachangyongDialogView.ClickListener
{
  final Channel channel;
  final Context context;
  final Channel extraChannel;
  final HuiluEditParams params;
  final DialogHolder dialog;
  final ResultCallback callback;
  final Channel targetChannel;

  /**
   * The three Channel arguments fill channel, targetChannel and extraChannel in that order;
   * extraChannel later picks the SceneActionCallback branch.
   */
  AddLinkListener(DialogHolder paramDialogHolder, Channel paramChannel1, Context paramContext, Channel paramChannel2, ResultCallback paramResultCallback, HuiluEditParams paramParams, Channel paramChannel3)
  {
    this.dialog = paramDialogHolder;
    this.channel = paramChannel1;
    this.context = paramContext;
    this.targetChannel = paramChannel2;
    this.callback = paramResultCallback;
    this.params = paramParams;
    this.extraChannel = paramChannel3;
  }
  
  @Override
  public void onCancel()
  {
    // 关闭对话框后进入通道选择
    if (this.dialog != null)
      this.dialog.dismiss();
    // Assigned before selectPassages so the params it receives already carry this callback.
    this.params.listener = new SceneActionCallback(this);
    BacklightCircuitSetup.selectPassages(this.context, this.params);
  }
  
  @Override
  public void onConfirm()
  {
    if (this.dialog != null)
      this.dialog.dismiss();
    // 设置场景模式
    if (this.channel != null)
      BacklightCircuitSetup.addSceneMode(this.context, this.targetChannel, 1, this.callback);
  }
}
