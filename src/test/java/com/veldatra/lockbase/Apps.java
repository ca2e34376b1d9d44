package com.veldatra.lockbase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

/** Other apps on the test device, and this app's preferences. */
final class Apps {
    static final String LAUNCHER = "com.android.launcher3";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Installs an activity answering action with the categories given. */
    static ComponentName install(String pkg, String cls, String action, String... categories) {
        ComponentName component = new ComponentName(pkg, cls);
        IntentFilter filter = new IntentFilter(action);
        for (String category : categories) {
            filter.addCategory(category);
        }
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    /**
     * Installs a launcher. This host's package manager resolves Home to the first Home app, so the
     * first launcher installed stands as the default Home.
     */
    static ComponentName installLauncher(String pkg) {
        return install(pkg, pkg + ".Launcher", "android.intent.action.MAIN",
                "android.intent.category.HOME", "android.intent.category.DEFAULT");
    }

    /** Leaves no Home app at all, so that no default Home is set. */
    static void removeHomes(ComponentName... launchers) {
        for (ComponentName component : launchers) {
            shadowOf(app().getPackageManager()).removeActivity(component);
        }
        app().getPackageManager().setComponentEnabledSetting(
                new ComponentName(app(), LockHomeActivity.class),
                android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    }
}
