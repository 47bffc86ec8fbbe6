/*
 * Debug and warning log calls that discard their message.
 */
package com.belvira.tools;

public class LogUtil {

    public static void logDebug(String msg) {
    }

    public static void logWarn(String msg) {
    }

}
