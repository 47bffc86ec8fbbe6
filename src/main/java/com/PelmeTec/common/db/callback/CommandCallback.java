package com.PelmeTec.common.db.callback;

/**
 * Completion callback of a command sent through ProtocolCodec; same replies as ResultCallback.
 */
public interface CommandCallback extends ResultCallback {
}
