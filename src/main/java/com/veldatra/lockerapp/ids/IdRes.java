package com.veldatra.lockerapp.ids;

import com.veldatra.lockerapp.R;

/** View ids of the app's layouts. */
public final class IdRes {
    public static final int scrollView = R.id.scroll_view;
    public static final int cancelButton = R.id.cancel_button;
    public static final int confirmButton = R.id.confirm_button;
    public static final int closeButton = R.id.close_button;
}
