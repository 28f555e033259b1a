/*
 * Each test opens the Settings page through openSettings, which builds MainActivity, keeps its
 * ActivityController and switches the bottom tabs to page 3. Clicks go through click or tap, which
 * drain the main looper so work posted by a click finishes before assertions run. Started
 * activities are read from Robolectric's queues: main's for in-activity starts, the application's
 * for the installer. Host.server() supplies the app version the update check compares against;
 * tearDown restores it to 1.7.5 and destroys the activity after every test.
 */
package com.mimeren.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimeren.livewallpaper.activity.AdTuiaWebViewActivity;
import com.mimeren.livewallpaper.activity.DialogActivity;
import com.mimeren.livewallpaper.activity.MainActivity;
import com.mimeren.livewallpaper.activity.UpDialogActivity;
import com.mimeren.livewallpaper.utils.AppUtils;
import com.mimeren.livewallpaper.utils.PreferencesUtil;
import com.raldeza.livewallpaper.EngineUpdateManager;
import com.raldeza.livewallpaper.HTParamesProcessor;
import com.raldeza.livewallpaper.ServicesManager;
import com.raldeza.livewallpaper.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Settings tab (tab 3): cache, version, sound, engine component, app update, share,
 * QQ group, Weibo, feedback and the quit confirmation (never confirmed: quit() calls System.exit).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    /**
     * Set only by openSettings and kept so a test can cycle pause and resume and so tearDown can
     * destroy the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        Host.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Undoes the 1.8.0 set by the update test so later tests see 1.7.5 again.
        Host.server().setAppVersion("1.7.5");
        // Null when a test never called openSettings.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void settingsShowVersionClearCacheAndToggleSound() throws IOException {
        // Writes 2048 zero bytes under the app's cache directory; the page shows this as 2048 /
        // 1024 = "2.00K".
        File cached = new File(AppUtils.getAvailableCacheDirPath(app), "thumbs/a.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        openSettings();
        assertEquals("V1.7.5", text(R.id.Setting_VersionInfo));
        assertEquals("2.00K", text(R.id.SEtting_CacheSize));
        click(R.id.Setting_ClearCache);
        assertFalse(cached.exists());
        // Clearing deletes the cached file but keeps its thumbs directory, and the size then reads
        // "0M".
        assertTrue(cached.getParentFile().isDirectory());
        assertEquals("0M", text(R.id.SEtting_CacheSize));

        ImageView voice = main.findViewById(R.id.iv_voice);
        // Sound starts on; each tap flips the icon's selected state and must write the same flag
        // to both PreferencesUtil and the hasVoice key of SharedPreferencesUtil, which are checked
        // one after the other.
        assertTrue(voice.isSelected());
        click(R.id.iv_voice);
        assertFalse(voice.isSelected());
        assertFalse(PreferencesUtil.getSoundEffect(app));
        assertFalse(SharedPreferencesUtil.readBool(HTParamesProcessor.ParamesField.hasVoice.name()));
        click(R.id.iv_voice);
        assertTrue(PreferencesUtil.getSoundEffect(app));
        assertTrue(SharedPreferencesUtil.readBool(HTParamesProcessor.ParamesField.hasVoice.name()));
    }

    @Test
    public void componentStatusFollowsInstalledEngineAndOpensItsDialog() {
        openSettings();
        // Waits until the engine update manager has learned the latest engine version, 2.0.1; the
        // status and click target then depend on the installed engine: none gives the none text
        // and DialogActivity, 2.0.0 gives the update text and UpDialogActivity, 2.0.1 gives the
        // installed text with that version and DialogActivity again.
        Host.waitFor(() -> "2.0.1".equals(EngineUpdateManager.getInstance().getVersionNo()));
        assertEquals(main.getString(R.string.screens_setting_component_none), text(R.id.status_Component));
        assertEquals(DialogActivity.class.getName(), clickAndGetStarted(R.id.component_ll));

        installEngine("2.0.0");
        // Cycling pause and resume gives the page a chance to re-check the installed engine
        // package before the status text is read.
        controller.pause().resume();
        assertEquals(main.getString(R.string.screens_setting_component_update), text(R.id.status_Component));
        assertEquals(UpDialogActivity.class.getName(), clickAndGetStarted(R.id.component_ll));

        installEngine("2.0.1");
        controller.pause().resume();
        assertEquals(main.getString(R.string.screens_setting_component_installed, "2.0.1"), text(R.id.status_Component));
        assertEquals(DialogActivity.class.getName(), clickAndGetStarted(R.id.component_ll));
    }

    @Test
    public void checkUpdateSaysLatestOrOffersNewerVersionAndOpensInstaller() {
        openSettings();
        // With the server at 1.7.5, the version the page shows, the check only toasts and opens no
        // dialog.
        click(R.id.Setting_CheckUpdate);
        Host.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());

        Host.server().setAppVersion("1.8.0");
        click(R.id.Setting_CheckUpdate);
        // After the version is raised, the dialog's message must contain the release notes 修复已知问题;
        // its positive button closes it and starts the install.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.new_version_found), ((TextView) dialog.findViewById(R.id.Dialog_Title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.Dialog_Message)).getText().toString().contains("修复已知问题"));
        tap(dialog.findViewById(R.id.Dialog_Positive));
        assertFalse(dialog.isShowing());
        // The install intent is started from the application context, so it is read from the
        // application's queue, not main's.
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path must name a non-empty Dolphin.apk, so the download has to be
        // finished before the installer starts.
        File apk = new File(install.getData().getPath());
        assertEquals("Dolphin.apk", apk.getName());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void shareLinksFeedbackAndQuitConfirmation() {
        // Registers a package named com.tencent.mm with the shadow package manager; the WeChat
        // friend share then targets that package with text containing 「动态壁纸」.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        openSettings();
        click(R.id.Setting_ShareApp);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(popup.getContentView().findViewById(R.id.Detail_Share_WechatFriend));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("「动态壁纸」"));

        assertTrue(clickAndGetIntent(R.id.Setting_JoinQQGroup).getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));
        assertEquals("http://weibo.com/YOUR_WEIBO_ACCOUNT", clickAndGetIntent(R.id.Setting_FollowWB).getDataString());
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents
        // nothing resolves, so the QQ and Weibo clicks fall back to their toasts; it is turned off
        // again before the feedback click.
        shadowOf(app).checkActivities(true);
        click(R.id.Setting_JoinQQGroup);
        assertEquals(main.getString(R.string.screens_setting_no_qq), ShadowToast.getTextOfLatestToast());
        click(R.id.Setting_FollowWB);
        assertEquals(main.getString(R.string.screens_setting_no_app), ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        // Feedback opens AdTuiaWebViewActivity with the feedback page passed under the "url"
        // extra.
        Intent feedback = clickAndGetIntent(R.id.Setting_Feedback);
        assertEquals(AdTuiaWebViewActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("http://www.livepaper.example/m/feedback", feedback.getStringExtra("url"));

        click(R.id.Setting_Quit);
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        assertEquals(main.getString(R.string.quit_message), ((TextView) quit.findViewById(R.id.Dialog_Message)).getText().toString());
        assertEquals(main.getString(R.string.quit_confirm), ((TextView) quit.findViewById(R.id.Dialog_Positive)).getText().toString());
        // The negative button only dismisses the dialog; the activity must not start finishing.
        tap(quit.findViewById(R.id.Dialog_Negative));
        assertFalse(quit.isShowing());
        assertFalse(main.isFinishing());
    }

    /**
     * The tab's own view handles clicks, so it clicks the parent of tab 3's custom view, then
     * idles and asserts the pager moved to page 3.
     */
    private void openSettings() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TabLayout tabs = main.findViewById(R.id.tabLayout_bottom);
        ((View) tabs.getTabAt(3).getCustomView().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, main.getViewPager().getCurrentItem());
    }

    /**
     * Registers ServicesManager.engineApp with the given versionName; calling it again with the
     * same package name replaces the earlier entry, which is how the component test goes from
     * 2.0.0 to 2.0.1.
     */
    private void installEngine(String versionName) {
        PackageInfo engine = new PackageInfo();
        engine.packageName = ServicesManager.engineApp;
        engine.versionName = versionName;
        shadowOf(app.getPackageManager()).installPackage(engine);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        tap(main.findViewById(id));
    }

    /**
     * Static so it also works on dialog and popup views; idle() runs only tasks already due and
     * does not move the looper clock.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity takes the intent off main's queue, so each call sees only the start
     * caused by this click; the assertion fails when the click started nothing.
     */
    private Intent clickAndGetIntent(int id) {
        click(id);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Only for explicit intents: an intent without a component would throw here.
     */
    private String clickAndGetStarted(int id) {
        return clickAndGetIntent(id).getComponent().getClassName();
    }
}
