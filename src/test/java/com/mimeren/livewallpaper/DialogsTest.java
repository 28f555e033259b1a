/*
 * Exercises the engine install and update dialogs, the help icon on MainActivity that chooses
 * between them, the needToUpdate version rule, and AdTuiaWebViewActivity's web view. Each test
 * instance subscribes to the default EventBus for Boolean events between setUp and tearDown, so
 * posted collects what a dialog sends when its back button is tapped. The tests use this to check
 * that only dialogs started with isDetail post. Engine state is faked in two places: installEngine
 * sets the installed package version, and storeEngine writes the latest version info into
 * EngineUpdateManager.
 */
package com.mimeren.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mimeren.livewallpaper.activity.AdTuiaWebViewActivity;
import com.mimeren.livewallpaper.activity.DialogActivity;
import com.mimeren.livewallpaper.activity.MainActivity;
import com.mimeren.livewallpaper.activity.UpDialogActivity;
import com.mimeren.livewallpaper.resources.UpdateInfoBean;
import com.mimeren.livewallpaper.utils.UpdateChecker;
import com.raldeza.livewallpaper.EngineUpdateManager;
import com.raldeza.livewallpaper.ServicesManager;
import com.raldeza.livewallpaper.detail.view.SimpleDetailHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * The engine dialogs (help icon, DialogActivity, UpDialogActivity), the web page, and
 * the needToUpdate rule they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a fresh instance for each test, so this starts empty every time.
     */
    private final List<Boolean> posted = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        Host.reset();
        app = RuntimeEnvironment.getApplication();
        // The default EventBus is process-wide, so registering here must be paired with unregister
        // in tearDown. Otherwise earlier instances would keep receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every Boolean posted on the default bus while this instance is registered.
     */
    @Subscribe
    public void onEvent(Boolean value) {
        posted.add(value);
    }

    @Test
    public void helpIconOpensInstallDialogOrUpdateDialogForOlderEngine() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Waits until the latest engine version, 2.0.1, is known to EngineUpdateManager; the help
        // icon compares the installed engine against it.
        Host.waitFor(() -> "2.0.1".equals(EngineUpdateManager.getInstance().getVersionNo()));
        View help = main.findViewById(R.id.guideMain);
        // With no engine installed the help icon opens the install dialog. An older 1.9.9 opens
        // the update dialog, and an equal 2.0.1 goes back to the install dialog.
        tap(help);
        assertEquals(DialogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        installEngine("1.9.9");
        tap(help);
        assertEquals(UpDialogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        installEngine("2.0.1");
        tap(help);
        assertEquals(DialogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Destroys the activity so it does not stay alive into later tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void dialogInstallOpensDownloadPageOrSaysLatestAndBackPostsOnlyForDetail() {
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
        // Launched without isDetail and with no manufacturer set, the phone-model text is empty.
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv_phonemodel)).getText().toString());
        // With no stored engine version, install only toasts and finishes.
        tap(dialog.findViewById(R.id.tv_install));
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());

        // Once a version is stored, install opens the download page in a browser.
        storeEngine("2.0.1");
        dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
        tap(dialog.findViewById(R.id.tv_install));
        Intent page = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://downloads.example/m/plugin.html", page.getDataString());
        assertTrue(dialog.isFinishing());

        dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
        tap(dialog.findViewById(R.id.tv_back));
        assertTrue(dialog.isFinishing());
        // Back on a dialog not started from the detail screen posts nothing.
        assertTrue(posted.isEmpty());

        // With a manufacturer set and isDetail, the dialog shows that maker's lock hint, and back
        // posts a single true.
        ShadowBuild.setManufacturer("Xiaomi");
        Intent fromDetail = new Intent(app, DialogActivity.class).putExtra("isDetail", true);
        dialog = Robolectric.buildActivity(DialogActivity.class, fromDetail).setup().get();
        assertEquals(dialog.getString(R.string.lock_xiaomi), ((TextView) dialog.findViewById(R.id.tv_phonemodel)).getText().toString());
        tap(dialog.findViewById(R.id.tv_back));
        assertTrue(dialog.isFinishing());
        assertEquals(1, posted.size());
        assertTrue(posted.get(0));
    }

    @Test
    public void updateDialogDownloadsEnginePackageAndBackPostsForDetail() {
        installEngine("2.0.0");
        storeEngine("2.0.1");
        UpDialogActivity up = Robolectric.buildActivity(UpDialogActivity.class).setup().get();
        // The message is formatted with the installed and latest versions, in that order.
        assertEquals(up.getString(R.string.screens_up_message, "2.0.0", "2.0.1"),
                ((TextView) up.findViewById(R.id.up_message)).getText().toString());
        tap(up.findViewById(R.id.up_update));
        assertTrue(up.isFinishing());
        // The engine package downloads asynchronously, and the install intent is started on the
        // application once it is saved.
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file takes its name from the last segment of the stored URL.
        assertEquals("livepaper-engine.apk", new File(install.getData().getPath()).getName());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        assertTrue(posted.isEmpty());

        Intent fromDetail = new Intent(app, UpDialogActivity.class).putExtra("isDetail", true);
        up = Robolectric.buildActivity(UpDialogActivity.class, fromDetail).setup().get();
        tap(up.findViewById(R.id.up_back));
        assertTrue(up.isFinishing());
        assertEquals(1, posted.size());
        assertTrue(posted.get(0));
    }

    @Test
    public void needToUpdatePadsTheShorterVersionAndComparesEachPartAsANumber() {
        // The shorter version is padded with zeros, so "1.2" against "1.2.1" compares 1.2.0 with
        // 1.2.1 and asks for an update.
        assertTrue(UpDialogActivity.needToUpdate("1.2", "1.2.1"));
        assertTrue(UpDialogActivity.needToUpdate("0", "2.0.1"));
        assertFalse(UpDialogActivity.needToUpdate("2.0.1", "2.0.1"));
        assertFalse(UpDialogActivity.needToUpdate("1.8.0", "1.7.5"));
        assertFalse(UpDialogActivity.needToUpdate("2.0.1", "0"));
        // Parts compare as numbers: 10 against 9 needs no update, where a text comparison would
        // rank "10" below "9".
        assertFalse(UpDialogActivity.needToUpdate("1.10", "1.9"));
        assertTrue(UpDialogActivity.needToUpdate("1.9", "1.10"));
        assertTrue(UpdateChecker.needToUpdate("1.7.5", "1.8.0"));
        assertFalse(UpdateChecker.needToUpdate("1.7.5", "1.7.5"));
        assertTrue(UpdateChecker.needToUpdate("1.7.9", "1.7.10"));
        // UpDialogActivity, UpdateChecker and SimpleDetailHolder each keep their own needToUpdate,
        // checked here against the same rule.
        assertTrue(SimpleDetailHolder.needToUpdate("2.0.9", "2.0.10"));
    }

    @Test
    public void webPageLoadsUrlAndBackWalksHistoryFirst() {
        Intent open = new Intent(app, AdTuiaWebViewActivity.class).putExtra("url", "http://www.livepaper.example/m/feedback");
        Activity web = Robolectric.buildActivity(AdTuiaWebViewActivity.class, open).setup().get();
        WebView page = (WebView) ((android.view.ViewGroup) web.findViewById(R.id.container_framelayout)).getChildAt(0);
        assertEquals("http://www.livepaper.example/m/feedback", shadowOf(page).getLastLoadedUrl());
        // Two history entries let the web view go back once. The first back calls goBack and keeps
        // the activity; the second, with nothing left, finishes it.
        shadowOf(page).pushEntryToHistory("http://www.livepaper.example/m/feedback");
        shadowOf(page).pushEntryToHistory("http://www.livepaper.example/m/feedback/form");
        pressBack(web);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(web.isFinishing());
        pressBack(web);
        assertTrue(web.isFinishing());

        // Without a url extra, the activity loads its default page.
        web = Robolectric.buildActivity(AdTuiaWebViewActivity.class).setup().get();
        page = (WebView) ((android.view.ViewGroup) web.findViewById(R.id.container_framelayout)).getChildAt(0);
        assertEquals("http://portal.example/", shadowOf(page).getLastLoadedUrl());
    }

    private void installEngine(String versionName) {
        PackageInfo engine = new PackageInfo();
        // Uses the package name the app checks for, so the help icon and dialogs see this version
        // as the installed engine.
        engine.packageName = ServicesManager.engineApp;
        engine.versionName = versionName;
        shadowOf(app.getPackageManager()).installPackage(engine);
    }

    private static void storeEngine(String versionNo) {
        // The JSON is built by concatenation, so versionNo must not contain quotes. The URL points
        // at the test server, where the update dialog downloads the engine package.
        EngineUpdateManager.getInstance().writeVersionInfo(new Gson().fromJson("{\"versionNo\":\"" + versionNo
                + "\",\"url\":\"" + Host.server().baseUrl() + "apk/livepaper-engine.apk\"}", UpdateInfoBean.class));
    }

    /**
     * Idles the main looper so the effects of the tap are visible before asserting.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Activity handles back on the key-up that follows a tracked key-down, so both events are
     * sent.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
