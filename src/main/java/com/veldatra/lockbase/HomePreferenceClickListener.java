/*
 * Click listener for LockHomeSettingActivity's home preference: when that preference is clicked
 * and the activity reports a Home activity, it opens the activity's home dialog through its static
 * showHomeDialog.
 */
package com.veldatra.lockbase;

import android.preference.Preference;

final class HomePreferenceClickListener implements Preference.OnPreferenceClickListener {
    final LockHomeSettingActivity activity;

    HomePreferenceClickListener(LockHomeSettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // True only when the clicked preference is the home preference, whether or not the dialog
        // opened, so other preferences fall through to default handling.
        boolean isHomePreferenceInList = false;
        if (activity.homePreference == preference) {
            isHomePreferenceInList = true;
            if (activity.hasHomeActivity(activity)) {

                LockHomeSettingActivity.showHomeDialog(activity);
            }
        }
        return isHomePreferenceInList;
    }
}
