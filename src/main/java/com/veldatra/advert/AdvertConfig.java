/*
 * Reads string settings from the private "contentadvert" preferences file that AdvertReporter
 * consults, and holds the logging switch that AdvertLog checks.
 */
package com.veldatra.advert;

import android.content.Context;
import android.content.SharedPreferences;

final class AdvertConfig {
    private static boolean logEnabled = true;

    static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences("contentadvert", Context.MODE_PRIVATE);
    }

    static String getPref(Context ctx, String key, String defValue) {
        return ctx.getSharedPreferences("contentadvert", Context.MODE_PRIVATE).getString(
                key,
                defValue);
    }

    static boolean isLogEnabled() {
        return logEnabled;
    }
}
