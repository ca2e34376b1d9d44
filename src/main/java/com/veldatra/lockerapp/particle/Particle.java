package com.veldatra.lockerapp.particle;

/**
 * One particle of a ParticleGroup: where it is, the offset it moves by each frame, and how many
 * frames it still shows.
 */
final class Particle {
    /** The share of its offset that a particle keeps from one frame to the next. */
    private static final float FRICTION = 0.9F;

    float x;
    float y;
    float offsetX;
    float offsetY;
    /** Frames left to show; negative for a particle that always shows, 0 for a hidden one. */
    int life;
    /** The field it bounces in; 0 for a particle that may leave it. */
    private final int fieldWidth;
    private final int fieldHeight;

    Particle(float x, float y, int life, int fieldWidth, int fieldHeight) {
        this.x = x;
        this.y = y;
        this.life = life;
        this.fieldWidth = fieldWidth;
        this.fieldHeight = fieldHeight;
    }

    /** One frame: moves by the offset, bounces off the field's edges, slows down and ages. */
    void applyOffset() {
        x += offsetX;
        y += offsetY;
        if (fieldWidth > 0 && (x < 0 || x > fieldWidth)) {
            offsetX = -offsetX;
            x = Math.max(0, Math.min(fieldWidth, x));
        }
        if (fieldHeight > 0 && (y < 0 || y > fieldHeight)) {
            offsetY = -offsetY;
            y = Math.max(0, Math.min(fieldHeight, y));
        }
        offsetX *= FRICTION;
        offsetY *= FRICTION;
        if (life > 0) {
            life--;
        }
    }
}
