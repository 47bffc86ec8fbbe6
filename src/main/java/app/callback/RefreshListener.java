/*
 * Single callback method named onRefresh, taking no arguments.
 */
package app.callback;

public interface RefreshListener {
    void onRefresh();
}
