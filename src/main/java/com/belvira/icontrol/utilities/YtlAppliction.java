/*
 * An Application subclass that publishes itself through a static instance set in onCreate. It
 * keeps a list of activities and selected indices shared across screens, and installs CrashHandler
 * on startup. getInstance and getContext return null before onCreate runs, and DatabaseManager's
 * constructor reads getInstance.
 */
package com.belvira.icontrol.utilities;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.belvira.tools.CrashHandler;

import java.util.ArrayList;

public class YtlAppliction extends MultiDexApplication {

    private static YtlAppliction instance;
    private CrashHandler toolsManager;

    public static YtlAppliction getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public int selectedIndex = -1;
    public int selectedGroupIndex = -1;
    public int selectedItemIndex = -1;

    public ArrayList<Activity> activities = new ArrayList<Activity>();

    /**
     * Index 0 stays open, and the list is not trimmed here, so finished activities remain in it.
     */
    public void finishAllExceptRoot() {
        if (activities.size() > 1) {
            for (int i = 1; i < activities.size(); i++) {
                activities.get(i).finish();
            }
        }
    }

    /**
     * activity退出
     */
    public void exitApp() {
        // Null entries are skipped. After finishing the activities the process is killed, so
        // System.exit runs only if killProcess returns.
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        /** 杀死该应用进程 */
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    public ArrayList<Activity> getActivities() {
        return activities;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before CrashHandler.init runs, so code running inside init already gets
        // a non-null getInstance.
        instance = this;
        toolsManager = CrashHandler.getInstance();
        toolsManager.init(this);
    }
}
