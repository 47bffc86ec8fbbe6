/*
 * Mutable bundle shared by the circuit setup dialogs. Each dialog reads and rewrites fields such
 * as name and listener on the same instance. When both are set, the listener is preferred over the
 * callback.
 */
package com.PelmeTec.shezhi.huilu.model;

import com.PelmeTec.shezhi.huilu.callback.ActionCallback;
import com.PelmeTec.shezhi.huilu.callback.ResultCallback;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;

public class HuiluEditParams {
    public Channel startChannel;
    public Channel endChannel;
    public Channel extraChannel;
    public ChannelGroup group;
    public int type;
    public String name;
    /**
     * Mode 1 makes RenameDialogListener create groups. Mode 0, the default, checks the name and
     * adds a circuit.
     */
    public int mode = 0;
    public ResultCallback callback;
    public ActionCallback listener;
    public int[] channelIds;
    /** The passage being set up, one of channelIds. */
    public int passage;
}
