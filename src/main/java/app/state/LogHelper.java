/*
 * Offers a logging call that discards its message and does nothing.
 */
package app.state;

public class LogHelper {

    public static int logCount = 0;

    public static void log(String msg) {
        // 空实现
    }

}
