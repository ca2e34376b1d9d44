/*
 * Activity without a screen of its own: it starts this package's ParticleActivity in a new task
 * kept out of recents, records a "StartLock" event at most once per day of the year, and then
 * finishes.
 */
package com.veldatra.lockbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.Time;

import com.umeng.a.a_2;

public class StartLock extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        a_2.b();
        a_2.a();
        a_2.c(this);

        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "com.veldatra.lockerapp.particle.ParticleActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);

        // Only equality with the stored day matters. Example: if 41 is stored and today is 42, the
        // event is sent and 42 is stored, while a second start on day 42 sends nothing. The
        // default -1 never matches, so the very first start always records the event.
        Time t = new Time("GMT+8");
        t.setToNow();
        int day = t.yearDay;
        SharedPreferences analytics = getSharedPreferences("analytics",
                Context.MODE_PRIVATE);

        if (day != analytics.getInt("Day", -1)) {
            a_2.a(this, "StartLock", getPackageName());
            SharedPreferences.Editor analyticsEdit = analytics.edit();
            analyticsEdit.putInt("Day", day);
            analyticsEdit.commit();
        }

        // The activity closes right after launching, so only the started particle activity remains
        // on screen.
        finish();

    }

    @Override
    protected void onPause() {
        super.onPause();
        a_2.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        a_2.b(this);
    }

}
