/*
 * Confirm handler for the non-English guide dialog: it opens system app details for the default
 * Home's package, sets showHomeDialog so onResume can follow up, and cancels the dialog.
 */
package com.veldatra.lockbase;

import android.app.Dialog;
import android.view.View;

final class SettingAppDetailsResumeClickListener implements View.OnClickListener {
    final SettingActivity activity;
    private final Dialog dialog;

    SettingAppDetailsResumeClickListener(SettingActivity searchActivity,
            Dialog alertDialog) {
        activity = searchActivity;
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        // homePackageName is read at click time and holds whatever hasHomeActivity last found,
        // which stays empty if no Home was ever found.
        SettingActivity.openAppDetails(activity, activity.homePackageName);
        activity.showHomeDialog = true;
        if (dialog != null) {
            dialog.cancel();
        }
    }

}
