/*
 * Drives the lock chain through broadcasts and service starts under Robolectric. It then checks
 * what LockService, StartLock and the receivers leave behind: started services and activities, the
 * keyguard state, stored preferences and component enabled settings. broadcast sends an intent and
 * idles the main looper so receivers have run before any assertion. keyguard and startService
 * build a fresh handle on each call. Static lists that outlive a test are emptied by the test that
 * reads them.
 */
package com.veldatra.lockbase;

import static com.veldatra.lockbase.Apps.app;
import static com.veldatra.lockbase.Apps.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.umeng.a.a_2;
import com.veldatra.lockerapp.particle.ParticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The lock's chain, from the broadcasts that drive it. */
@RunWith(RobolectricTestRunner.class)
public class LockChainTest {

    /**
     * sendBroadcast only queues delivery on the main looper; idling it runs the pending receivers
     * so the next assertion sees their effects.
     */
    private static void broadcast(Intent intent) {
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new lock is made on every call; tests read the enabled state from the shadow of the
     * returned lock.
     */
    private static KeyguardManager.KeyguardLock keyguard() {
        return ((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
    }

    /**
     * Only create runs, not onStartCommand, so whatever the tests see after this call comes from
     * onCreate alone.
     */
    private static LockService startService() {
        return Robolectric.buildService(LockService.class).create().get();
    }

    @Test
    public void bootStartsTheServiceWhileTheLockIsOn() {
        // No lockScreen preference is stored yet, and boot still starts the service, so a missing
        // value counts as on.
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LockService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // commit writes synchronously, so the second boot reads false and starts nothing.
        prefs().edit().putBoolean("lockScreen", false).commit();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void userPresentDisablesTheSystemKeyguardAgain() {
        startService();
        // Re-enabling first means the assertion below passes only if the service disables the
        // keyguard again.
        keyguard().reenableKeyguard();
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // USER_PRESENT does not disable the keyguard directly: it starts the service with the kill
        // action, and that intent must go through onStartCommand to finish the job.
        Intent kill = shadowOf(app()).getNextStartedService();
        assertEquals("com.coco.lock.action.KILL_SYSLOCK", kill.getAction());
        // Building the service with the kill intent makes it the start intent; startCommand passes
        // flags 0 and start id 1.
        Robolectric.buildService(LockService.class, kill).create().startCommand(0, 1);
        assertFalse(shadowOf(keyguard()).isEnabled());
    }

    @Test
    public void aSimWaitingForItsPinKeepsTheSystemKeyguard() {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // With the SIM waiting for its PIN, creating the service leaves the system keyguard
        // enabled.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
        startService();
        assertTrue(shadowOf(keyguard()).isEnabled());
    }

    @Test
    public void disableSyslockDisablesTheSystemKeyguardAgain() {
        startService();
        keyguard().reenableKeyguard();
        // Unlike USER_PRESENT, this action disables the keyguard straight from the broadcast, with
        // no service round trip.
        broadcast(new Intent("com.coco.action.DISABLE_SYSLOCK"));
        assertFalse(shadowOf(keyguard()).isEnabled());
    }

    @Test
    public void screenOffShowsTheLockScreen() {
        startService();
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent startLock = shadowOf(app()).getNextStartedActivity();
        assertEquals(StartLock.class.getName(), startLock.getComponent().getClassName());
        // The bitwise and checks that exclude-from-recents is set, whatever other flags are
        // present.
        assertTrue((startLock.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) != 0);

        // setup runs create, start and resume; StartLock is finishing by then and has started
        // ParticleActivity, so it acts only as a step to the lock screen.
        Activity starter = Robolectric.buildActivity(StartLock.class, startLock).setup().get();
        assertTrue(starter.isFinishing());
        Intent lock = shadowOf(starter).getNextStartedActivity();
        assertEquals(ParticleActivity.class.getName(), lock.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ParticleActivity.class, lock).setup().get();
        // The lock screen itself stays open after setup.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void screenOffDuringACallShowsNothing() {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // While a call is ringing, screen off starts no activity.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        startService();
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Builds the broadcast a locker sends when it takes over; the package extra names the app that
     * now holds the lock.
     */
    private static Intent disable(String pkg) {
        return new Intent("com.veldatra.lockerapp.DISABLE").putExtra("curLockPackageName", pkg)
                .putExtra("curLockClassName", "com.veldatra.lockerapp.particle.ParticleActivity");
    }

    @Test
    public void anotherLockerTurnsThisLockOff() {
        ComponentName lockHome = new ComponentName(app(), LockHomeActivity.class);
        // A DISABLE naming this app's own package is ignored: the lock stays on and
        // LockHomeActivity keeps its default state.
        broadcast(disable(app().getPackageName()));
        assertTrue(prefs().getBoolean("lockScreen", true));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                app().getPackageManager().getComponentEnabledSetting(lockHome));

        // A foreign package turns the lock off and disables LockHomeActivity, so Home no longer
        // goes through this app.
        broadcast(disable("org.other.lock"));
        assertFalse(prefs().getBoolean("lockScreen", true));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app().getPackageManager().getComponentEnabledSetting(lockHome));
    }

    @Test
    public void startLockReportsOnceADay() {
        // The events list is static and outlives other tests, so it is emptied first.
        a_2.events.clear();
        Robolectric.buildActivity(StartLock.class).setup();
        Robolectric.buildActivity(StartLock.class).setup();
        // Two starts record a single event, made of StartLock, an equals sign and this package.
        assertEquals(Collections.singletonList("StartLock=" + app().getPackageName()), a_2.events);
        // Storing another Day in the analytics preferences makes the next start count as a new
        // day, so a second event is recorded.
        app().getSharedPreferences("analytics", Context.MODE_PRIVATE).edit().putInt("Day", 400).commit();
        Robolectric.buildActivity(StartLock.class).setup();
        assertEquals(2, a_2.events.size());
    }
}
