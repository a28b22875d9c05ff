/*
 * Keeps every live screen in the order it was created, plus the one now in the foreground, so code
 * outside a screen can find it or close screens. The lists stay correct only if callers pair each
 * add with a remove and each set with a clear, as the base activity does in its lifecycle methods.
 * The finish methods only ask screens to close. The list shrinks later, when each screen's
 * onDestroy calls removeActivity.
 */
package com.zenmelia.dbdoctor;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理: 记录所有存活的界面 (BaseActivity 在 onCreate 中加入, 在 onDestroy 中移除),
 * 以及前台界面 (BaseActivity 在 onResume 中设为自己, 在 onPause 中清空)。
 */
public class CustomActivityManager {

    /**
     * Duplicates are allowed: adding the same screen twice keeps two entries, and one
     * removeActivity drops only the first.
     */
    private List<Activity> activityList = new ArrayList<Activity>();
    private Activity currentActivity = null;

    /**
     * 界面创建时加入
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 界面销毁时移除; 若它正是前台界面, 则前台界面置空
     */
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
        // Reference comparison, so the foreground slot is cleared only when this exact instance
        // was the one recorded.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * 界面 onResume 时记为前台界面
     */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * 前台界面: 最后一个 onResume 且尚未 onPause 的界面, 没有时为 null
     */
    public Activity currentActivity() {
        return currentActivity;
    }

    /**
     * 关闭所有界面
     */
    public void finishAllActivity() {
        // 复制一份再遍历, finish 之后各界面在 onDestroy 中自行移除
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
    }

    /**
     * 关闭除 cls 类型之外的所有界面
     */
    public void finishAllActivityExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            // Exact class match: a subclass of cls does not count as cls, so screens of that
            // subclass are finished too.
            if (!activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }
}
