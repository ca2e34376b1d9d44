package com.veldatra.lockerapp.particle;

import android.database.ContentObserver;

/** Reloads the screen's counts when what it watches changes. */
class ContentChangeObserver extends ContentObserver {
    private final ParticleScreen screen;

    ContentChangeObserver(ParticleScreen screen) {
        super(screen.handler);
        this.screen = screen;
    }

    @Override
    public void onChange(boolean selfChange) {
        new DataLoadThread(screen).start();
    }
}
