/*
 * Keeps a process-wide stack of activities that callers register, so a flow can later close one
 * class of them or all of them at once. isBackground asks the system whether this app's process is
 * in the foreground.
 */
package com.bridera.easypay.Util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * 说明：Activity 栈管理。只管理用 addActivity 登记过的界面（一个流程里的几个界面）
 */
public class AppManager {

    /**
     * Static, so registrations persist across screens until finished or cleared; activities never
     * registered are not affected.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * 登记 Activity
     */
    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束指定类名的 Activity
     */
    public static void finishActivity(Class<?> cls) {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Exact class match, so a subclass of cls is not finished. Removal goes through the
            // iterator so the stack can shrink during the loop without a
            // ConcurrentModificationException.
            if (activity.getClass().equals(cls)) {
                activity.finish();
                iterator.remove();
            }
        }
    }

    /**
     * 结束所有登记过的 Activity
     */
    public static void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * 应用是否在后台（进程不在前台）
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.processName.equals(context.getPackageName())) {
                // Any importance other than foreground, visible included, counts as background; if
                // the package's process is not listed, the method returns false.
                return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
