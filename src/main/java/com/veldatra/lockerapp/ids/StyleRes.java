package com.veldatra.lockerapp.ids;

import com.veldatra.lockerapp.R;

/** The app's styles. */
public final class StyleRes {
    public static final int dialogTheme = R.style.DialogTheme;
}
