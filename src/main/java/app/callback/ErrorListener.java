/*
 * Single callback method named error; it takes no arguments and carries no detail.
 */
package app.callback;

public interface ErrorListener {
    void error();
}
