package com.veldatra.lockerapp.particle;

/**
 * The frame loop: moves every particle a step, redraws, and posts itself again while the screen
 * runs. ParticleScreen.pause removes it.
 */
final class FrameTicker implements Runnable {
    /** About 30 frames a second. */
    private static final long FRAME_MILLIS = 33L;
    private final ParticleScreen screen;

    FrameTicker(ParticleScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if (!screen.running) {
            return;
        }
        step(screen.particles);
        step(screen.bigParticles);
        screen.invalidate();
        screen.handler.postDelayed(this, FRAME_MILLIS);
    }

    private static void step(ParticleGroup group) {
        if (group != null) {
            for (Particle particle : group.particles) {
                particle.applyOffset();
            }
        }
    }
}
