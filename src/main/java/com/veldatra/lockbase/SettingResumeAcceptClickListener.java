package com.veldatra.lockbase;

import android.app.Dialog;

/**
 * Confirm in the non-English follow-up dialog: does what the English one does.
 */
final class SettingResumeAcceptClickListener extends SettingResumeConfirmClickListener {

    SettingResumeAcceptClickListener(SettingActivity searchActivity,
            Dialog alertDialog) {
        super(searchActivity, alertDialog);
    }

}
