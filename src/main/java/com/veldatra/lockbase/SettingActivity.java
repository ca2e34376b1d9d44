/*
 * Preference screen that turns the lock screen on or off and keeps LockService, the
 * LockHomeActivity component and a DISABLE broadcast in step with that choice. onCreate and
 * onPreferenceChange run the same steps: with the lock on they start the service, enable the
 * component, broadcast this package's particle activity, and on the first run show a guide dialog
 * if a default Home is set; with it off they disable the component. The guide's confirm button
 * opens the default Home's app details and sets showHomeDialog, which onResume reads to show a
 * follow-up dialog once no default Home is found. hasHomeActivity fills homePackageName, which the
 * dialog listeners read.
 */
package com.veldatra.lockbase;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ScrollView;

import com.veldatra.advert.AdvertReporter;
import com.veldatra.lockerapp.ids.IdRes;
import com.veldatra.lockerapp.ids.LayoutRes;
import com.veldatra.lockerapp.ids.StyleRes;
import com.veldatra.lockerapp.ids.XmlRes;
import com.umeng.a.a_2;
import com.umeng.fb.c_2;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SettingActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private CheckBoxPreference lockScreenPreference;
    private Preference lockHomePreference;
    private Preference feedbackPreference;
    /**
     * Set at the end of onCreate and cleared by the first onPause, so the AdvertReporter calls
     * there run once per creation, not on every pause.
     */
    private boolean created;
    /**
     * Package of the last default Home found by hasHomeActivity; it stays empty until one is found
     * and is what the guide's confirm button opens details for.
     */
    String homePackageName = "";
    /**
     * Set by the guide dialog's confirm listeners and cleared by onResume after it shows the
     * follow-up dialog, so each confirm leads to at most one follow-up.
     */
    boolean showHomeDialog = false;

    /**
     * Shows the first-run guide dialog, picking the English layout when the default locale
     * language is "en" and the other layout otherwise; in both, confirm opens app details for
     * homePackageName and sets showHomeDialog, while cancel only closes the dialog.
     */
    private void showHomeGuideDialog() {
        if (Locale.getDefault().getLanguage().toString().equals("en")) {
            View layout = View.inflate(this, LayoutRes.homeGuideDialogEnglish, null);
            final Dialog alertDialog = new Dialog(this, StyleRes.dialogTheme);
            alertDialog.setContentView(layout);
            alertDialog.show();
            layout.findViewById(IdRes.cancelButton)
                    .setOnClickListener(new SettingCancelClickListener(this, alertDialog));
            layout.findViewById(IdRes.confirmButton)
                    .setOnClickListener(new SettingAppDetailsClickListener(this, alertDialog));
        } else {
            View layout = View.inflate(this, LayoutRes.homeGuideDialog, null);
            final Dialog alertDialog = new Dialog(this, StyleRes.dialogTheme);
            alertDialog.setContentView(layout);
            alertDialog.show();
            layout.findViewById(IdRes.cancelButton)
                    .setOnClickListener(new SettingDismissClickListener(this, alertDialog));
            layout.findViewById(IdRes.confirmButton)
                    .setOnClickListener(new SettingAppDetailsResumeClickListener(this, alertDialog));
        }
    }

    /**
     * Opens the system app details screen for packageName: API 9 and later use the public
     * ACTION_APPLICATION_DETAILS_SETTINGS action with a package: URI, and older releases address
     * the settings app's InstalledAppDetails class directly.
     */
    public static void openAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 9) {
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else {
            // The extra key differs by release: on API 8 it is "pkg", while on API 7 or lower it
            // is com.android.settings.ApplicationPkgName.
            final String packageNameExtra = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(packageNameExtra, packageName);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the Home chooser in a new task, so that this app's LockHomeActivity can be picked as
     * Home.
     */
    static void openHomeChooser(Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // FLAG_ACTIVITY_NEW_TASK lets the call start an activity from a context that is not an
        // Activity, such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 判断是否已设置默认HOME程序,是则记录其包名并返回true，否则返回false
    private boolean hasHomeActivity(Context context) {
        final ResolveInfo home = defaultHome(context);
        if (home != null) {
            // homePackageName is not cleared when no Home is found, so it keeps the last package
            // that was found.
            homePackageName = home.activityInfo.packageName;
        }
        return home != null;
    }

    /** The default Home activity, or null when none is set. */
    static ResolveInfo defaultHome(Context context) {
        ResolveInfo home = null;
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // 的到PackageManager对象
        final PackageManager mPackageManager = context.getPackageManager();
        // 通过resolveActivity找到默认HOME程序的信息对象
        final ResolveInfo mResolveInfo = mPackageManager.resolveActivity(intent, 0);
        // The resolved best match counts as the default only if the same package and class also
        // appear among all HOME activities returned by the query.
        if (mResolveInfo != null) {
            // 通过queryIntentActivities查询所有HOME程序的信息。
            final List<ResolveInfo> apps = mPackageManager.queryIntentActivities(intent, 0);
            if (apps.size() == 0) {
                home = null;
            } else {
                final Iterator<ResolveInfo> appIter = apps.iterator();
                while (appIter.hasNext()) {
                    final ResolveInfo appinfo = appIter.next();
                    // With no default set, resolveActivity returns the system chooser, which is
                    // not among the home activities, so nothing matches and null is returned.
                    // Both package and class must match.
                    if (mResolveInfo.activityInfo.packageName.equals(appinfo.activityInfo.packageName) &&
                            mResolveInfo.activityInfo.name.equals(appinfo.activityInfo.name)) {
                        home = mResolveInfo;
                        break;
                    }
                }

            }
        } else {
            home = null;
        }
        return home;
    }

    /**
     * Has the public View-parameter signature that an android:onClick layout attribute needs, and
     * passes this activity to AdvertReporter.openUiCenter.
     */
    public void myClickHandler(View layout) {
        AdvertReporter.openUiCenter(this);
    }

    /**
     * Builds the screen from the preference XML and layout, looks up the three preferences by key,
     * sets the checkbox's starting state, and then applies either the enabled or the disabled path
     * for the lock.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(XmlRes.settingPreferences);
        setContentView(LayoutRes.settingActivity);
        final ScrollView scroll = (ScrollView) this.findViewById(IdRes.scrollView);
        scroll.smoothScrollTo(0, 0);
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is shared by both first-run flags below, and each commit writes only what has
        // been put so far.
        SharedPreferences.Editor editor = sharedPref.edit();
        lockHomePreference = findPreference("lockhome");
        lockHomePreference.setOnPreferenceClickListener(this);
        feedbackPreference = findPreference("feedback");
        feedbackPreference.setOnPreferenceClickListener(this);
        lockScreenPreference = (CheckBoxPreference) findPreference("lockScreen");
        // "onetimein" is cleared only when another locker is found, so this check repeats on each
        // create until then; in that case the checkbox keeps the state the preference loaded by
        // itself rather than the "lockScreen" value.
        if (sharedPref.getBoolean("onetimein", true)) {
            boolean hasOtherLocker = false;
            final Intent intent = new Intent("com.veldatra.lockerapp.VIEW");
            intent.addCategory("android.intent.category.INFO");
            final PackageManager pm = getPackageManager();
            // Example: two matching activities set hasOtherLocker and force the checkbox off; zero
            // or one match leaves it as loaded.
            if (pm.queryIntentActivities(intent, 0).size() > 1) {
                hasOtherLocker = true;
            }
            if (hasOtherLocker) {
                lockScreenPreference.setChecked(false);
                editor.putBoolean("onetimein", false);
                editor.commit();
            }
        } else {
            lockScreenPreference.setChecked(sharedPref.getBoolean("lockScreen", true));
        }
        // From here on, user taps reach onPreferenceChange, which sets the checkbox itself.
        lockScreenPreference.setOnPreferenceChangeListener(this);
        // Enabled path, with the same steps as onPreferenceChange: start the service, broadcast
        // DISABLE naming this package and its particle activity class, offer the guide once, and
        // enable LockHomeActivity.
        if (lockScreenPreference.isChecked()) {
            startService(new Intent(this, LockService.class));
            Intent intent = new Intent();
            intent.setAction("com.veldatra.lockerapp.DISABLE");
            intent.putExtra("curLockClassName", "com.veldatra.lockerapp.particle.ParticleActivity");
            intent.putExtra("curLockPackageName", getPackageName());
            sendBroadcast(intent);
            // "onetime" is cleared whether or not the guide was shown, and onPreferenceChange
            // reads the same flag, so if no default Home exists on that first pass the guide never
            // appears later.
            if (sharedPref.getBoolean("onetime", true)) {
                if (hasHomeActivity(this)) {
                    showHomeGuideDialog();
                }
                editor.putBoolean("onetime", false);
                editor.commit();
            }
            final PackageManager pm = getPackageManager();
            final ComponentName defaultLockHome = new ComponentName(this, LockHomeActivity.class);
            // The state is read first so that setComponentEnabledSetting runs only on an actual
            // change; DONT_KILL_APP keeps this process running while the component changes.
            final int state = pm.getComponentEnabledSetting(defaultLockHome);
            if (state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                pm.setComponentEnabledSetting(defaultLockHome,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        } else {
            // Disabled path: LockHomeActivity is disabled, so the package manager no longer
            // resolves intents to it.
            final PackageManager pm = getPackageManager();
            final ComponentName defaultLockHome = new ComponentName(this, LockHomeActivity.class);
            final int state = pm.getComponentEnabledSetting(defaultLockHome);
            if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                pm.setComponentEnabledSetting(defaultLockHome,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }

        created = true;

        a_2.b();
        a_2.a();
        a_2.c(this);

    }

    @Override
    protected void onPause() {
        // Only the first pause after onCreate sends the two AdvertReporter reports; later pauses
        // of the same instance skip them.
        if (created) {
            created = false;
            AdvertReporter.enterSetting(this);
            AdvertReporter.reportUserState(this);
        }
        super.onPause();

        a_2.a(this);

    }

    /**
     * Handles only the lock checkbox, and always returns false, which tells the framework not to
     * apply newValue; that is why the checkbox is set by hand first.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        if (lockScreenPreference == preference) {
            lockScreenPreference.setChecked((Boolean) newValue);
            // Turning the lock on records an "OpenLock" event and then repeats onCreate's enabled
            // steps, in the order service, component, broadcast, then guide.
            if ((Boolean) newValue) {
                a_2.a(this, "OpenLock", getPackageName());
                startService(new Intent(this, LockService.class));
                final PackageManager pm = getPackageManager();
                final ComponentName defaultLockHome = new ComponentName(this, LockHomeActivity.class);
                final int state = pm.getComponentEnabledSetting(defaultLockHome);
                if (state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    pm.setComponentEnabledSetting(defaultLockHome,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
                Intent intent = new Intent();
                intent.setAction("com.veldatra.lockerapp.DISABLE");
                intent.putExtra("curLockClassName", "com.veldatra.lockerapp.particle.ParticleActivity");
                intent.putExtra("curLockPackageName", getPackageName());
                sendBroadcast(intent);

                final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                if (sharedPref.getBoolean("onetime", true)) {
                    if (hasHomeActivity(this)) {
                        showHomeGuideDialog();
                    }
                    final SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("onetime", false);
                    editor.commit();
                }
            } else if (!(Boolean) newValue) {
                // Turning the lock off only disables LockHomeActivity here.
                final PackageManager pm = getPackageManager();
                final ComponentName defaultLockHome = new ComponentName(this, LockHomeActivity.class);
                final int state = pm.getComponentEnabledSetting(defaultLockHome);
                if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    pm.setComponentEnabledSetting(defaultLockHome,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
            }
        }

        return false;
    }

    /**
     * The lock home preference opens LockHomeSettingActivity, and the feedback preference creates
     * a c_2 for this activity and calls d on it; false is returned in both cases, leaving default
     * click handling in place.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {

        if (lockHomePreference == preference) {
            if (lockHomePreference == preference) {
                final Intent intent = new Intent();
                intent.setClass(this, LockHomeSettingActivity.class);
                startActivity(intent);
            }
        } else if (feedbackPreference == preference) {

            new c_2(this).d();
        }

        return false;
    }

    /**
     * After the user confirmed the guide dialog and came back with no default Home set, shows the
     * follow-up dialog in the layout that matches the locale, then clears the flag; while a
     * default Home still exists the flag stays set and the check repeats on the next resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // hasHomeActivity is evaluated first, so it runs on every resume and refreshes
        // homePackageName whenever a default Home exists, even when the flag is false.
        if (!hasHomeActivity(this) && showHomeDialog) {
            if (Locale.getDefault().getLanguage().toString().equals("en")) {
                View layout = View.inflate(this, LayoutRes.homeResumeDialogEnglish, null);
                final Dialog alertDialog = new Dialog(this, StyleRes.dialogTheme);
                alertDialog.setContentView(layout);
                alertDialog.show();
                layout.findViewById(IdRes.cancelButton)
                        .setOnClickListener(
                                new SettingResumeCancelClickListener(this, alertDialog));
                layout.findViewById(IdRes.confirmButton)
                        .setOnClickListener(
                                new SettingResumeConfirmClickListener(this, alertDialog));
            } else {
                View layout = View.inflate(this, LayoutRes.homeResumeDialog, null);
                final Dialog alertDialog = new Dialog(this, StyleRes.dialogTheme);
                alertDialog.setContentView(layout);
                alertDialog.show();
                layout.findViewById(IdRes.cancelButton)
                        .setOnClickListener(
                                new SettingResumeDismissClickListener(this, alertDialog));
                layout.findViewById(IdRes.confirmButton)
                        .setOnClickListener(
                                new SettingResumeAcceptClickListener(this, alertDialog));
            }

            showHomeDialog = false;
        }

        a_2.b(this);

    }
}
