package com.veldatra.lockerapp.particle;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;

/** Watches the system settings in which the phone keeps its unread message and contact counts. */
final class UnreadSettingsWatcher {
    void register(Context context, ContentObserver observer) {
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(ParticleScreen.unreadMmsKey), false, observer);
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(ParticleScreen.unreadContactsKey), false, observer);
    }
}
