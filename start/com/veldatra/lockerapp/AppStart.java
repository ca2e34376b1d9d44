/*
 * Drives the app one activity at a time in a single Robolectric test. start() builds each activity
 * from an intent, waits with settle(), renders its window and any new dialog through show(), then
 * follows the next intent it started. show() draws a view tree onto a TextCanvas, saves the PNG
 * and prints texts gathered two ways: collect() walks visible TextViews, and the canvas records
 * strings drawn directly. The loop keeps the class names already started and the last dialog
 * shown, to avoid repeats.
 */
package com.veldatra.lockerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric: launches the manifest's launcher activity (or the one named by
 * -Dactivity, such as StartLock or LockHomeActivity), keeps it resumed, follows the activities it
 * starts, and for each screen and dialog writes target/screen-NAME.png and prints the texts on it. Like a
 * device, the host has a launcher of its own (com.android.launcher3), a clock and a battery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** Keeps the texts drawn on it, as well as drawing them. */
    public static final class TextCanvas extends Canvas {
        /**
         * Filled in draw order; only the drawText(String, float, float, Paint) overload is
         * overridden, so text drawn through other overloads is not recorded.
         */
        public final List<String> texts = new ArrayList<String>();

        public TextCanvas(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Trimmed here so that show() drops whitespace-only runs through its isEmpty check.
            texts.add(text.trim());
            super.drawText(text, x, y, paint);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName launcher = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering a home activity with MAIN, HOME and DEFAULT lets resolveActivity below find
        // a target when the app starts home implicitly; that target then ends the loop as outside
        // the app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, home);

        // A device's clock and battery: the real time, and 80% charging over USB.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // Sticky, so a later registerReceiver for ACTION_BATTERY_CHANGED gets it at once; level 80
        // over scale 100 gives 80%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));

        String name = System.getProperty("activity", "");
        // A name without a dot is a simple class name in com.veldatra.lockbase, so StartLock
        // becomes com.veldatra.lockbase.StartLock; a dotted name is used as is. A null launch
        // intent skips the loop entirely.
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.contains(".") ? name : "com.veldatra.lockbase." + name);
        List<String> seen = new ArrayList<String>();
        Dialog shownDialog = null;
        while (intent != null) {
            String className = intent.getComponent().getClassName();
            // Stops cycles such as A starting B starting A, which would otherwise loop forever.
            if (seen.contains(className)) {
                System.out.println("starts " + className + " again: stop");
                break;
            }
            seen.add(className);
            // setup() takes the activity through create, start and resume and makes it visible
            // before settle() runs.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(className).asSubclass(Activity.class), intent).setup().get();
            settle();
            // An activity that finishes during setup still gets its started intent followed below.
            if (activity.isFinishing()) {
                System.out.println("== " + className + " (finished, no screen)");
            } else {
                show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog is not tied to this activity, so a dialog left over from the
            // previous one would otherwise be shown again.
            if (dialog != null && dialog.isShowing() && dialog != shownDialog) {
                shownDialog = dialog;
                show(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
            }
            // Only the next started intent is followed; any others this activity started are
            // ignored.
            intent = shadowOf(activity).getNextStartedActivity();
            // An implicit intent has no component, so it is resolved to a concrete activity before
            // its package is checked.
            if (intent != null && intent.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            if (intent != null && !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("starts " + intent.getComponent().flattenToShortString()
                        + " (outside this app)");
                break;
            }
        }
    }

    /** Lets the screen lay out, load its data in the background and run some frames. */
    private static void settle() throws InterruptedException {
        // idle() runs tasks already posted, the real sleep gives background threads time to post
        // results, and idleFor() advances the paused clock 300 ms to run those results and delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void show(View root, String name) throws Exception {
        // Uses the laid-out size; createBitmap throws if the root has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        TextCanvas canvas = new TextCanvas(bitmap);
        root.draw(canvas);
        // Relative to the working directory, and the target directory must already exist or the
        // stream fails.
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " -> " + png);
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        // TextView texts come first in tree order, then the strings drawn directly on the canvas.
        texts.addAll(canvas.texts);
        for (String text : texts) {
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        // A GONE or INVISIBLE view hides its whole subtree from the list.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses such as Button and EditText are included too.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
