/*
 * Callback receiving an android Time, a controller string and an scode int.
 */
package app.callback;

import android.text.format.Time;

public interface TimeListener {
    void onTime(Time time, String controller, int scode);
}
