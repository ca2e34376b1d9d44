package com.veldatra.lockerapp.particle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.veldatra.lockerapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public final class ParticleScreen extends View {

    public ParticleScreen(Context context) {
        super(context);
        Log.v("ParticleScreen", "ParticleScreen");
        this.context = context;
        this.settingsWatcher = new UnreadSettingsWatcher();
        this.settingsWatcher.register(context, this.unreadSettingsObserver);
        this.unreadCounter = new UnreadCounter();
        // watch the call log for missed calls
        context.getContentResolver().registerContentObserver(
                CallLog.Calls.CONTENT_URI, true, this.callLogObserver);
        this.vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        is24Hour = DateFormat.is24HourFormat(context);
        this.batteryLevel = 0;
        this.charging = false;
        if (getResources().getConfiguration().locale.getLanguage()
                .endsWith("zh")) {
            locale = new Locale("zh");
        } else {
            locale = new Locale("en");
        }
        soundVolume = 1.0F;
        dateX = 0;
        dateY = 0;
        timeX = 0;
        timeY = 0;
        dateLineX = 0;
        dateLineY = 0;
        singleLine = false;
        useAlphaBackground = false;
        musicPath = "/data/data/music/";
        backgroundDisabled = false;
        digitScale = 1.0F;
        showWeekday = true;
        dateTextSize = 30;
        smsIconX = 0;
        smsIconY = 0;
        callIconX = 0;
        callIconY = 0;
        countTextSize = 30;
        lunarX = 0;
        lunarY = 0;
        batteryX = 0;
        batteryY = 0;
        batteryTextSize = 30;
        showLunar = false;
        useAbsoluteLayout = false;
        centerClock = false;
        centerDate = false;
        centerText = false;
        showPercent = true;
        ampmOffsetY = 0;
        releaseDelay = 0;
        useAltBackground = false;

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getContext());
        soundEnabled = prefs.getBoolean("enableSound", false);
        vibrateEnabled = prefs.getBoolean("enableVibrate",
                false);
        if (soundEnabled) {
            new SoundLoadThread(this).start();
        }
        this.paint.setAntiAlias(true);
        if (Settings.System.getInt(this.getContext().getContentResolver(),
                "incoming_indicator_on_lockscreen", 1) == 1) {
            showSmsCall = true;
        }
        Log.v("ParticleScreen", "showSmsCall = " + showSmsCall);

        int color = getContext().getResources().getColor(R.color.clock_text);
        timePaint = new Paint();
        timePaint.setColor(color);
        timePaint.setShadowLayer(1.0F, 0.0F, 1.0F, Color.BLACK);
        timePaint.setAntiAlias(true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.gionee.lockScreen.action.opFlash");
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction("com.mediatek.action.UNREAD_CHANGED");

        this.batteryReceiver = new BatteryReceiver(this);
        context.registerReceiver(this.batteryReceiver, filter);

        // the system property holds 0..255, the background alpha uses 0..100
        int defAlpha = SystemProperties.getInt(
                "persist.sys.lockscreen_alpha", 29);
        defAlpha = defAlpha * 100 / 255;
        if (defAlpha > 100) {
            defAlpha = 100;
        }
        backgroundAlpha = defAlpha;
    }

    float soundVolume = 1.0F;
    private int dateX = 0;
    private int dateY = 0;
    private int timeX = 0;
    private int timeY = 0;

    private int dateLineX = 0;
    private int dateLineY = 0;

    private boolean useAlphaBackground = false;
    private boolean singleLine = true;
    private boolean backgroundDisabled = false;
    private float digitScale = 100.0F;
    private boolean showWeekday = false;
    private int dateTextSize = 36;

    private int smsIconX = 0;
    private int smsIconY = 0;

    private int callIconX = 0;
    private int callIconY = 0;
    private int countTextSize = 30;

    private int batteryX = 0;
    private int batteryY = 0;

    private boolean useAbsoluteLayout = false;
    private boolean centerClock = false;
    private boolean centerText = false;
    private boolean centerDate = false;
    private boolean showPercent = true;
    private boolean useAltBackground = false;

    int ampmOffsetY = 0;

    private int releaseDelay = 0;
    private Drawable dayBackground;
    private Drawable dayBackgroundOverlay;
    protected int refreshRate = 1;
    private Paint paint = new Paint();
    private SimpleDateFormat weekdayShortFormat = new SimpleDateFormat("E");

    boolean running = true;
    int smsCount = 0;
    int callCount = 0;
    private int backgroundAlpha = 0;
    private boolean touching = false;
    private boolean vibrated = false;
    private int pauseCounter = 0;
    private boolean paused = false;

    Handler handler = new Handler();
    private boolean isNight = false;
    boolean soundEnabled = true;
    private boolean vibrateEnabled = false;
    private int lunarX = 0;
    private int lunarY = 0;
    private boolean showLunar = false;
    private int batteryTextSize = 30;
    String musicPath;

    String lastDate = null;
    String lastTime = null;
    int lastState = -1;
    protected int batteryLevel;
    protected boolean charging;

    private static Drawable colonDigit;
    private static Drawable amIcon;
    private static Drawable pmIcon;
    private static Drawable callIcon;
    private static Drawable smsIcon;

    private static Drawable chargingIcon;
    private static Drawable batteryIcon;
    private static Drawable nightBackground;
    private static Drawable nightBackgroundOverlay;

    private String cachedText = "";
    public String extraText = " ";
    private SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");

    private Runnable frameTicker = new FrameTicker(this);
    private Runnable unlockRunnable = new UnlockRunnable(this);
    private int pendingUpdates = 0;
    Context context = null;
    static volatile SoundPool soundPool;

    static volatile SparseIntArray soundIds = null;
    static boolean is24Hour;// 是否是24小时制
    public static Locale locale;

    public int lastRotation = 0;

    private boolean showSmsCall = false;

    private BroadcastReceiver batteryReceiver = null;

    private VelocityTracker velocityTracker;

    private int activePointerId = -1;
    ContentObserver unreadSettingsObserver = new ContentChangeObserver(this);
    static int pendingCount = 0;
    static int pendingIndex = 0;
    ContentObserver callLogObserver = new CallLogObserver(this);
    public static String unreadMmsKey = "com_android_mms_mtk_unread";
    public static String unreadContactsKey = "com_android_contacts_mtk_unread";

    UnreadSettingsWatcher settingsWatcher;
    UnreadCounter unreadCounter;
    private Vibrator vibrator;
    public static Random random = new Random(System.currentTimeMillis());

    public static float scaleX = 0f;
    public static float scaleY = 0f;
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    static Drawable particleDrawable = null;
    static Drawable bigParticleDrawable = null;
    private static Drawable[] digitDrawables = new Drawable[10];
    private volatile Paint timePaint;

    Runnable onExit;
    private int touchDownX;
    private int touchDownY;
    ParticleGroup particles;
    ParticleGroup bigParticles;
    private SoundPlayThread soundPlayer;

    /** Runs the exit callback if one is set, otherwise finishes the hosting activity. */
    static void exit(ParticleScreen screen) {
        if (screen.onExit != null) {
            screen.onExit.run();
        } else {
            ((Activity) screen.context).finish();
        }
    }

    public final void resume() {
        Log.v("ParticleScreen", "onViewResume");
        this.paused = false;
        if (this.soundPlayer == null) {
            this.soundPlayer = new SoundPlayThread(this);
            this.soundPlayer.start();
        }
        PowerManager powerManager = (PowerManager) this.context
                .getSystemService(Context.POWER_SERVICE);
        Log.v("ParticleScreen", "pm.isScreenOn()="
                + powerManager.isScreenOn());
        if (powerManager.isScreenOn()) {
            this.handler.removeCallbacks(this.frameTicker);
            this.handler.postDelayed(this.frameTicker, 10L);
        }
    }

    public final void pause() {
        Log.v("ParticleScreen", "onViewPause");
        this.handler.removeCallbacks(this.frameTicker);
        if (this.soundPlayer != null) {
            this.soundPlayer.quit();
            this.soundPlayer = null;
        }
        this.touching = false;
        this.paused = true;
        this.pauseCounter = 0;
        if (this.particles != null) {
            for (Particle particle : this.particles.particles) {
                particle.applyOffset();
            }
            this.particles.reset();
            this.particles.setSpeed(0.0F);
        }
        postInvalidate();
    }

    public final void destroy() {
        Log.v("ParticleScreen", "onViewDestroy");
        if (this.batteryReceiver != null) {
            this.context.unregisterReceiver(this.batteryReceiver);
        }
        this.context.getContentResolver().unregisterContentObserver(
                this.unreadSettingsObserver);
        this.context.getContentResolver().unregisterContentObserver(
                this.callLogObserver);
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.v("ParticleScreen", "onDraw");
        if (screenWidth > screenHeight) {
            Log.v("ParticleScreen", "onDraw222" + "  return");
            return;
        }

        if (!this.backgroundDisabled) {
            if (this.isNight == false) {
                if (this.useAltBackground == false) {
                    if (this.useAlphaBackground) {
                        this.dayBackground.setAlpha(this.backgroundAlpha);
                    }
                    this.dayBackground.draw(canvas);
                } else {
                    if (this.useAlphaBackground) {
                        this.dayBackground.setAlpha(this.backgroundAlpha);
                    }
                    nightBackground.draw(canvas);
                }
            } else {
                if (this.useAltBackground == false) {
                    if (this.useAlphaBackground) {
                        this.dayBackground.setAlpha(this.backgroundAlpha);
                    }
                    this.dayBackground.draw(canvas);
                } else {
                    if (this.useAlphaBackground) {
                        nightBackground.setAlpha(this.backgroundAlpha);
                    }
                    nightBackground.draw(canvas);
                }
            }
        }

        this.particles.draw(canvas);

        if (this.touching) {
            this.bigParticles.draw(canvas);
        }

        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        int min = time.minute;

        if (!this.backgroundDisabled) {
            if (this.useAltBackground == false) {
                if (dayBackground != null) {
                    if (time.hour >= 6 && time.hour < 18) {
                        this.isNight = false;
                    } else {
                        this.isNight = true;
                    }
                }
            } else {
                if (nightBackground != null) {
                    if (time.hour >= 6 && time.hour < 18) {
                        this.isNight = false;
                    } else {
                        this.isNight = true;
                    }
                }
            }
        }

        if (is24Hour == false && hour == 0) {
            hour = 12;
        }
        if (is24Hour == false && hour > 12) {
            hour -= 12;
        }
        this.dateX = 0;
        this.dateY = 0;
        this.timeX = 0;
        this.timeY = 0;
        this.dateLineX = 0;
        this.dateLineY = 0;

        int numberSpace = (int) (25 * ParticleScreen.scaleX);
        int clockX = timeX + numberSpace;
        int clockY = timeY + 0;
        if (useAbsoluteLayout) {
            clockX = timeX;
            clockY = timeY;
        }
        if (centerClock) {
            // When centerclock is selected, center it horizontally
            clockX = (int) (((float) getWidth() - ((digitDrawables[0]
                    .getMinimumWidth() * ParticleScreen.scaleX * 4) + (colonDigit
                    .getMinimumWidth() * ParticleScreen.scaleX)) * this.digitScale) / 2);
        }

        digitDrawables[hour / 10].setBounds(clockX, clockY,
                (int) ((float) clockX + digitDrawables[hour / 10]
                        .getMinimumWidth() * ParticleScreen.scaleX
                        * this.digitScale), (int) ((float) clockY
                        * ParticleScreen.scaleX + digitDrawables[hour / 10]
                        .getMinimumHeight() * ParticleScreen.scaleX * this.digitScale));
        digitDrawables[hour / 10].draw(canvas);
        int hourUnitX = (int) ((float) clockX + digitDrawables[hour / 10]
                .getMinimumWidth() * ParticleScreen.scaleX * this.digitScale);

        digitDrawables[hour % 10].setBounds(hourUnitX, clockY,
                (int) ((float) hourUnitX + digitDrawables[hour % 10]
                        .getMinimumWidth() * ParticleScreen.scaleX
                        * this.digitScale), (int) ((float) clockY
                        * ParticleScreen.scaleX + digitDrawables[hour % 10]
                        .getMinimumHeight() * ParticleScreen.scaleX * this.digitScale));
        digitDrawables[hour % 10].draw(canvas);
        int colonX = (int) (digitDrawables[hour % 10].getMinimumWidth()
                * ParticleScreen.scaleX * this.digitScale + (float) hourUnitX);

        colonDigit.setBounds(colonX, clockY,
                (int) ((float) colonX + colonDigit.getMinimumWidth()
                        * ParticleScreen.scaleX * this.digitScale),
                (int) ((float) clockY * ParticleScreen.scaleX + colonDigit
                        .getMinimumHeight() * ParticleScreen.scaleX * this.digitScale));
        colonDigit.draw(canvas);
        int minuteTensX = (int) ((float) colonX + colonDigit.getMinimumWidth()
                * ParticleScreen.scaleX * this.digitScale);

        digitDrawables[min / 10].setBounds(minuteTensX, clockY,
                (int) ((float) minuteTensX + digitDrawables[min / 10]
                        .getMinimumWidth() * ParticleScreen.scaleX
                        * this.digitScale), (int) ((float) clockY
                        * ParticleScreen.scaleX + digitDrawables[min / 10]
                        .getMinimumHeight() * ParticleScreen.scaleX * this.digitScale));
        digitDrawables[min / 10].draw(canvas);
        int minuteUnitX = (int) ((float) minuteTensX + digitDrawables[min / 10]
                .getMinimumWidth() * ParticleScreen.scaleX * this.digitScale);

        digitDrawables[min % 10].setBounds(minuteUnitX, clockY,
                (int) ((float) minuteUnitX + digitDrawables[min % 10]
                        .getMinimumWidth() * ParticleScreen.scaleX
                        * this.digitScale), (int) ((float) clockY
                        * ParticleScreen.scaleX + digitDrawables[min % 10]
                        .getMinimumHeight() * ParticleScreen.scaleX * this.digitScale));
        digitDrawables[min % 10].draw(canvas);
        int ampmX = (int) ((float) minuteUnitX + digitDrawables[min % 10]
                .getMinimumWidth() * ParticleScreen.scaleX * this.digitScale);

        if (is24Hour == false) {
            if (time.hour >= 12) {
                pmIcon.setBounds(
                        ampmX,
                        (int) ((float) clockY + (float) (digitDrawables[0].getMinimumHeight()
                                - pmIcon.getMinimumHeight()) * ParticleScreen.scaleX * this.digitScale)
                                + this.ampmOffsetY,
                        (int) ((float) ampmX + pmIcon.getMinimumWidth()
                                * ParticleScreen.scaleX * this.digitScale),
                        clockY + (int) ((float) (digitDrawables[0].getMinimumHeight() - pmIcon
                                .getMinimumHeight()) * ParticleScreen.scaleX * this.digitScale + (float) pmIcon
                                .getMinimumHeight() * ParticleScreen.scaleX * this.digitScale)
                                + this.ampmOffsetY);
                pmIcon.draw(canvas);
            } else {
                amIcon.setBounds(
                        ampmX,
                        (int) ((float) clockY + (float) (digitDrawables[0].getMinimumHeight()
                                - amIcon.getMinimumHeight()) * ParticleScreen.scaleX * this.digitScale)
                                + this.ampmOffsetY,
                        (int) ((float) ampmX + amIcon.getMinimumWidth()
                                * ParticleScreen.scaleX * this.digitScale),
                        clockY + (int) ((float) (digitDrawables[0].getMinimumHeight() - amIcon
                                .getMinimumHeight()) * ParticleScreen.scaleX * this.digitScale + (float) amIcon
                                .getMinimumHeight() * ParticleScreen.scaleX * this.digitScale)
                                + this.ampmOffsetY);
                amIcon.draw(canvas);
            }
        }

        this.timePaint.setTextSize(this.dateTextSize * ParticleScreen.scaleX);

        String str = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM,
                locale).format(new Date());
        if (this.showWeekday) {
            str += (" " + this.weekdayFormat.format(new Date()));
        }
        Log.d("ParticleScreen", "strDate=." + str + ".");

        float dateTextY = this.dateY + 280 * ParticleScreen.scaleY;
        float dateTextX = this.dateX + 30 * ParticleScreen.scaleX;
        if (useAbsoluteLayout) {
            dateTextX = dateX;
            dateTextY = dateY;
        }
        if (Locale.getDefault().getLanguage().equals("zh")) {
            String lunar = getContext().getString(R.string.lunar);
            lunar = " " + lunar;
            Calendar calendar = Calendar.getInstance();
            long currentTimeMillis = System.currentTimeMillis();
            calendar.setTimeInMillis(currentTimeMillis);
            Time curTime = new Time(calendar.getTimeZone().getID());
            curTime.set(System.currentTimeMillis());
            LunarCalendar lunarCalendar = new LunarCalendar(getContext());
            lunarCalendar.setTime(curTime);
            String string = lunarCalendar.getLunarText();
            String solarTerm = lunarCalendar.getSolarTerm().trim();
            String lunarRest = "";
            if (string != null) {
                if (string.substring(10, 11).equalsIgnoreCase(" ")) {
                    solarTerm = string.substring(3, 10);
                } else {
                    lunarRest = string.substring(3);
                    if (solarTerm == null
                            || string.substring(7).contains(solarTerm) == false)
                        solarTerm = lunarRest;
                }
            } else {
                solarTerm = lunarRest;
            }
            if (this.singleLine) {
                if (this.centerDate) {
                    float totalLength = this.timePaint.measureText(str + lunar
                            + solarTerm.trim());
                    dateTextX = ((float) this.getWidth() - totalLength) / 2;
                }

                canvas.drawText(
                        lunar + solarTerm.trim(),
                        20 * ParticleScreen.scaleX + dateTextX
                                + this.timePaint.measureText(str),
                        dateTextY, this.timePaint);

            } else {
                float lunareTextX = dateLineX + 25 * ParticleScreen.scaleX;
                float lunareTextY = dateLineY + 330 * ParticleScreen.scaleY;
                if (useAbsoluteLayout) {
                    lunareTextX = dateLineX;
                    lunareTextY = dateLineY;
                }

                if (this.centerDate) {
                    dateTextX = ((float) this.getWidth() - this.timePaint
                            .measureText(str)) / 2;
                    lunareTextX = ((float) this.getWidth() - this.timePaint
                            .measureText(lunar + solarTerm.trim())) / 2;
                }

                canvas.drawText(lunar + solarTerm.trim(), lunareTextX,
                        lunareTextY, this.timePaint);
            }
        } else {
            if (this.centerDate) {
                float totalLength = this.timePaint.measureText(str);
                dateTextX = ((float) this.getWidth() - totalLength) / 2;
            }
        }
        canvas.drawText(str, dateTextX, dateTextY, this.timePaint);

        if (this.showLunar) {
            float lunareTextX = this.lunarX + 30 * ParticleScreen.scaleX;
            float lunareTextY;
            if (this.singleLine) {
                lunareTextY = this.lunarY + 327 * ParticleScreen.scaleY;
            } else {
                lunareTextY = this.lunarY + 327 * ParticleScreen.scaleY
                        + 50 * ParticleScreen.scaleY;
            }
            if (useAbsoluteLayout) {
                lunareTextX = lunarX;
                lunareTextY = lunarY;
            }

            if (this.extraText != null) {
                if (this.extraText.indexOf(",") == 0) {
                    if (!this.centerText) {
                        canvas.drawText(this.extraText.substring(1,
                                this.extraText.length()), lunareTextX, lunareTextY,
                                this.timePaint);
                    } else {
                        canvas.drawText(this.extraText.substring(1,
                                this.extraText.length()),
                                ((float) this.getWidth() - this.timePaint
                                        .measureText(this.extraText.substring(1,
                                                this.extraText.length()))) / 2,
                                lunareTextY, this.timePaint);
                    }
                } else {
                    if (this.centerText) {
                        float totalLength = this.timePaint
                                .measureText(this.extraText);
                        lunareTextX = ((float) this.getWidth() - totalLength) / 2;
                    }
                    canvas.drawText(this.extraText, lunareTextX, lunareTextY,
                            this.timePaint);

                }
            }
        }

        float scale = ParticleScreen.scaleX;
        int smsX = (int) (25 * scale) + this.smsIconX;
        int smsY = (int) (350 * scale) + this.smsIconY;
        if (!this.singleLine) {
            smsY = (int) (smsY + 50 * scale);
        }
        int callX = this.callIconX + (int) (25 * scale);
        int callY = (int) (410 * scale) + this.callIconY;
        if (!this.singleLine) {
            callY = (int) (callY + 50 * scale);
        }
        if (useAbsoluteLayout) {
            smsX = this.smsIconX;
            smsY = this.smsIconY;
            callX = this.callIconX;
            callY = this.callIconY;
        }
        this.timePaint.setTextSize(this.countTextSize * ParticleScreen.scaleX);
        if (showSmsCall) {
            if (this.smsCount > 0) {
                smsIcon.setBounds(
                        smsX,
                        smsY,
                        (int) (smsIcon.getIntrinsicWidth() * scale) + smsX,
                        (int) (smsIcon.getIntrinsicHeight() * scale) + smsY);
                smsIcon.draw(canvas);
                String smsText;
                if (this.smsCount == 1) {
                    smsText = " " + this.smsCount + " "
                            + getContext().getString(R.string.message);
                } else {
                    smsText = " " + this.smsCount + " "
                            + getContext().getString(R.string.messages);
                }
                canvas.drawText(
                        smsText,
                        smsX + smsIcon.getIntrinsicWidth() * scale,
                        smsY + ((int) (smsIcon.getIntrinsicHeight() * scale) - 7),
                        this.timePaint);
            }
            if (this.callCount > 0) {
                callIcon.setBounds(
                        callX,
                        callY,
                        (int) (callIcon.getIntrinsicWidth() * scale) + callX,
                        (int) (callIcon.getIntrinsicHeight() * scale) + callY);
                callIcon.draw(canvas);
                String callText;
                if (this.callCount == 1) {
                    callText = " " + this.callCount + " "
                            + getContext().getString(R.string.missed_call);
                } else {
                    callText = " " + this.callCount + " "
                            + getContext().getString(R.string.missed_calls);
                }
                canvas.drawText(
                        callText,
                        callX + callIcon.getIntrinsicWidth() * scale,
                        callY + ((int) (callIcon.getIntrinsicHeight() * scale) - 7),
                        this.timePaint);
            }
        }

        this.timePaint.setTextSize(this.batteryTextSize * ParticleScreen.scaleX);
        String percentText;

        if (this.charging) {
            if (this.batteryLevel < 100) {
                if (this.showPercent) {
                    percentText = " "
                            + getContext().getString(R.string.charging)
                            + " " + this.batteryLevel + "%";
                } else {
                    percentText = " "
                            + getContext().getString(R.string.charging);
                }
            } else {
                percentText = " "
                        + getContext().getString(R.string.fully_charged);
            }

            if (!useAbsoluteLayout) {
                batteryIcon.setBounds(
                        (int) (((float) getWidth() - this.timePaint.measureText(percentText)
                                - batteryIcon.getMinimumWidth() * ParticleScreen.scaleX * 1.2f) / 2
                                + this.batteryX),
                        (int) (1204 * ParticleScreen.scaleY + this.batteryY),
                        (int) (batteryIcon.getMinimumWidth() * ParticleScreen.scaleX * 1.2f
                                + ((float) getWidth() - this.timePaint.measureText(percentText)
                                - batteryIcon.getMinimumWidth() * ParticleScreen.scaleX * 1.2f) / 2
                                + this.batteryX),
                        (int) (1204 * ParticleScreen.scaleY + this.batteryY
                                + batteryIcon.getMinimumHeight() * ParticleScreen.scaleX * 1.2f));

                canvas.drawText(
                        percentText,
                        batteryIcon.getMinimumWidth() * ParticleScreen.scaleX * 1.2f
                                + ((float) getWidth() - this.timePaint.measureText(percentText)
                                - batteryIcon.getMinimumWidth() * ParticleScreen.scaleX * 1.2f) / 2
                                + this.batteryX,
                        1230 * ParticleScreen.scaleY + this.batteryY,
                        this.timePaint);
                batteryIcon.draw(canvas);
            } else {
                batteryIcon.setBounds(this.batteryX, this.batteryY,
                        (int) (batteryIcon.getMinimumWidth()
                                * ParticleScreen.scaleX + this.batteryX),
                        (int) (this.batteryY + batteryIcon
                                .getMinimumHeight() * ParticleScreen.scaleX));
                canvas.drawText(percentText, this.batteryX, this.batteryY,
                        this.timePaint);
                batteryIcon.draw(canvas);
            }
        } else {
            if (this.batteryLevel < 15) {
                percentText = " "
                        + getContext().getString(R.string.low_battery);
                if (!useAbsoluteLayout) {
                    batteryIcon.setBounds(
                            (int) (((float) getWidth() - this.timePaint.measureText(percentText)
                                    - batteryIcon.getMinimumWidth() * ParticleScreen.scaleX * 1.2f) / 2
                                    + this.batteryX),
                            (int) (1204 * ParticleScreen.scaleY + this.batteryY),
                            (int) (batteryIcon.getMinimumWidth() * ParticleScreen.scaleX * 1.2f
                                    + ((float) getWidth() - this.timePaint.measureText(percentText)
                                    - batteryIcon.getMinimumWidth() * ParticleScreen.scaleX * 1.2f) / 2
                                    + this.batteryX),
                            (int) (1204 * ParticleScreen.scaleY + this.batteryY
                                    + batteryIcon.getMinimumHeight() * ParticleScreen.scaleX * 1.2f));

                    canvas.drawText(
                            percentText,
                            batteryIcon.getMinimumWidth() * ParticleScreen.scaleX * 1.2f
                                    + ((float) getWidth() - this.timePaint.measureText(percentText)
                                    - batteryIcon.getMinimumWidth() * ParticleScreen.scaleX * 1.2f) / 2
                                    + this.batteryX,
                            1230 * ParticleScreen.scaleY + this.batteryY,
                            this.timePaint);
                    batteryIcon.draw(canvas);
                } else {
                    batteryIcon.setBounds(
                            this.batteryX,
                            this.batteryY,
                            (int) (batteryIcon.getMinimumWidth()
                                    * ParticleScreen.scaleX + this.batteryX),
                            (int) (this.batteryY + batteryIcon
                                    .getMinimumHeight() * ParticleScreen.scaleX));
                    canvas.drawText(percentText, this.batteryX,
                            this.batteryY, this.timePaint);
                    batteryIcon.draw(canvas);
                }
            }
        }
    }

    @Override
    protected final void onSizeChanged(int width, int height,
            int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        if (width <= height) {
            screenWidth = width;
            screenHeight = height;
        }

        screenWidth = width;
        screenHeight = height;

        // landscape is not laid out
        if (ParticleScreen.screenWidth > ParticleScreen.screenHeight) {
            Log.v("ParticleScreen", "onSizeChanged returnA");
            return;
        }
        Log.v("ParticleScreen", "onSizeChanged returnB");
        // layout is designed for 720x1280
        ParticleScreen.scaleX = screenWidth / 720.0F;
        ParticleScreen.scaleY = screenHeight / 1280.0F;

        if (this.useAltBackground == false) {
            Matrix matrix = new Matrix();
            Time time = new Time();
            time.setToNow();
            if (!this.backgroundDisabled) {
                if (time.hour >= 6 && time.hour <= 18) {
                    this.isNight = false;
                } else {
                    this.isNight = true;
                }
                this.dayBackground = getResources().getDrawable(
                        R.drawable.background);
                Log.v("ParticleScreen", "   mImgBackground="
                        + this.dayBackground);
                Log.v("ParticleScreen", "   mImgBackground1="
                        + this.dayBackgroundOverlay);
                if (this.dayBackground != null) {
                    this.dayBackground.setBounds(0, 0, getWidth(),
                            getHeight());
                }
                if (this.dayBackgroundOverlay != null) {
                    this.dayBackgroundOverlay.setBounds(0, 0, getWidth(),
                            getHeight());
                }

            }
            matrix.postScale(ParticleScreen.scaleY, ParticleScreen.scaleY);
            particleDrawable = getResources().getDrawable(
                    R.drawable.particle);
            bigParticleDrawable = getResources().getDrawable(
                    R.drawable.big_particle);

            if (batteryIcon == null) {
                batteryIcon = getResources().getDrawable(
                        R.drawable.battery);
            }

            if (digitDrawables[0] == null) {
                digitDrawables[0] = getResources().getDrawable(
                        R.drawable.digit_0);
            }
            if (digitDrawables[1] == null) {
                digitDrawables[1] = getResources().getDrawable(
                        R.drawable.digit_1);
            }
            if (digitDrawables[2] == null) {
                digitDrawables[2] = getResources().getDrawable(
                        R.drawable.digit_2);
            }
            if (digitDrawables[3] == null) {
                digitDrawables[3] = getResources().getDrawable(
                        R.drawable.digit_3);
            }
            if (digitDrawables[4] == null) {
                digitDrawables[4] = getResources().getDrawable(
                        R.drawable.digit_4);
            }
            if (digitDrawables[5] == null) {
                digitDrawables[5] = getResources().getDrawable(
                        R.drawable.digit_5);
            }
            if (digitDrawables[6] == null) {
                digitDrawables[6] = getResources().getDrawable(
                        R.drawable.digit_6);
            }
            if (digitDrawables[7] == null) {
                digitDrawables[7] = getResources().getDrawable(
                        R.drawable.digit_7);
            }
            if (digitDrawables[8] == null) {
                digitDrawables[8] = getResources().getDrawable(
                        R.drawable.digit_8);
            }
            if (digitDrawables[9] == null) {
                digitDrawables[9] = getResources().getDrawable(
                        R.drawable.digit_9);
            }

            if (colonDigit == null) {
                colonDigit = getResources().getDrawable(
                        R.drawable.colon);
            }

            if (amIcon == null) {
                amIcon = getResources().getDrawable(R.drawable.am);
            }

            if (pmIcon == null) {
                pmIcon = getResources().getDrawable(R.drawable.pm);
            }
            if (callIcon == null) {
                callIcon = getResources().getDrawable(
                        R.drawable.call);
            }
            if (smsIcon == null) {
                smsIcon = getResources().getDrawable(
                        R.drawable.sms);
            }
            if (chargingIcon == null) {
                chargingIcon = getResources().getDrawable(
                        R.drawable.charging);
            }
            this.particles = new ParticleGroup((int) (20.0F * ParticleScreen.scaleY),
                    particleDrawable, (int) (1280.0F * ParticleScreen.scaleY),
                    (int) (720.0F * ParticleScreen.scaleX),
                    (int) (10.0F * ParticleScreen.scaleY), 10, 0, true);
            this.bigParticles = new ParticleGroup(100, bigParticleDrawable,
                    (int) (1280.0F * ParticleScreen.scaleY),
                    (int) (720.0F * ParticleScreen.scaleX),
                    (int) (20.0F * ParticleScreen.scaleX),
                    (int) (20.0F * ParticleScreen.scaleY), 2, true);
        } else {
            Matrix matrix = new Matrix();
            Time time = new Time();
            time.setToNow();
            if (!this.backgroundDisabled && nightBackground == null) {
                if (time.hour >= 6 && time.hour <= 18) {
                    this.isNight = false;
                } else {
                    this.isNight = true;
                }
                if (nightBackground == null) {
                    nightBackground = getResources()
                            .getDrawable(R.drawable.background);
                }
                Log.v("ParticleScreen", "   mImgBackground="
                        + this.dayBackground);
                Log.v("ParticleScreen", "   mImgBackground1="
                        + this.dayBackgroundOverlay);
                if (nightBackground != null) {
                    nightBackground
                            .setBounds(0, 0, getWidth(), getHeight());
                }
                if (nightBackgroundOverlay != null) {
                    nightBackgroundOverlay.setBounds(0, 0, getWidth(),
                            getHeight());
                }

            }
            matrix.postScale(ParticleScreen.scaleY, ParticleScreen.scaleY);
            particleDrawable = getResources().getDrawable(
                    R.drawable.particle);
            bigParticleDrawable = getResources().getDrawable(
                    R.drawable.big_particle);

            if (batteryIcon == null) {
                batteryIcon = getResources().getDrawable(
                        R.drawable.battery);
            }

            if (digitDrawables[0] == null) {
                digitDrawables[0] = getResources().getDrawable(
                        R.drawable.digit_0);
            }
            if (digitDrawables[1] == null) {
                digitDrawables[1] = getResources().getDrawable(
                        R.drawable.digit_1);
            }
            if (digitDrawables[2] == null) {
                digitDrawables[2] = getResources().getDrawable(
                        R.drawable.digit_2);
            }
            if (digitDrawables[3] == null) {
                digitDrawables[3] = getResources().getDrawable(
                        R.drawable.digit_3);
            }
            if (digitDrawables[4] == null) {
                digitDrawables[4] = getResources().getDrawable(
                        R.drawable.digit_4);
            }
            if (digitDrawables[5] == null) {
                digitDrawables[5] = getResources().getDrawable(
                        R.drawable.digit_5);
            }
            if (digitDrawables[6] == null) {
                digitDrawables[6] = getResources().getDrawable(
                        R.drawable.digit_6);
            }
            if (digitDrawables[7] == null) {
                digitDrawables[7] = getResources().getDrawable(
                        R.drawable.digit_7);
            }
            if (digitDrawables[8] == null) {
                digitDrawables[8] = getResources().getDrawable(
                        R.drawable.digit_8);
            }
            if (digitDrawables[9] == null) {
                digitDrawables[9] = getResources().getDrawable(
                        R.drawable.digit_9);
            }

            if (colonDigit == null) {
                colonDigit = getResources().getDrawable(
                        R.drawable.colon);
            }

            if (amIcon == null) {
                amIcon = getResources().getDrawable(R.drawable.am);
            }

            if (pmIcon == null) {
                pmIcon = getResources().getDrawable(R.drawable.pm);
            }
            if (callIcon == null) {
                callIcon = getResources().getDrawable(
                        R.drawable.call);
            }
            if (smsIcon == null) {
                smsIcon = getResources().getDrawable(
                        R.drawable.sms);
            }
            if (chargingIcon == null) {
                chargingIcon = getResources().getDrawable(
                        R.drawable.charging);
            }
            this.particles = new ParticleGroup((int) (20.0F * ParticleScreen.scaleY),
                    particleDrawable, (int) (1280.0F * ParticleScreen.scaleY),
                    (int) (720.0F * ParticleScreen.scaleX),
                    (int) (10.0F * ParticleScreen.scaleY), 10, 0, true);
            this.bigParticles = new ParticleGroup(100, bigParticleDrawable,
                    (int) (1280.0F * ParticleScreen.scaleY),
                    (int) (720.0F * ParticleScreen.scaleX),
                    (int) (20.0F * ParticleScreen.scaleX),
                    (int) (20.0F * ParticleScreen.scaleY), 2, true);
        }
        new DataLoadThread(this).start();

        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        Log.v("ParticleScreen", "pm.isScreenOn()=" + pm.isScreenOn());
        if (pm.isScreenOn()) {
            handler.removeCallbacks(frameTicker);
            handler.postDelayed(frameTicker, 10L);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // landscape is not handled
        if (screenWidth > screenHeight) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        if ((this.particles == null) || (this.bigParticles == null)) {
            return true;
        }

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (event.getPointerCount() == 1) {
                this.activePointerId = event.getPointerId(0);
                this.touchDownX = x;
                this.touchDownY = y;
                this.touching = true;
                if (this.soundEnabled) {
                    soundPool.play(soundIds.get(1), this.soundVolume, this.soundVolume, 1, 0, 1.0F);
                }
                this.particles.onTouchEvent(event);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (this.activePointerId == event.getPointerId(event.getActionIndex())) {
                if (this.touching) {
                    if ((Math.abs(x - this.touchDownX) <= (int) (350 * ParticleScreen.scaleX))
                            && (Math.abs(y - this.touchDownY) <= (int) (350 * ParticleScreen.scaleY))) {
                        this.vibrated = false;
                    } else if ((this.vibrateEnabled) && (!this.vibrated)) {
                        this.vibrator.vibrate(50L);
                        this.vibrated = true;
                    }
                    this.velocityTracker.computeCurrentVelocity(1, 0.01F);
                    Log.i("test", "velocityTrakerAAA"
                            + this.velocityTracker.getXVelocity());
                    this.velocityTracker.computeCurrentVelocity(1000);
                    Log.i("test", "velocityTrakerBBB"
                            + this.velocityTracker.getXVelocity());
                    int velocityX = Math.abs((int) this.velocityTracker.getXVelocity());
                    int velocityY = Math.abs((int) this.velocityTracker
                            .getYVelocity());
                    int vel = (velocityX + velocityY) / 2;

                    if (vel > 1000)
                        vel = 1000;

                    if ((vel > 20)
                            && (Math.abs(x - this.touchDownX) % 2 == 0)) {
                        if (this.soundPlayer == null) {
                            this.soundPlayer = new SoundPlayThread(this);
                            this.soundPlayer.start();
                        }
                        this.soundPlayer.volume = vel;
                        this.soundPlayer.playRequested = true;
                    }
                    this.particles.onTouchEvent(event);

                    if ((velocityX < 15) && (velocityY < 15)) {
                        this.particles.setSlowMode(true);
                    } else {
                        this.particles.setSlowMode(false);
                        this.bigParticles.onTap(x, y);
                    }
                    float speed = (velocityX + velocityY) / 2;
                    Log.i("test", "vel" + speed);
                    if (speed > 1000)
                        speed = 1000;
                    this.particles.setSpeed(speed);
                }
            }
        } else if (((event.getActionMasked() == MotionEvent.ACTION_UP) || (event
                .getActionMasked() == MotionEvent.ACTION_POINTER_UP))
                && (this.activePointerId == event.getPointerId(event.getActionIndex()))) {
            this.activePointerId = -1;
            if (this.touching) {
                if (this.soundEnabled) {
                    soundPool.play(soundIds.get(2), this.soundVolume, this.soundVolume, 1, 0, 1.0F);
                }
                this.touching = false;
                this.particles.setSpeed(0.0F);
                this.particles.onTouchEvent(event);

                if (Math.abs(x - this.touchDownX) > (int) (350 * ParticleScreen.scaleX)
                        || Math.abs(y - this.touchDownY) > (int) (350 * ParticleScreen.scaleY)) {
                    this.paused = true;
                    postInvalidate();
                    this.handler.removeCallbacks(this.unlockRunnable);
                    this.handler.postDelayed(this.unlockRunnable, this.releaseDelay);
                }
            }
        }
        return true;
    }
}
