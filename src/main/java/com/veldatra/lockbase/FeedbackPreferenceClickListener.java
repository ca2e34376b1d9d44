/*
 * Hands clicks on LockHomeSettingActivity's feedback preference to that activity's showFeedback,
 * and ignores clicks on any other preference it is attached to.
 */
package com.veldatra.lockbase;

import android.preference.Preference;

final class FeedbackPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final LockHomeSettingActivity activity;

    FeedbackPreferenceClickListener(LockHomeSettingActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (activity.feedbackPreference == preference) {
            activity.showFeedback();
        }
        // Returning false leaves the click unconsumed, so the preference's default click handling
        // still runs afterwards.
        return false;
    }

}
