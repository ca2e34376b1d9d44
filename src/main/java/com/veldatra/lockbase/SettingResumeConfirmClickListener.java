package com.veldatra.lockbase;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm in the English follow-up dialog (and, as SettingResumeAcceptClickListener, in the
 * others): opens the Home chooser, so that LockHomeActivity can be picked, then closes the dialog.
 */
class SettingResumeConfirmClickListener implements View.OnClickListener {
    final SettingActivity activity;
    private final Dialog dialog;

    SettingResumeConfirmClickListener(SettingActivity searchActivity,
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
