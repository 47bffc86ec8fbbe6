/*
 * Single callback method, onDone, which takes no arguments and returns nothing.
 */
package app.callback;

public interface CompletionListener {
    void onDone();
}
