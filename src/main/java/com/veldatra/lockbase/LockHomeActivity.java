/*
 * Decides where a Home press goes while this activity is the HOME handler. On creation it reads
 * the running task list. If the particle lock activity is the task the user was on, it just
 * closes. Otherwise it forwards to a saved launcher, or to the first HOME handler the system
 * lists, and then closes. LockReceiver can disable this component, which removes it from HOME
 * resolution.
 */
package com.veldatra.lockbase;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.List;

public class LockHomeActivity extends Activity {

    private SharedPreferences prefs;

    private boolean isTopActivity(String curPackName, String curClassName) {
        ActivityManager cam = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Tasks come back most recent first, capped here at 1000.
        List<RunningTaskInfo> rt = cam.getRunningTasks(1000);
        for (RunningTaskInfo ar : rt) {
            ComponentName cn = ar.topActivity;
            Log.v("service1", "packname = " + curPackName + "  classname = " + curClassName);
            Log.v("service1", "TopActivity packname = " + cn.getPackageName() + "  classname = "
                    + cn.getClassName());
            // Only the first task whose top is not this activity decides the result. For example,
            // [LockHomeActivity, ParticleActivity] gives true, while [LockHomeActivity, another
            // app] gives false.
            if (cn.getClassName().equals(getClass().getName())) {
                continue; // this Home activity's own task; the one below it is the one the user left
            }
            return cn.getPackageName().equals(curPackName) && cn.getClassName().equals(curClassName);
        }
        // Also false when the list is empty or holds only this activity.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String curPackName = getPackageName();
        // The lock activity is fixed by class name and matches the name LockReceiver checks in its
        // DISABLE handling.
        String curClassName = "com.veldatra.lockerapp.particle.ParticleActivity";
        Log.v("LockHomeActivity", "curpackname = " + curPackName + " curClassname = " + curClassName);
        boolean isTop = isTopActivity(curPackName, curClassName);
        // 当前正在运行的是不是锁屏，如果不是锁屏就启动桌面，否则退出桌面
        if (isTop) {
            Log.v("LockHomeActivity", "istop = true");
            // Finishing without starting anything leaves the lock activity in front, so Home does
            // not leave the lock screen.
            finish();

        } else {
            Log.v("LockHomeActivity", "istop = false");
            PackageManager pm = this.getPackageManager();

            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> ri = pm.queryIntentActivities(homeIntent, 0);
            // The first listed HOME handler is only a fallback for when no launcher has been saved
            // under the two preference keys below.
            String defaultPackName = ri.get(0).activityInfo.packageName;
            String defaultClassName = ri.get(0).activityInfo.name;
            // The "curlauncherpackname" and "curlauncherclassname" keys are only read here, never
            // written.
            String curlauncherPackName = prefs.getString("curlauncherpackname", defaultPackName);
            String curlauncherClassName = prefs.getString("curlauncherclassname", defaultClassName);
            Intent intent = new Intent();
            intent.setClassName(curlauncherPackName, curlauncherClassName);
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addCategory("android.intent.category.MONKEY");
            // NEW_TASK starts the launcher in its own task instead of on top of this activity,
            // which finishes right after.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

}
