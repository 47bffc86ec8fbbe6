/*
 * Stand-in replacement for the third-party SmartRefreshLayout library (com.scwang.smartrefresh, 1.0.x,
 * served by no registry we can reach), written from this app's callers: only the members they use.
 */
package com.scwang.smartrefresh.layout.a;

/** A refresh header (RefreshHeader); named by the app's multi-purpose listener only. */
public interface d {
}
