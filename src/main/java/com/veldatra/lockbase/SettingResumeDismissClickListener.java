/*
 * Cancel handler for the non-English follow-up dialog shown by onResume; it only cancels that
 * dialog, and a null dialog makes the click a no-op.
 */
package com.veldatra.lockbase;

import android.app.Dialog;
import android.view.View;

final class SettingResumeDismissClickListener implements View.OnClickListener {
    final SettingActivity activity;
    private final Dialog dialog;

    SettingResumeDismissClickListener(SettingActivity searchActivity,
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
