/*
 * Stand-in replacement for the third-party SmartRefreshLayout library (com.scwang.smartrefresh, 1.0.x,
 * served by no registry we can reach), written from this app's callers: only the members they use.
 */
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h;

/** Called when the user pulls the layout down past the header and lets go (OnRefreshListener). */
public interface a_2 {

    void onRefresh(h refreshLayout);
}
