package com.telralor.game.chongnengbase;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 进程相关帮助类
 */
public class ProcessUtil {

    /**
     * @return current pid
     */
    public static int getPid() {
        return android.os.Process.myPid();
    }

    /**
     * @return current tid
     */
    public static int getTid() {
        // CallbackDispatcher uses this as the key tying results back to the calling thread's
        // handler.
        return android.os.Process.myTid();
    }

    /**
     * 当前进程名
     * @return current process name, may be null if not found
     */
    public static String getCurrentProcessName(Context context) {
        String processName = null;

        ActivityManager am = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        // The loop assumes getRunningAppProcesses returns a list; null is returned when no
        // matching pid is found.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == getPid()) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }


}
