package com.veldatra.lockerapp.particle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the screen's battery state: ACTION_BATTERY_CHANGED sets the level in per cent and whether
 * it is plugged in, POWER_CONNECTED and POWER_DISCONNECTED set charging, UNREAD_CHANGED reloads
 * the counts. Every broadcast it gets redraws the screen.
 */
final class BatteryReceiver extends BroadcastReceiver {
    private final ParticleScreen screen;

    BatteryReceiver(ParticleScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            screen.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
            screen.charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            screen.charging = true;
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            screen.charging = false;
        } else if ("com.mediatek.action.UNREAD_CHANGED".equals(action)) {
            new DataLoadThread(screen).start();
        }
        screen.postInvalidate();
    }
}
