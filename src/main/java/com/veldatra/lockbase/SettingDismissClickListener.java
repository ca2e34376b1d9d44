/*
 * Cancel handler for the non-English guide dialog that only cancels it; showHomeDialog is left
 * unchanged, so onResume shows no follow-up, and a null dialog makes the click a no-op.
 */
package com.veldatra.lockbase;

import android.app.Dialog;
import android.view.View;

final class SettingDismissClickListener implements View.OnClickListener {
    final SettingActivity activity;
    private final Dialog dialog;

    SettingDismissClickListener(SettingActivity searchActivity,
            Dialog alertDialog) {
        activity = searchActivity;
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog != null) {
            dialog.cancel();
        }
    }

}
