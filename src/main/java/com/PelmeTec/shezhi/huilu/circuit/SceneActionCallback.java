/*
 * Serves as the params.listener that AddLinkListener.onCancel installs before passage selection,
 * reaching back into that listener's context, params and extraChannel.
 */
package com.PelmeTec.shezhi.huilu.circuit;

import com.PelmeTec.shezhi.huilu.callback.ActionCallback;
import com.belvira.icontrol.entities.Channel;

class SceneActionCallback
  implements ActionCallback
{
  final AddLinkListener owner;

  SceneActionCallback(AddLinkListener paramSceneConfirmCallback)
  {
    this.owner = paramSceneConfirmCallback;
  }
  
  /**
   * Both arguments are ignored: a non-null extraChannel binds a sensor scene, otherwise
   * hasFreeKeyScene runs from 0.
   */
  @Override
  public void onAction(int paramInt, Object paramObject)
  {
    // 有附加通道时绑定传感器场景
    Channel extraChannel = this.owner.extraChannel;
    if (extraChannel != null)
    {
      BacklightCircuitSetup.bindSensorScene(this.owner.context, this.owner.params, extraChannel);
      return;
    }
    BacklightCircuitSetup.hasFreeKeyScene(this.owner.context, this.owner.params, 0);
  }
}
