package com.veldatra.lockerapp.particle;

/**
 * Plays the move sound whenever playRequested is set, at volume (0 to 1000) scaled by the
 * screen's soundVolume, then clears the request; it runs until quit().
 */
final class SoundPlayThread extends Thread {
    private final ParticleScreen screen;
    volatile int volume;
    volatile boolean playRequested;
    private volatile boolean quitting;

    SoundPlayThread(ParticleScreen screen) {
        this.screen = screen;
    }

    void quit() {
        quitting = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quitting) {
            if (playRequested) {
                if (screen.soundEnabled) {
                    float level = volume / 1000.0F * screen.soundVolume;
                    ParticleScreen.soundPool.play(ParticleScreen.soundIds.get(SoundLoadThread.MOVE),
                            level, level, 1, 0, 1.0F);
                }
                playRequested = false;
            }
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
