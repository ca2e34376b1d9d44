/*
 * Tests the Home-key path. LockHomeSettingActivity lists installed launchers and stores the chosen
 * package and class in preferences; LockHomeActivity, itself a Home app, reads that choice and the
 * running tasks to decide whether to start a launcher or only finish. Each test first installs two
 * launchers, so the first is the default Home. open builds the setting screen and idles the
 * looper; choose feeds a value through the preference's change listener; pressHome returns what
 * LockHomeActivity started. The default locale is reset after each test because two tests change
 * it.
 */
package com.veldatra.lockbase;

import static com.veldatra.lockbase.Apps.app;
import static com.veldatra.lockbase.Apps.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.umeng.fb.c_2;
import com.veldatra.lockerapp.ids.IdRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LockHomeTest {
    /**
     * The lock screen as the running-task list reports it; where it sits among the tasks changes
     * what Home does.
     */
    private static final ComponentName LOCK_SCREEN =
            new ComponentName("com.veldatra.lockerapp", "com.veldatra.lockerapp.particle.ParticleActivity");
    private ComponentName launcher;
    private ComponentName other;

    /**
     * Install order matters: launcher, installed first, is the Home app the package manager
     * resolves.
     */
    @Before
    public void installLaunchers() {
        launcher = Apps.installLauncher(Apps.LAUNCHER);
        other = Apps.installLauncher("org.other.home");
    }

    /**
     * Locale.setDefault is JVM-wide and would leak into later tests.
     */
    @After
    public void english() {
        Locale.setDefault(Locale.US);
    }

    private static LockHomeSettingActivity open() {
        LockHomeSettingActivity activity = Robolectric.buildActivity(LockHomeSettingActivity.class).setup().get();
        // Idling lets work the activity posted during setup finish before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Picks a launcher in the list, as the list's dialog does. */
    private static void choose(LockHomeSettingActivity activity, String pkg) {
        // Calls the listener directly with the package as the new value, the path a pick in the
        // list dialog takes.
        activity.launcherPreference.getOnPreferenceChangeListener()
                .onPreferenceChange(activity.launcherPreference, pkg);
    }

    /** The Home key: LockHomeActivity starts, and this returns what it started. */
    private static Intent pressHome() {
        // Only create runs; the activity is already finishing after it, so its decision is made in
        // onCreate.
        LockHomeActivity home = Robolectric.buildActivity(LockHomeActivity.class).create().get();
        assertTrue(home.isFinishing());
        // Null when the activity finished without starting anything.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void listsTheInstalledLaunchersButThisApp() {
        LockHomeSettingActivity activity = open();
        // This app's LockHomeActivity also answers Home but is left out; the rest keep install
        // order.
        assertArrayEquals(new CharSequence[] {Apps.LAUNCHER, "org.other.home"},
                activity.launcherPreference.getEntryValues());
        // Each package's class is kept beside the list, for use when that package is chosen.
        assertEquals(other.getClassName(), activity.launcherClassNames.get("org.other.home"));
        // No launcher has been chosen yet.
        assertNull(activity.launcherPreference.getValue());
    }

    @Test
    public void homeStartsTheChosenLauncher() {
        LockHomeSettingActivity activity = open();
        choose(activity, "org.other.home");
        // A fresh activity shows the choice, so it is read back from preferences, not held by the
        // first activity.
        assertEquals("org.other.home", open().launcherPreference.getValue());
        assertEquals(other, pressHome().getComponent());
    }

    @Test
    public void homeWithNoChoiceStartsTheFirstHomeApp() {
        // With no stored choice, Home starts the first installed Home app.
        assertEquals(launcher, pressHome().getComponent());
    }

    @Test
    public void aPackageMissingFromTheListDropsTheStoredClass() {
        LockHomeSettingActivity activity = open();
        choose(activity, "org.other.home");
        // A package missing from launcherClassNames is still stored, but the class stored for the
        // previous pick is removed so it cannot pair with the new package.
        choose(activity, "gone.home");
        assertEquals("gone.home", prefs().getString("curlauncherpackname", null));
        assertFalse(prefs().contains("curlauncherclassname"));
    }

    /** Sets the running tasks, the foreground one first, each by its top activity. */
    private static void tasks(ComponentName... tops) {
        // Robolectric's activity manager returns this list from getRunningTasks in the given
        // order.
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        for (ComponentName top : tops) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = top;
            tasks.add(task);
        }
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(tasks);
    }

    @Test
    public void homeOverTheLockScreenOnlyFinishes() {
        // LockHomeActivity on top with the lock screen right beneath it: Home on the lock screen
        // only finishes, so the lock stays.
        tasks(new ComponentName(app(), LockHomeActivity.class), LOCK_SCREEN);
        assertNull(pressHome());
    }

    @Test
    public void homeFromAnotherAppStartsTheLauncherWhileTheLockWaitsBehind() {
        tasks(new ComponentName(app(), LockHomeActivity.class),
                new ComponentName("org.other.app", "org.other.app.Main"), LOCK_SCREEN);
        // With another app between them, the lock screen is not in front, so Home starts the
        // default launcher and the lock task stays behind.
        assertEquals(launcher, pressHome().getComponent());
    }

    /**
     * Runs once per button of the Home entry dialog; each round clicks row 0 to open it again, and
     * a launcher installed after opening shows whether the list was rebuilt.
     */
    private static void checkHomeDialog(String refresh) {
        LockHomeSettingActivity activity = open();
        // Installed after the list was built, so it appears only if the list is rebuilt.
        Apps.installLauncher("org.new.home");
        for (int button : new int[] {IdRes.cancelButton, IdRes.closeButton, IdRes.confirmButton}) {
            shadowOf(activity.getListView()).performItemClick(0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Cleared so the service checks below see only what this button caused.
            shadowOf(app()).clearStartedServices();
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            // Whichever button closed the dialog, its confirm button reads as the refresh label in
            // the current locale.
            assertEquals(refresh, ((TextView) dialog.findViewById(IdRes.confirmButton)).getText());
            boolean confirm = button == IdRes.confirmButton;
            Intent stopped = shadowOf(app()).getNextStoppedService();
            Intent started = shadowOf(app()).getNextStartedService();
            // Only confirm both stops and starts a service; with cancel or close the pair is not
            // seen.
            assertEquals(confirm, stopped != null && started != null);
            // Only confirm refreshes the list, which then shows the new launcher.
            assertEquals(confirm ? 3 : 2, activity.launcherPreference.getEntryValues().length);
        }
    }

    @Test
    public void homeEntryDialogInEnglish() {
        checkHomeDialog("Refresh");
    }

    @Test
    public void homeEntryDialogInOtherLanguages() {
        Locale.setDefault(Locale.CHINA);
        checkHomeDialog("刷新");
    }

    @Test
    public void noDefaultHomeNoDialog() {
        // removeHomes also disables this app's LockHomeActivity, so no Home app is left at all.
        Apps.removeHomes(launcher, other);
        LockHomeSettingActivity activity = open();
        shadowOf(activity.getListView()).performItemClick(0);
        // Without a default Home, row 0 opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedbackHandsOnToTheFeedbackService() {
        // The requests list is static, so it is emptied before counting.
        c_2.requests.clear();
        // Row 2 is the feedback entry.
        shadowOf(open().getListView()).performItemClick(2);
        assertEquals(1, c_2.requests.size());
    }
}
