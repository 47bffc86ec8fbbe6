/*
 * Tracks outstanding requests and reports a timeout to the home screen through MainHandler when
 * one stays unanswered. scheduleTimeout registers a request and can start a DelayedTask timer, and
 * cancelPending forgets it. onConnectionClosed counts misses per sequence number and posts the
 * timeout message when needed. Every public method returns immediately while AppConfig.loggedIn is
 * true. All state is in static maps, so it is shared by every caller in the process.
 */
package com.PelmeTec.sync;

import android.os.Handler;
import android.os.Message;

import app.state.AppConfig;

import com.belvira.icontrol.utilities.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class ResponseTimeoutTracker {

    public static Handler responseHandler = new MainHandler();
    /**
     * Key is type and s_id joined by a dash, so type 4001 with s_id 7 gives "4001-7"; the value is
     * the request's seq.
     */
    public static Map<String, Integer> pendingSeqs = new HashMap<>();
    /**
     * Miss count per seq; only values of 1 or more are ever stored.
     */
    private static Map<Integer, Integer> retryCounts = new HashMap<>();

    /**
     * Finds the seq stored under this key, clears its miss count, then drops the key; an unknown
     * key is ignored.
     */
    public static void cancelPending(int code, int seq) {
        if (AppConfig.loggedIn) {
            return;
        }
        if (pendingSeqs == null) {
            pendingSeqs = new HashMap<>();
        }
        if (retryCounts == null) {
            retryCounts = new HashMap<>();
        }

        if (pendingSeqs.containsKey(code + "-" + seq)) {
            int i = pendingSeqs.get(code + "-" + seq);
            if (retryCounts.containsKey(i)) {
                retryCounts.remove(i);
            }


            pendingSeqs.remove(code + "-" + seq);
        }

    }

    /**
     * Acts only while the key is still pending, and removes it. A seq that already has a count is
     * cleared and reported, and a first miss of type 4001 is reported at once. Any other first
     * miss stores count 1 without reporting. Example: type 2, seq 5 first stores 1; if the request
     * is scheduled and missed again, the second call finds 1, removes it and posts what=2, arg1=5.
     */
    public static void onConnectionClosed(final int seq, final int type, final int s_id) {
        if (AppConfig.loggedIn) {
            return;
        }
        if (pendingSeqs == null) {
            pendingSeqs = new HashMap<>();
        }
        if (retryCounts == null) {
            retryCounts = new HashMap<>();
        }

        if (pendingSeqs.containsKey(type + "-" + s_id)) {

            pendingSeqs.remove(type + "-" + s_id);

            int retryCount = 0;

            if (retryCounts.containsKey(seq)) {
                retryCount = retryCounts.get(seq);
                LogUtils.logWarn("--" + retryCount);

                if (retryCount >= 1) {
                    retryCounts.remove(seq);
                    LogUtils.logDebug(type + "====断开连接====" + seq);
                    Message msg = new Message();
                    msg.what = type;
                    msg.arg1 = seq;
                    responseHandler.sendMessage(msg);

                    return;

                }
            } else {
                if (type == 4001) {
                    LogUtils.logDebug(type + "====断开连接===1=" + seq);
                    Message msg = new Message();
                    msg.what = type;
                    msg.arg1 = seq;
                    responseHandler.sendMessage(msg);

                    return;
                }


            }
            retryCount++;
            retryCounts.put(seq, retryCount);
        }

    }

    /**
     * Uses a 4500 ms delay and always starts the timer.
     */
    public static void scheduleDefaultTimeout(final int seq, final int type, final int s_id) {
        scheduleTimeout(seq, type, s_id, 4500l, true);

    }

    /**
     * Same 4500 ms delay; passing false registers the key without starting a timer.
     */
    public static void scheduleTimeoutFlag(final int seq, final int type, final int s_id, boolean b) {
        scheduleTimeout(seq, type, s_id, 4500l, b);


    }


    /**
     * Registering the same type and s_id again overwrites the stored seq. A failure while creating
     * or scheduling the Timer is swallowed, and the key stays registered with no timer.
     */
    public static void scheduleTimeout(final int seq, final int type, final int s_id, long delay, boolean flag) {
        if (AppConfig.loggedIn) {
            return;
        }
        if (pendingSeqs == null) {
            pendingSeqs = new HashMap<>();
        }

        pendingSeqs.put(type + "-" + s_id, seq);
        if (flag) {

            try {
                Timer timer = new Timer();
                timer.schedule(new DelayedTask(seq, type, s_id), delay);
            } catch (Exception e) {

            }

        }


    }
}
