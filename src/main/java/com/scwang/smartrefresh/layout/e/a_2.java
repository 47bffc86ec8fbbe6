/*
 * Wraps a Runnable so that run executes it at most once after it returns normally: b is then
 * cleared, and later calls do nothing.
 */
package com.scwang.smartrefresh.layout.e;

/**
 * 只执行一次的Runnable
 */

public class a_2 implements Runnable {
    public long a;
    public Runnable b = null;

    public a_2(Runnable runnable) {
        this.b = runnable;
    }

    public a_2(Runnable runnable, long delayMillis) {
        this.b = runnable;
        this.a = delayMillis;
    }

    @Override
    public void run() {
        // Any Throwable from b.run is swallowed; b stays set in that case, so a later run tries
        // again.
        try {
            if (b != null) {
                b.run();
                b = null;
            }
        } catch (Throwable ignored) {
        }
    }
}
