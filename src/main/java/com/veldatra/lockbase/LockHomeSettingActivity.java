package com.veldatra.lockbase;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;

import com.veldatra.lockerapp.ids.IdRes;
import com.veldatra.lockerapp.ids.LayoutRes;
import com.veldatra.lockerapp.ids.StyleRes;
import com.veldatra.lockerapp.ids.XmlRes;
import com.umeng.fb.c_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Chooses the launcher that LockHomeActivity starts when the Home key reaches it. The choice is
 * stored as "curlauncherpackname" and "curlauncherclassname" by LauncherPreferenceChangeListener.
 */
public class LockHomeSettingActivity extends PreferenceActivity {
    Preference homePreference;
    Preference feedbackPreference;
    ListPreference launcherPreference;
    /** The Home activity's class for each package listed in launcherPreference. */
    final HashMap<String, String> launcherClassNames = new HashMap<String, String>();

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(XmlRes.lockHomePreferences);
        homePreference = findPreference("home");
        homePreference.setOnPreferenceClickListener(new HomePreferenceClickListener(this));
        feedbackPreference = findPreference("feedback");
        feedbackPreference.setOnPreferenceClickListener(new FeedbackPreferenceClickListener(this));
        launcherPreference = (ListPreference) findPreference("launcher");
        launcherPreference.setOnPreferenceChangeListener(
                new LauncherPreferenceChangeListener(this, launcherPreference));
        refreshLauncher(this, launcherPreference);
    }

    /**
     * Lists the installed Home apps other than this one, their labels shown and their packages as
     * values, and selects the stored choice.
     */
    static void refreshLauncher(LockHomeSettingActivity activity, ListPreference list) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final PackageManager pm = activity.getPackageManager();
        final List<CharSequence> labels = new ArrayList<CharSequence>();
        final List<CharSequence> packages = new ArrayList<CharSequence>();
        activity.launcherClassNames.clear();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            final String packageName = info.activityInfo.packageName;
            if (!packageName.equals(activity.getPackageName())) {
                labels.add(info.loadLabel(pm));
                packages.add(packageName);
                activity.launcherClassNames.put(packageName, info.activityInfo.name);
            }
        }
        list.setEntries(labels.toArray(new CharSequence[0]));
        list.setEntryValues(packages.toArray(new CharSequence[0]));
        list.setValue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("curlauncherpackname", null));
    }

    /** Whether a default Home app is set, by the rule of SettingActivity. */
    boolean hasHomeActivity(Context context) {
        return SettingActivity.defaultHome(context) != null;
    }

    /**
     * Tells that a default Home app is set. The English locale gets its own layout, as in
     * SettingActivity; confirm refreshes the launcher list and restarts the lock, the other
     * buttons only close.
     */
    static void showHomeDialog(LockHomeSettingActivity activity) {
        final boolean english = Locale.getDefault().getLanguage().equals("en");
        final View layout = View.inflate(activity,
                english ? LayoutRes.lockHomeDialogEnglish : LayoutRes.lockHomeDialog, null);
        final Dialog alertDialog = new Dialog(activity, StyleRes.dialogTheme);
        alertDialog.setContentView(layout);
        alertDialog.show();
        final View confirm = layout.findViewById(IdRes.confirmButton);
        final View cancel = layout.findViewById(IdRes.cancelButton);
        final View close = layout.findViewById(IdRes.closeButton);
        if (english) {
            confirm.setOnClickListener(new LockHomeConfirmClickListener(activity, alertDialog));
            cancel.setOnClickListener(new LockHomeCancelClickListener(activity, alertDialog));
            close.setOnClickListener(new LockHomeCloseClickListener(activity, alertDialog));
        } else {
            confirm.setOnClickListener(new LockHomeAcceptClickListener(activity, alertDialog));
            cancel.setOnClickListener(new LockHomeDismissClickListener(activity, alertDialog));
            close.setOnClickListener(new LockHomeHideClickListener(activity, alertDialog));
        }
    }

    /** Restarts LockService, so that the lock takes up the new Home setting. */
    static void restartLock(Context context) {
        final Intent intent = new Intent(context, LockService.class);
        context.stopService(intent);
        context.startService(intent);
    }

    /** Hands on to the feedback service, as SettingActivity's feedback entry does. */
    void showFeedback() {
        new c_2(this).d();
    }
}
