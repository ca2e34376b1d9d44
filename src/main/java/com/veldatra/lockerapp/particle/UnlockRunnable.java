package com.veldatra.lockerapp.particle;

/** Posted after a release past 350 px: unlocks through ParticleScreen.exit. */
final class UnlockRunnable implements Runnable {
    private final ParticleScreen screen;

    UnlockRunnable(ParticleScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        ParticleScreen.exit(screen);
    }
}
