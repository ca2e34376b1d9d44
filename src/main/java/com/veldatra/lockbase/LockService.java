/*
 * A long-running service that replaces the system keyguard while the "lockScreen" preference is
 * on. onCreate disables the keyguard (unless the SIM is waiting for a PIN or PUK) and registers
 * ScreenReceiver for screen-off and DISABLE_SYSLOCK broadcasts. callLock starts the StartLock
 * activity when the phone is not in a call. enableLock and disableLock must alternate, because
 * they register and unregister the same receiver. If the service is destroyed while enabled, it
 * restores the keyguard and starts itself again.
 */
package com.veldatra.lockbase;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class LockService extends Service {
    // 广播接收器
    private BroadcastReceiver screenReceiver = new ScreenReceiver(this);

    private KeyguardManager keyguardManager;
    private KeyguardLock keyguardLock;

    private SharedPreferences prefs;
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new LockScreenPreferenceListener(
            this);

    // 锁屏开启且不在通话中时启动锁屏界面
    static void callLock(LockService service) {
        Log.v("service", "callLock1");
        if (!service.isLockEnabled()) {
            Log.v("service", "callLock2");
        } else {
            TelephonyManager tM = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
            int callState = tM.getCallState();
            if (callState != TelephonyManager.CALL_STATE_OFFHOOK
                    && callState != TelephonyManager.CALL_STATE_RINGING) {
                Log.v("service", "callLock4");
                Intent intent = new Intent();
                intent.setClassName(service.getPackageName(), "com.veldatra.lockbase.StartLock");
                // NEW_TASK is required to start an activity from a service context;
                // EXCLUDE_FROM_RECENTS keeps the lock out of the recent-apps list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                service.startActivity(intent);
            } else {
                Log.v("service", "callLock3");
            }
        }
    }

    final boolean isLockEnabled() {
        // Defaults to true, so a fresh install counts as enabled.
        return prefs.getBoolean("lockScreen", true);
    }

    private boolean isSimReady() {
        TelephonyManager tM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Only the PIN and PUK states count as not ready, so an absent or unknown SIM returns
        // true. In those two states the system keyguard is left untouched.
        switch (tM.getSimState()) {
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                return false;
            default:
                return true;
        }
    }

    final void enableLock() {
        Log.v("service", "enableCooeeLock1");
        if (isSimReady()) {
            keyguardLock.disableKeyguard();
            Log.v("service", "enableCooeeLock2");
        }
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, intentFilter);
        IntentFilter intentFilterKill = new IntentFilter();
        intentFilterKill.addAction("com.coco.action.DISABLE_SYSLOCK");
        registerReceiver(screenReceiver, intentFilterKill);
    }

    final void disableLock() {
        Log.v("service", "disableCooeeLock1");
        if (isSimReady()) {
            keyguardLock.reenableKeyguard();
            Log.v("service", "disableCooeeLock2");
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so each
        // disableLock must follow a matching enableLock.
        unregisterReceiver(screenReceiver);

        // The service stops only when the preference is off; the disable-then-enable cycle in
        // onStartCommand keeps it running.
        if (!isLockEnabled()) {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 添加配置改变监听器
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        // 初始化键盘管理器
        keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(
                Context.KEYGUARD_SERVICE);
        // One KeyguardLock per service instance; every disable and reenable call goes through this
        // same object.
        keyguardLock = keyguardManager.newKeyguardLock("lock");

        Log.v("service", "create1");
        if (isLockEnabled()) {
            enableLock();
            Log.v("service", "create2");
        }

    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        Log.v("service", "onDestroy");
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
        if (isLockEnabled()) {
            // Restores the keyguard and drops the receiver before the restart; the new instance's
            // onCreate disables the keyguard again.
            disableLock();
            // 启动服务
            Intent intent = new Intent();
            intent.setClass(this, LockService.class);
            // Starting itself from onDestroy brings up a fresh instance whenever the service is
            // destroyed while the lock is enabled.
            this.startService(intent);
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("service", "onStartCommand1");
        // A sticky restart delivers a null intent, which skips the cycle; only KILL_SYSLOCK while
        // enabled triggers it.
        if (intent != null && "com.coco.lock.action.KILL_SYSLOCK".equals(intent.getAction())
                && isLockEnabled()) {

            Log.v("service", "onStartCommand2");
            disableLock();
            // Disabling and then enabling refreshes both the keyguard state and the receiver
            // registration in one step.
            enableLock();
        }
        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent.
        return START_STICKY;
    }
}
