/*
 * Keeps LockService and the home redirection in step with the "lockScreen" preference, which
 * defaults to true. On unlock and on boot it starts LockService when the preference is on; the
 * unlock start carries the KILL_SYSLOCK action. A DISABLE broadcast that names any lock activity
 * other than this app's particle activity turns the preference off and disables LockHomeActivity.
 */
package com.veldatra.lockbase;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

public class LockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (action.equals("android.intent.action.USER_PRESENT")) {
            // 解锁广播，是否启动咱们的解锁activity，暂时先启动锁屏服务
            if (prefs.getBoolean("lockScreen", true)) {
                Intent intentLock = new Intent(context, LockService.class);
                // With this action, onStartCommand runs disableLock and then enableLock, which
                // disables the keyguard again and re-registers the screen receiver.
                intentLock.setAction("com.coco.lock.action.KILL_SYSLOCK");
                context.startService(intentLock);
            }
        } else if (action.equals("android.intent.action.BOOT_COMPLETED")) {
            // 开机广播,启动锁屏服务
            if (prefs.getBoolean("lockScreen", true)) {
                // A plain start with no action; LockService's onCreate does the enabling.
                context.startService(new Intent(context, LockService.class));
            }
        } else if (action.equals("com.veldatra.lockerapp.DISABLE")) {

            // 关闭服务的是咱们的锁屏，如果不是就关闭，如果是就不关闭
            Log.v("LockReceiver", "curpack=" + context.getPackageName() + "intentpack"
                    + intent.getStringExtra("curLockPackageName") + "intentclass"
                    + intent.getStringExtra("curLockClassName"));
            // The lock stays on only when both extras name this package and the particle activity.
            // If either one differs, this app's lock turns itself off.
            if (!(intent.getStringExtra("curLockPackageName").equals(context.getPackageName()) && intent
                    .getStringExtra("curLockClassName").equals("com.veldatra.lockerapp.particle.ParticleActivity"))) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("lockScreen", false);
                editor.commit();
                // With the home component disabled, Home presses go straight to the system's other
                // launchers; DONT_KILL_APP keeps the process running through the change.
                context.getPackageManager().setComponentEnabledSetting(
                        new ComponentName(context, LockHomeActivity.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            }
        }
    }
}
