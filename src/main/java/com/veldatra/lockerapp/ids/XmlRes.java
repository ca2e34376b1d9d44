package com.veldatra.lockerapp.ids;

import com.veldatra.lockerapp.R;

/** The app's preference screens. */
public final class XmlRes {
    public static final int settingPreferences = R.xml.setting_preferences;
    public static final int lockHomePreferences = R.xml.lock_home_preferences;
}
