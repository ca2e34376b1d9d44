/*
 * Dialog button handler that cancels the dialog it was constructed with and does nothing else; a
 * null dialog makes the click a no-op.
 */
package com.veldatra.lockbase;

import android.app.Dialog;
import android.view.View;

final class LockHomeDismissClickListener implements View.OnClickListener {
    final LockHomeSettingActivity activity;
    private final Dialog dialog;

    LockHomeDismissClickListener(LockHomeSettingActivity searchActivity,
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
