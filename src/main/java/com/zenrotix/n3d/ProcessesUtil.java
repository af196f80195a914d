/*
 * Compares running app process names with a list set by SetBlacks; the list starts empty, so
 * nothing matches until it is set.
 */
package com.zenrotix.n3d;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Looks for listed (plug-in) apps among the running app processes.
 */
public class ProcessesUtil {
    private final Context mContext;
    private String[] blacks = new String[0];

    public ProcessesUtil(Context context) {
        mContext = context;
    }

    public void SetBlacks(String[] names) {
        blacks = names;
    }

    /**
     * Returns the first running process whose name is listed, or null when none is.
     */
    public String CheckAndroidProcess() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null; that case counts as no match.
        if (processes == null) {
            return null;
        }
        List<String> listed = Arrays.asList(blacks);
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches on the exact full process name, walking processes in the order they are
            // returned, so the first listed one found wins.
            if (listed.contains(process.processName)) {
                return process.processName;
            }
        }
        return null;
    }
}
