/*
 * Stand-in replacement for the third-party SmartRefreshLayout library (com.scwang.smartrefresh, 1.0.x,
 * served by no registry we can reach), written from this app's callers: only the members they use.
 */
package com.scwang.smartrefresh.layout.a;

/** The refresh layout as its listeners see it (RefreshLayout). */
public interface h {

    h finishRefresh(int delayed, boolean success);
}
