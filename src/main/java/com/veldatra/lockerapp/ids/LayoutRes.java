package com.veldatra.lockerapp.ids;

import com.veldatra.lockerapp.R;

/** The app's layouts. */
public final class LayoutRes {
    public static final int settingActivity = R.layout.setting_activity;
    public static final int homeGuideDialog = R.layout.home_guide_dialog;
    public static final int homeGuideDialogEnglish = R.layout.home_guide_dialog_english;
    public static final int homeResumeDialog = R.layout.home_resume_dialog;
    public static final int homeResumeDialogEnglish = R.layout.home_resume_dialog_english;
    public static final int lockHomeDialog = R.layout.lock_home_dialog;
    public static final int lockHomeDialogEnglish = R.layout.lock_home_dialog_english;
}
