/*
 * Change listener for a launcher list preference: it shows the chosen value and saves it to
 * default shared preferences as the current launcher package. It also saves the class name that
 * the activity's launcherClassNames map holds for that package, so both keys always change
 * together in one commit.
 */
package com.veldatra.lockbase;

import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

final class LauncherPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    final LockHomeSettingActivity activity;
    private final ListPreference listPreference;

    LauncherPreferenceChangeListener(LockHomeSettingActivity searchActivity,
            ListPreference preference) {
        activity = searchActivity;
        listPreference = preference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        listPreference.setValue(newValue.toString());
        final SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(activity);
        final SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("curlauncherpackname", newValue.toString());
        // The package name is the map key, so a package with no entry in launcherClassNames gives
        // a null class name.
        editor.putString("curlauncherclassname",
                (String) activity.launcherClassNames.get(newValue.toString()));
        editor.commit();
        // Returning false tells the framework not to apply newValue itself; the list value was set
        // by hand and both keys saved above.
        return false;
    }

}
