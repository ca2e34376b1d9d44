package com.veldatra.lockerapp.particle;

import android.app.Activity;
import android.os.Bundle;

/**
 * The lock screen. Its content is a ParticleScreen, which follows this activity's lifecycle;
 * unlocking finishes it through ParticleScreen.exit.
 */
public class ParticleActivity extends Activity {
    private ParticleScreen screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new ParticleScreen(this);
        setContentView(screen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        screen.resume();
    }

    @Override
    protected void onPause() {
        screen.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        screen.destroy();
        super.onDestroy();
    }
}
