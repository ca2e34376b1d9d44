package com.veldatra.lockerapp.particle;

/** Posted after a release past 350 px: unlocks through ParticleScreen.exit. */
final class RefreshRunnable implements Runnable {
    private final ParticleScreen screen;

    RefreshRunnable(ParticleScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        ParticleScreen.exit(screen);
    }
}
