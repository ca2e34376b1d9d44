package com.veldatra.lockbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by LockService: screen off calls the lock, and com.coco.action.DISABLE_SYSLOCK
 * disables the system keyguard again, as onStartCommand does for KILL_SYSLOCK.
 */
final class ScreenReceiver extends BroadcastReceiver {
    final LockService service;

    ScreenReceiver(LockService lockService) {
        service = lockService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            LockService.callLock(service);
        } else if ("com.coco.action.DISABLE_SYSLOCK".equals(intent.getAction())
                && service.isLockEnabled()) {
            service.disableLock();
            service.enableLock();
        }
    }
}
