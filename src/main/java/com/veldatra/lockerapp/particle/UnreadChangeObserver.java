package com.veldatra.lockerapp.particle;

/** Reloads the screen's counts when the call log changes. */
final class UnreadChangeObserver extends ContentChangeObserver {
    UnreadChangeObserver(ParticleScreen screen) {
        super(screen);
    }
}
