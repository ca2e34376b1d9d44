/*
 * Dialog button handler for LockHomeSettingActivity that refreshes the activity's launcher
 * preference, restarts the lock, and then cancels the dialog it was built with.
 */
package com.veldatra.lockbase;

import android.app.Dialog;
import android.view.View;

final class LockHomeAcceptClickListener implements View.OnClickListener {
    final LockHomeSettingActivity activity;
    private final Dialog dialog;

    LockHomeAcceptClickListener(LockHomeSettingActivity searchActivity,
            Dialog alertDialog) {
        activity = searchActivity;
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        LockHomeSettingActivity.refreshLauncher(activity, activity.launcherPreference);
        LockHomeSettingActivity.restartLock(activity);
        // A null dialog only skips the cancel; the refresh and restart above still run.
        if (dialog != null) {
            dialog.cancel();
        }
    }

}
