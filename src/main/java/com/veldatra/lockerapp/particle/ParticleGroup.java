package com.veldatra.lockerapp.particle;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Particles drawn with one drawable. The constructor's numbers, in pixels of the screen (the
 * 720x1280 design scaled through scaleX and scaleY):
 * count, drawable, fieldHeight, fieldWidth, particleWidth, particleHeight, burstSpeed, bounded.
 * With burstSpeed 0 the group is a field of count particles scattered over the screen that follows
 * the finger (onTouchEvent); otherwise it is a pool of count hidden particles, and onTap bursts a
 * few of them out from a point at burstSpeed times two to six pixels a frame. bounded keeps the
 * particles inside the field, bouncing off its edges.
 */
final class ParticleGroup {
    /** How many particles one onTap bursts out. */
    private static final int BURST = 5;
    /** How many frames a burst particle shows. */
    private static final int BURST_LIFE = 20;

    final ArrayList<Particle> particles = new ArrayList<Particle>();
    private final Drawable drawable;
    private final int particleWidth;
    private final int particleHeight;
    private final int burstSpeed;
    private float speed;
    private boolean slowMode;

    ParticleGroup(int count, Drawable drawable, int fieldHeight, int fieldWidth,
            int particleWidth, int particleHeight, int burstSpeed, boolean bounded) {
        this.drawable = drawable;
        this.particleWidth = particleWidth;
        this.particleHeight = particleHeight;
        this.burstSpeed = burstSpeed;
        for (int i = 0; i < count; i++) {
            particles.add(new Particle(ParticleScreen.random.nextFloat() * fieldWidth,
                    ParticleScreen.random.nextFloat() * fieldHeight, burstSpeed == 0 ? -1 : 0,
                    bounded ? fieldWidth : 0, bounded ? fieldHeight : 0));
        }
    }

    void draw(Canvas canvas) {
        for (Particle particle : particles) {
            if (particle.life != 0) {
                int left = (int) particle.x - particleWidth / 2;
                int top = (int) particle.y - particleHeight / 2;
                drawable.setBounds(left, top, left + particleWidth, top + particleHeight);
                drawable.draw(canvas);
            }
        }
    }

    /**
     * While the finger is down each particle is pulled toward it, gently in slow mode, and thrown
     * about in proportion to the finger's speed.
     */
    boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float pull = slowMode ? 0.01F : 0.03F;
        float scatter = speed / 100.0F;
        for (Particle particle : particles) {
            particle.offsetX += (event.getX() - particle.x) * pull
                    + (ParticleScreen.random.nextFloat() - 0.5F) * scatter;
            particle.offsetY += (event.getY() - particle.y) * pull
                    + (ParticleScreen.random.nextFloat() - 0.5F) * scatter;
        }
        return true;
    }

    /** The finger's speed in pixels a second; 0 when it is lifted. */
    void setSpeed(float speed) {
        this.speed = speed;
    }

    void setSlowMode(boolean slowMode) {
        this.slowMode = slowMode;
    }

    /** Bursts up to BURST hidden particles out from (x, y) in random directions. */
    void onTap(int x, int y) {
        int burst = 0;
        for (Particle particle : particles) {
            if (particle.life == 0 && burst++ < BURST) {
                double angle = ParticleScreen.random.nextDouble() * 2 * Math.PI;
                float velocity = burstSpeed * (2 + ParticleScreen.random.nextFloat() * 4);
                particle.x = x;
                particle.y = y;
                particle.offsetX = (float) Math.cos(angle) * velocity;
                particle.offsetY = (float) Math.sin(angle) * velocity;
                particle.life = BURST_LIFE;
            }
        }
    }

    /** Stops every particle where it is and hides the burst ones. */
    void reset() {
        for (Particle particle : particles) {
            particle.offsetX = 0;
            particle.offsetY = 0;
            if (particle.life > 0) {
                particle.life = 0;
            }
        }
    }
}
