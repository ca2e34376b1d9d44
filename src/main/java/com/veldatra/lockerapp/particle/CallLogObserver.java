package com.veldatra.lockerapp.particle;

/** Reloads the screen's counts when the call log changes. */
final class CallLogObserver extends ContentChangeObserver {
    CallLogObserver(ParticleScreen screen) {
        super(screen);
    }
}
