/*
 * Keeps a process-wide list of activities in one eagerly created instance so they can all be
 * finished together, as App does on login expiry; addActivity ignores duplicates.
 */
package com.garlelor;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> mActivityList = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * 关闭所有页面
     */
    public void removeAllActivity() {
        // Copies and then clears before finishing, so a removeActivity call during the loop
        // touches the emptied list, not the copy being iterated; activities already finishing are
        // skipped.
        List<Activity> list = new ArrayList<>(mActivityList);
        mActivityList.clear();
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
