/*
 * Shared-preference listener that keeps LockService in step with the "lockScreen" flag: a change
 * to that key calls enableLock or disableLock on the service, and changes to any other key are
 * ignored.
 */
package com.veldatra.lockbase;

import android.content.SharedPreferences;
import android.util.Log;

final class LockScreenPreferenceListener implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    final LockService service;

    LockScreenPreferenceListener(LockService searchService) {
        service = searchService;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
        if (key.equals("lockScreen")) {
            // The default true means a missing value counts as enabled, the same default
            // SettingActivity uses when it reads this key.
            if (sharedPref.getBoolean("lockScreen", true)) {
                Log.v("service", "mPreferListener1");
                service.enableLock();
            } else {
                Log.v("service", "mPreferListener2");
                service.disableLock();
            }
        }
    }
}
