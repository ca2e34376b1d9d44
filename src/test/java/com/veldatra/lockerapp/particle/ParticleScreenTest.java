/*
 * Tests ParticleActivity's lock screen at 720 by 1280 pixels by drawing its ParticleScreen onto a
 * bitmap through a TextCanvas, then checking pixels and the texts list of that canvas. Before each
 * test the clock is fixed to a known afternoon in UTC, so the digits, their colours and the date
 * line are predictable. open builds the activity and takes the screen as the content view's first
 * child. Touches are sent as MotionEvents sharing one down time, and broadcasts and background
 * loads are awaited by idling the looper or by short polling sleeps.
 */
package com.veldatra.lockerapp.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.veldatra.lockerapp.AppStart.TextCanvas;
import com.veldatra.lockerapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The lock screen at the 720x1280 design size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ParticleScreenTest {
    /** 2030-05-06 13:05 UTC. */
    private static final long AFTERNOON = 1904389500000L;
    /**
     * Expected colour of a clock digit, indexed by the digit's value.
     */
    private static final int[] DIGIT_COLORS = {0xfff44336, 0xffe91e63, 0xff9c27b0, 0xff3f51b5, 0xff03a9f4,
        0xff009688, 0xff8bc34a, 0xffffeb3b, 0xffff9800, 0xff795548};

    private final Context app = RuntimeEnvironment.getApplication();
    private ParticleActivity activity;
    private ParticleScreen screen;
    private Bitmap bitmap;
    /**
     * Down time of the current gesture, shared by each later event in it.
     */
    private long downTime;

    /** A provider over one SQLite table, which runs the app's own selection. */
    public static class TableProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, one per provider instance.
            db = SQLiteDatabase.create(null);
            // Holds the columns the call and message filters use: type and new for calls, read for
            // messages.
            db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, type INTEGER, new INTEGER, read INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("t", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The URI is ignored, so every insert under one authority lands in this one table.
            db.insert("t", null, values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void clock() {
        // With the default zone at UTC, local time equals the UTC instant: 13:05, so the 12-hour
        // clock reads 01 05 and the 24-hour clock 13 05.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SystemClock.setCurrentTimeMillis(AFTERNOON);
    }

    @After
    public void english() {
        Locale.setDefault(Locale.US);
    }

    private void open() {
        activity = Robolectric.buildActivity(ParticleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The content view's first child is the screen under test.
        screen = (ParticleScreen) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private List<String> draw() {
        shadowOf(Looper.getMainLooper()).idle();
        // 720 by 1280 equals the configured 360 by 640 dp at xhdpi, a density factor of two.
        bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        TextCanvas canvas = new TextCanvas(bitmap);
        screen.draw(canvas);
        return canvas.texts;
    }

    /**
     * at is the event time in milliseconds after the gesture's down time.
     */
    private void touch(int action, int x, int y, long at) {
        if (action == MotionEvent.ACTION_DOWN) {
            // A press starts a gesture and takes the current uptime; moves and ups reuse it.
            downTime = SystemClock.uptimeMillis();
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + at, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int level, int plugged) {
        // With scale 100 the level is a percentage; plugged 0 means running on battery.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    private void assertDigits(int... digits) {
        for (int i = 0; i < digits.length; i++) {
            // Digits are sampled at x 70 and 160, then 280 and 370 after the gap between hours and
            // minutes, all at y 75.
            int x = i < 2 ? 70 + 90 * i : 280 + 90 * (i - 2);
            // Hex strings make a failing colour readable.
            assertEquals("digit " + i, Integer.toHexString(DIGIT_COLORS[digits[i]]),
                    Integer.toHexString(bitmap.getPixel(x, 75)));
        }
    }

    @Test
    public void showsTheTwelveHourClockAndTheDate() {
        open();
        List<String> texts = draw();
        // 13:05 on the 12-hour clock reads 0 1 0 5.
        assertDigits(0, 1, 0, 5);
        // The pixel at 445, 130 takes this colour in 12-hour mode and another one in 24-hour mode.
        assertEquals(Color.rgb(160, 120, 255), bitmap.getPixel(445, 130));
        // The first text is the medium English date, a space, then the full weekday name in the
        // default locale.
        assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.ENGLISH)
                .format(new java.util.Date()) + " " + new java.text.SimpleDateFormat("EEEE")
                .format(new java.util.Date()), texts.get(0));
    }

    @Test
    public void showsTheTwentyFourHourClock() {
        // TIME_12_24 set to 24 switches the screen to the 24-hour clock.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        open();
        draw();
        assertDigits(1, 3, 0, 5);
        assertEquals(Color.rgb(16, 24, 64), bitmap.getPixel(445, 130));
    }

    @Test
    public void showsTheMissedCallAndUnreadMessageCounts() throws Exception {
        Uri calls = Uri.parse("content://call_log/calls");
        Robolectric.setupContentProvider(TableProvider.class, "call_log");
        Robolectric.setupContentProvider(TableProvider.class, "sms");
        // Each row is type then new; three rows have the missed type 3 with new 1, so the count is
        // 3, while the type 3 row with new 0 and the type 1 row are left out.
        for (int[] row : new int[][] {{3, 1}, {3, 1}, {3, 1}, {3, 0}, {1, 1}}) {
            ContentValues values = new ContentValues();
            values.put("type", row[0]);
            values.put("new", row[1]);
            app.getContentResolver().insert(calls, values);
        }
        // One of three messages has read 0, so one is unread.
        for (int read : new int[] {0, 1, 1}) {
            ContentValues values = new ContentValues();
            values.put("read", read);
            app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        }
        open();
        // The counts arrive asynchronously; this polls up to 100 times at 20 ms, about two
        // seconds, for the call count.
        for (int i = 0; i < 100 && screen.callCount == 0; i++) {
            Thread.sleep(20);
        }
        List<String> texts = draw();
        assertTrue(texts.toString(), texts.contains("3 missed calls"));
        assertTrue(texts.toString(), texts.contains("1 message"));
        // Setting the fields directly checks the singular and plural wording: one call, two
        // messages.
        screen.callCount = 1;
        screen.smsCount = 2;
        texts = draw();
        assertTrue(texts.toString(), texts.contains("1 missed call"));
        assertTrue(texts.toString(), texts.contains("2 messages"));
    }

    @Test
    public void showsTheBatteryWhileChargingOrLow() {
        open();
        // At 50 percent on AC the text shows charging with the percentage; at 100 it reads fully
        // charged.
        battery(50, BatteryManager.BATTERY_PLUGGED_AC);
        assertTrue(draw().contains("charging 50%"));
        battery(100, BatteryManager.BATTERY_PLUGGED_AC);
        assertTrue(draw().contains("fully charged"));
        // Unplugging drops the fully charged text.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertFalse(draw().contains("fully charged"));
        // On battery, level 14 shows low battery and 15 does not.
        battery(14, 0);
        assertTrue(draw().contains("low battery"));
        battery(15, 0);
        assertFalse(draw().contains("low battery"));
    }

    @Test
    public void touchingMovesTheParticles() {
        open();
        // Initial x of each particle, compared after the drag.
        List<Float> before = new ArrayList<Float>();
        for (Particle particle : screen.particles.particles) {
            before.add(particle.x);
        }
        touch(MotionEvent.ACTION_DOWN, 100, 100, 0);
        touch(MotionEvent.ACTION_MOVE, 200, 200, 40);
        // idleFor advances the looper clock by 200 ms so the posted frames run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (int i = 0; i < before.size(); i++) {
            // Each particle's x must differ from its start by more than 0.01.
            assertNotEquals(before.get(i), screen.particles.particles.get(i).x, 0.01F);
        }
    }

    @Test
    public void touchAndReleasePlayTheirSoundsWithSoundOn() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enableSound", true).commit();
        // soundPool is static and is set once the sounds load; nulling it forces a fresh load and
        // lets the poll below see when it finishes.
        ParticleScreen.soundPool = null;
        open();
        for (int i = 0; i < 50 && ParticleScreen.soundPool == null; i++) {
            Thread.sleep(20); // the sounds load on a thread of their own
        }
        touch(MotionEvent.ACTION_DOWN, 100, 100, 0);
        assertTrue(shadowOf(ParticleScreen.soundPool).wasResourcePlayed(R.raw.touch_down));
        // The move sound plays asynchronously, so it is polled for as well.
        touch(MotionEvent.ACTION_MOVE, 160, 160, 20);
        for (int i = 0; i < 50 && !shadowOf(ParticleScreen.soundPool).wasResourcePlayed(R.raw.move); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(ParticleScreen.soundPool).wasResourcePlayed(R.raw.move));
        touch(MotionEvent.ACTION_UP, 160, 160, 40);
        assertTrue(shadowOf(ParticleScreen.soundPool).wasResourcePlayed(R.raw.release));
    }

    @Test
    public void movingFarVibratesOnceWithVibrateOn() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enableVibrate", true).commit();
        open();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        touch(MotionEvent.ACTION_DOWN, 100, 100, 0);
        touch(MotionEvent.ACTION_MOVE, 100, 300, 20);
        // A move of 200 pixels from the press does not vibrate; the move to 400 pixels vibrates
        // for 50 ms.
        assertFalse(shadowOf(vibrator).isVibrating());
        touch(MotionEvent.ACTION_MOVE, 100, 500, 40);
        assertEquals(50L, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void releasingFarUnlocks() {
        open();
        touch(MotionEvent.ACTION_DOWN, 100, 100, 0);
        // Releasing 300 pixels below the press keeps the lock; 400 pixels unlocks and finishes the
        // activity.
        touch(MotionEvent.ACTION_UP, 100, 400, 40);
        assertFalse(activity.isFinishing());
        touch(MotionEvent.ACTION_DOWN, 100, 100, 0);
        touch(MotionEvent.ACTION_UP, 100, 500, 40);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-xhdpi")
    public void landscapeDrawsNothing() {
        open();
        // In landscape nothing is drawn: no texts, and the sampled pixel stays transparent.
        assertTrue(draw().isEmpty());
        assertEquals(0, bitmap.getPixel(360, 360));
    }

    @Test
    @Config(qualifiers = "zh-w360dp-h640dp-xhdpi")
    public void theChineseScreenDrawsTheLunarDate() {
        Locale.setDefault(Locale.CHINA);
        open();
        String lunarLine = null;
        for (String text : draw()) {
            // The lunar line is found by its two-character prefix, which is removed along with
            // surrounding spaces.
            if (text.startsWith("农历")) {
                lunarLine = text.substring(2).trim();
            }
        }
        // Today's lunar text is computed separately; the drawn line must be part of it.
        Time today = new Time();
        today.set(System.currentTimeMillis());
        LunarCalendar calendar = new LunarCalendar(app);
        calendar.setTime(today);
        assertFalse(lunarLine.isEmpty());
        assertTrue(lunarLine, calendar.getLunarText().contains(lunarLine));
    }
}
