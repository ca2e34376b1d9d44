/*
 * Writes info messages to Logcat only while AdvertConfig's logging switch is on.
 */
package com.veldatra.advert;

import android.util.Log;

public final class AdvertLog {

	public static void info(String tag, String msg) {
		if (AdvertConfig.isLogEnabled()) {
			Log.i(tag, msg);
		}
	}

}
