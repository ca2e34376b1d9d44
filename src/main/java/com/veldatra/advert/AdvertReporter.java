/*
 * Sends analytics events tagged with the calling app's package name, and opens a "UI center"
 * screen. Each public method builds the same one-entry parameter map, logs through AdvertLog, then
 * fires a MobclickAgent event. openUiCenter prefers an installed activity for a custom action and
 * otherwise opens a web page whose base URL can be overridden in AdvertConfig's preferences.
 * reportUserState keeps two dates in those preferences, so the first-run event fires once and the
 * active-user event fires once per day.
 */
package com.veldatra.advert;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.format.DateFormat;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class AdvertReporter {

	/**
	 * 组装埋点参数
	 */
	private static HashMap buildParams(String packageName) {
		// The map holds a single "packageName" entry, so every event from this class carries only
		// the caller's package.
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("packageName", packageName);
		return m;
	}

	/**
	 * 进入setting时打点
	 */
	public static void enterSetting(Context context) {
		String curPkg = context.getPackageName();
		HashMap userParams = buildParams(curPkg);

		AdvertLog.info("AdvertService", "onEvent.CAEnterSetting" + "," + "pkg="
				+ curPkg);

		MobclickAgent.onEvent(context, "CAEnterSetting", userParams);
	}

	/**
	 * 进入UICenter(apk或者web)
	 */
	public static void openUiCenter(Context context) {
		String curPkg = context.getPackageName();
		HashMap userParams = buildParams(curPkg);

		// 打开UiCenter
		AdvertLog.info("AdvertService", "onEvent.CAGotoUICenter" + "," + "pkg="
				+ curPkg);
		MobclickAgent.onEvent(context, "CAGotoUICenter", userParams);
		Configuration config = context.getResources().getConfiguration();
		// 用Locale获取语言与国家信息
		Locale lc = config.locale;
		// Language and country are joined with an underscore, e.g. "en" and "US" give "en_US"; an
		// empty country gives "en_".
		String lang = lc.getLanguage() + "_" + lc.getCountry();
		// 拼接uiCenter的intent来启动Intent（或者URL）
		Intent i = new Intent("com.veldatra.uicenter.MAIN");
		i.putExtra("from", curPkg);
		i.putExtra("language", lang);
		PackageManager pm = context.getPackageManager();
		int fs = PackageManager.MATCH_DEFAULT_ONLY;
		// MATCH_DEFAULT_ONLY limits resolution to activities in the DEFAULT category, which are
		// the ones an implicit startActivity can launch; null means none is installed, so the web
		// page is used.
		if (pm.resolveActivity(i, fs) != null) {
			AdvertLog.info("AdvertService", "onEvent.CAGotoApkUICenter"
					+ ",from=" + curPkg + ",lang=" + lang);
			MobclickAgent.onEvent(context, "CAGotoApkUICenter", userParams);
			context.startActivity(i);
		} else {
			String defaultUrl = "http://www.uicenter.example/php/pnet/international/index.php";
			// A stored "uicenter_url" replaces the built-in base address; otherwise the default is
			// used.
			String uicenterUrl = AdvertConfig.getPref(context, "uicenter_url",
					defaultUrl);
			AdvertLog.info("AdvertService", "uicenterUrl=" + uicenterUrl);
			StringBuilder sb = new StringBuilder(uicenterUrl);
			// Builds base?from=<pkg>&language=<lang>, with the values appended as they are,
			// without encoding.
			sb.append("?from=").append(curPkg);
			sb.append("&language=").append(lang);
			String url = sb.toString();
			Uri uri = Uri.parse(url);

			i = new Intent(Intent.ACTION_VIEW, uri);
			AdvertLog.info("AdvertService", "onEvent.CAGotoWebUICenter"
					+ ",from=" + curPkg + ",lang=" + lang);
			MobclickAgent.onEvent(context, "CAGotoWebUICenter", userParams);
			context.startActivity(i);
		}
	}

	/**
	 * 用户打点
	 */
	public static void reportUserState(Context ctx) {

		SharedPreferences prefs = AdvertConfig.getPrefs(ctx);
		// Day granularity: any two calls on the same calendar day produce equal strings, which the
		// active-user check relies on.
		String today = DateFormat.format("yyyyMMdd", new Date()).toString();

		String curPkg = ctx.getPackageName();
		HashMap userParams = buildParams(curPkg);
		// 新用户
		if (AdvertConfig.getPref(ctx, "new_user_date", "").equals("")) {
			// 记录首次用户的日期信息
			Editor ed = prefs.edit();
			ed.putString("new_user_date", today);
			// commit writes synchronously, so the date is stored before the event is sent.
			ed.commit();

			// 新用户
			AdvertLog.info("AdvertService", "onEvent.CANewUser" + "," + "pkg="
					+ curPkg + "," + "curDate=" + today);
			MobclickAgent.onEvent(ctx, "CANewUser", userParams);
		}
		// 活跃用户
		if (!prefs.getString("active_user_date", "").equals(today)) {
			Editor ed = prefs.edit();
			ed.putString("active_user_date", today);
			ed.commit();

			// 此时当天的第一次用户
			AdvertLog.info("AdvertService", "onEvent.CAActiveUser" + "," + "pkg="
					+ curPkg + "," + "curDate=" + today);
			MobclickAgent.onEvent(ctx, "CAActiveUser", userParams);
		}
	}

}
