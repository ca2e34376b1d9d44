/*
 * Tests SettingActivity against the lock service, LockHomeActivity's enabled state, stored
 * preferences, the Home guide dialogs, and the recorded analytics and feedback lists. open builds
 * and sets up the activity and idles the looper so work posted during start-up has run; click taps
 * a list row the same way. The static event and request lists are emptied before each test and the
 * default locale reset after. Guide tests install a launcher so a default Home exists, then pause
 * and resume the activity to stand for returning from the system settings.
 */
package com.veldatra.lockbase;

import static com.veldatra.lockbase.Apps.app;
import static com.veldatra.lockbase.Apps.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Button;

import com.umeng.a.a_2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.c_2;
import com.veldatra.lockerapp.ids.IdRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The component whose enabled state the lock switch changes.
     */
    private final ComponentName lockHome = new ComponentName(app(), LockHomeActivity.class);
    private final PackageManager pm = app().getPackageManager();

    @Before
    public void clear() {
        // These lists are static and outlast a test, so each test starts them empty.
        a_2.events.clear();
        MobclickAgent.events.clear();
        c_2.requests.clear();
    }

    @After
    public void english() {
        Locale.setDefault(Locale.US);
    }

    private static ActivityController<SettingActivity> open() {
        ActivityController<SettingActivity> controller =
                Robolectric.buildActivity(SettingActivity.class).setup();
        // Idling runs work the activity posted during setup before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void click(SettingActivity activity, int row) {
        shadowOf(activity.getListView()).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call reads the enabled state through the shadow of a new lock.
     */
    private static boolean keyguardEnabled() {
        KeyguardManager km = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
        return shadowOf(km.newKeyguardLock("test")).isEnabled();
    }

    @Test
    public void openingWithTheLockOnStartsItAndTellsOtherLockers() {
        // With the lock on by default, opening starts LockService and sets LockHomeActivity
        // explicitly enabled, not merely default.
        open();
        assertEquals(LockService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(lockHome));
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // The last broadcast is the DISABLE telling other lockers that this package now holds the
        // lock.
        Intent disable = sent.get(sent.size() - 1);
        assertEquals("com.veldatra.lockerapp.DISABLE", disable.getAction());
        assertEquals(app().getPackageName(), disable.getStringExtra("curLockPackageName"));
        // This app's LockReceiver got its own broadcast and left the lock on.
        assertTrue(prefs().getBoolean("lockScreen", false));
    }

    @Test
    public void uncheckingStopsTheLockAndCheckingStartsItAgain() {
        // The service is created before the activity so the keyguard starts disabled and its
        // self-stop can be checked on this instance.
        LockService service = Robolectric.buildService(LockService.class).create().get();
        assertFalse(keyguardEnabled());
        SettingActivity activity = open().get();
        // Cleared so the start read after re-checking is the new one, not the start from opening.
        shadowOf(app()).clearStartedServices();

        // Row 0 is the lock switch: unchecking stores false, disables LockHomeActivity, re-enables
        // the keyguard and makes the service stop itself.
        click(activity, 0);
        assertFalse(prefs().getBoolean("lockScreen", true));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(lockHome));
        assertTrue(keyguardEnabled());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Checking again reverses this and records an OpenLock event naming this package.
        click(activity, 0);
        assertTrue(prefs().getBoolean("lockScreen", false));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(lockHome));
        assertEquals(LockService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertTrue(a_2.events.contains("OpenLock=" + app().getPackageName()));
    }

    @Test
    public void homeGuideOpensTheDefaultHomeThenTheHomeChooser() {
        ComponentName launcher = Apps.installLauncher(Apps.LAUNCHER);
        ActivityController<SettingActivity> controller = open();
        // With a launcher installed, the guide dialog is showing on the first open.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(IdRes.confirmButton).performClick();
        Intent details = shadowOf(controller.get()).getNextStartedActivity();
        // Confirm opens the application details page of the default Home, addressed by a package
        // URI, and closes the guide.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + Apps.LAUNCHER, details.getDataString());
        assertFalse(guide.isShowing());

        // The user cleared the default and comes back.
        Apps.removeHomes(launcher);
        // Pause then resume stands for coming back from settings; with no default Home left, a
        // follow-up dialog offers the Home chooser.
        controller.pause().resume();
        Dialog followUp = ShadowDialog.getLatestDialog();
        assertEquals("Choose Home", ((Button) followUp.findViewById(IdRes.confirmButton)).getText());
        followUp.findViewById(IdRes.confirmButton).performClick();
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, chooser.getAction());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
        // The chooser is a MAIN intent in the HOME category with NEW_TASK among its flags.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(followUp.isShowing());
    }

    @Test
    public void otherLanguagesGetTheirOwnDialogs() {
        // Set before opening, so both dialogs are built with the other language's labels.
        Locale.setDefault(Locale.CHINA);
        ComponentName launcher = Apps.installLauncher(Apps.LAUNCHER);
        ActivityController<SettingActivity> controller = open();
        Dialog guide = ShadowDialog.getLatestDialog();
        // Only the label changes; confirm still opens the application details page.
        assertEquals("打开详情", ((Button) guide.findViewById(IdRes.confirmButton)).getText());
        guide.findViewById(IdRes.confirmButton).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(controller.get()).getNextStartedActivity().getAction());

        Apps.removeHomes(launcher);
        controller.pause().resume();
        Dialog followUp = ShadowDialog.getLatestDialog();
        assertEquals("选择桌面", ((Button) followUp.findViewById(IdRes.confirmButton)).getText());
        followUp.findViewById(IdRes.confirmButton).performClick();
        assertTrue(shadowOf(controller.get()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(followUp.isShowing());
    }

    @Test
    public void cancellingTheGuideOnlyClosesIt() {
        ComponentName launcher = Apps.installLauncher(Apps.LAUNCHER);
        ActivityController<SettingActivity> controller = open();
        Dialog guide = ShadowDialog.getLatestDialog();
        // Cancel closes the guide and starts nothing.
        guide.findViewById(IdRes.cancelButton).performClick();
        assertFalse(guide.isShowing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        Apps.removeHomes(launcher);
        controller.pause().resume();
        // After a cancel, resuming with no default Home shows no follow-up: the latest dialog is
        // still the guide.
        assertEquals(guide, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theGuideShowsOnlyOnce() {
        Apps.installLauncher(Apps.LAUNCHER);
        // onetime false marks the guide as already shown, so opening shows no dialog.
        prefs().edit().putBoolean("onetime", false).commit();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anotherLockerInstalledTurnsTheLockOffOnTheFirstStart() {
        // An app answering this VIEW action in the INFO category counts as another locker.
        Apps.install("org.other.lock", "org.other.lock.Lock", "com.veldatra.lockerapp.VIEW",
                "android.intent.category.INFO");
        SettingActivity activity = open().get();
        // On this first start, onetimein is stored false, LockHomeActivity is disabled and no
        // service starts, so the lock is off.
        assertFalse(prefs().getBoolean("onetimein", true));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(lockHome));
        assertNull(shadowOf(app()).getNextStartedService());
        // Finished so the next open builds a separate activity.
        activity.finish();
        // Later starts keep the stored choice.
        prefs().edit().putBoolean("lockScreen", true).commit();
        // With onetimein now false, the other locker no longer matters and the stored lockScreen
        // true turns the lock back on.
        open();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(lockHome));
    }

    @Test
    public void feedbackHandsOnToTheFeedbackService() {
        SettingActivity activity = open().get();
        // Row 4 is the feedback entry.
        click(activity, 4);
        assertEquals(1, c_2.requests.size());
    }

    @Test
    public void uiCenterOpensTheWebPageWithoutTheApp() {
        SettingActivity activity = open().get();
        ((ViewGroup) activity.findViewById(IdRes.scrollView)).getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.uicenter.example/php/pnet/international/index.php?from="
                + app().getPackageName() + "&language=en_US", web.getDataString());
        // Event 0 is the settings entry; event 1 records the web route.
        assertTrue(MobclickAgent.events.get(1).startsWith("CAGotoWebUICenter"));
    }

    @Test
    public void uiCenterOpensTheAppWhereOneAnswers() {
        // An app answering this MAIN action in the DEFAULT category makes the center open as an
        // app instead of a page.
        Apps.install("com.veldatra.uicenter", "com.veldatra.uicenter.Main", "com.veldatra.uicenter.MAIN",
                Intent.CATEGORY_DEFAULT);
        SettingActivity activity = open().get();
        // Calls the handler directly with a null view.
        activity.myClickHandler(null);
        Intent center = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.veldatra.uicenter.MAIN", center.getAction());
        // The app route passes this package in a from extra, where the web route puts it in the
        // URL.
        assertEquals(app().getPackageName(), center.getStringExtra("from"));
        assertTrue(MobclickAgent.events.get(1).startsWith("CAGotoApkUICenter"));
    }

    @Test
    public void theFirstPauseReportsUsageOnceADay() {
        ActivityController<SettingActivity> controller = open();
        // The first pause records three events: entering settings, a new user, then an active
        // user.
        controller.pause();
        assertEquals(3, MobclickAgent.events.size());
        assertTrue(MobclickAgent.events.get(0).startsWith("CAEnterSetting"));
        assertTrue(MobclickAgent.events.get(1).startsWith("CANewUser"));
        assertTrue(MobclickAgent.events.get(2).startsWith("CAActiveUser"));
        // Pausing the same activity again on the same day adds nothing.
        controller.resume().pause();
        assertEquals(3, MobclickAgent.events.size());
        // A new activity adds only its own enter-settings event, since the user events are once a
        // day.
        open().pause();
        assertEquals(4, MobclickAgent.events.size());
        assertTrue(MobclickAgent.events.get(3).startsWith("CAEnterSetting"));
    }
}
