/*
 * Callback receiving a single int value with no other context.
 */
package app.callback;

public interface IntValueListener {
    void onIntValue(int value);
}
