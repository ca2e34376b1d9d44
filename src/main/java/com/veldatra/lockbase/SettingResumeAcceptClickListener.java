package com.veldatra.lockbase;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm in the non-English follow-up dialog: opens the Home chooser, so that LockHomeActivity can be picked, then closes the dialog.
 */
final class SettingResumeAcceptClickListener implements View.OnClickListener {
    final SettingActivity activity;
    private final Dialog dialog;

    SettingResumeAcceptClickListener(SettingActivity searchActivity,
            Dialog alertDialog) {
        activity = searchActivity;
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        SettingActivity.openHomeChooser(activity);
        if (dialog != null) {
            dialog.cancel();
        }
    }

}
