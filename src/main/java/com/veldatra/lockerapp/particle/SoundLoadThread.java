package com.veldatra.lockerapp.particle;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.veldatra.lockerapp.R;

/**
 * Loads the lock's sounds into ParticleScreen.soundPool; soundIds maps 1 (touch down), 2 (release)
 * and MOVE (the finger moving) to the pool's sound ids.
 */
final class SoundLoadThread extends Thread {
    static final int MOVE = 3;
    private final ParticleScreen screen;

    SoundLoadThread(ParticleScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        SoundPool pool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);
        SparseIntArray ids = new SparseIntArray();
        ids.put(1, pool.load(screen.context, R.raw.touch_down, 1));
        ids.put(2, pool.load(screen.context, R.raw.release, 1));
        ids.put(MOVE, pool.load(screen.context, R.raw.move, 1));
        ParticleScreen.soundIds = ids;
        ParticleScreen.soundPool = pool;
    }
}
