package com.PelmeTec.sync;

import java.util.TimerTask;

/**
 * 超时检查：延时到点时若该请求（type-s_id）仍在等待同一个 seq，按连接断开处理。
 */
class DelayedTask extends TimerTask {
    final int seq;
    final int type;
    final int sId;

    DelayedTask(int seq, int type, int sId) {
        this.seq = seq;
        this.type = type;
        this.sId = sId;
    }

    @Override
    public void run() {
        Integer pending = ResponseTimeoutTracker.pendingSeqs.get(type + "-" + sId);
        // Key is "type-sId", e.g. "3-7". A different pending seq means a newer request, so this
        // stale timeout does nothing.
        if (pending != null && pending == seq) {
            ResponseTimeoutTracker.onConnectionClosed(seq, type, sId);
        }
    }
}
