/*
 * Checks the launch path and the rules for returning from the background under Robolectric. launch
 * builds SplashActivity, waits for the activity it starts and builds MainActivity from that same
 * intent; HotTest reuses launch and gesture. The return tests advance the main looper clock, which
 * the application's own time readings follow, and then check whether resuming MainActivity starts
 * SplashActivity. After 11 seconds away a back2front splash opens; after 9 seconds nothing does.
 * Time away counts both after onTrimMemory with TRIM_MEMORY_UI_HIDDEN and when the process reports
 * IMPORTANCE_CACHED.
 */
package com.mimeren.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimeren.livewallpaper.activity.MainActivity;
import com.mimeren.livewallpaper.activity.SplashActivity;
import com.mimeren.livewallpaper.resource.SubsectionResources;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** WallpaperApplication is instrumented so that its System.currentTimeMillis follows the looper clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mimeren.livewallpaper.WallpaperApplication")
public class LaunchTest {
    @Before
    public void setUp() {
        Host.reset();
    }

    /** Starts the launcher activity and returns the MainActivity it opens. */
    static MainActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume the
        // intent read on the next line.
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // MainActivity is built from the splash's own intent, so any extras it carries reach main.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static void gesture(View view, float dx, float dy) {
        // All events share the down time t; the moves come 10 ms apart and the up comes at 60 ms.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five even steps: with dy = 600 the moves reach y + 120, 240, 360, 480 and 600. A dx
            // and dy of zero make the gesture a tap.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // One second of looper time lets flings, page settling and tab animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void launcherLoadsServerInfoAndOpensMainWithFourTabs() {
        // The statics are set to the opposite of what launch should leave, so the asserts below
        // prove the launch wrote them.
        SplashActivity.engeenUpdateBeanEx = null;
        SplashActivity.gdtOnOffAd = true;
        MainActivity main = launch();
        assertEquals("2.0.1", SplashActivity.engeenUpdateBeanEx.getEngineversion());
        assertFalse(SplashActivity.gdtOnOffAd);
        assertEquals(5, WallpaperApplication.getInstance().getHotWordsEx().size());

        TabLayout tabs = main.findViewById(R.id.tabLayout_bottom);
        ViewPager pager = main.findViewById(R.id.viewPager);
        String[] labels = {"热门", "分类", "我的", "设置"};
        assertEquals(labels.length, tabs.getTabCount());
        for (int i = 0; i < labels.length; i++) {
            // Child 1 of each tab's custom view is its label.
            TextView label = (TextView) ((ViewGroup) tabs.getTabAt(i).getCustomView()).getChildAt(1);
            assertEquals(labels[i], label.getText().toString());
        }
        assertTrue(tabs.getTabAt(0).getCustomView().isSelected());

        // A left swipe across 80% of the pager's width leaves it on page 0; the pager does not
        // change page on a swipe.
        gesture(pager, -pager.getWidth() * 0.8f, 0);
        assertEquals(0, pager.getCurrentItem());
        // Tabs are tapped from 3 down to 1, so each tap moves the pager to a different page. The
        // tap goes to the tab view that holds the custom view.
        for (int i = 3; i >= 1; i--) {
            gesture((View) tabs.getTabAt(i).getCustomView().getParent(), 0, 0);
            assertEquals(i, pager.getCurrentItem());
        }
    }

    @Test
    public void serverDownStillOpensMainWithEmptyHot() throws Exception {
        int port;
        // Binding port 0 picks a free port. Closing the socket leaves nothing listening there, so
        // every request to it fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("livepaper.host", "http://127.0.0.1:" + port + "/");
        try {
            MainActivity main = launch();
            View empty = main.findViewById(R.id.ContentEmpty);
            Host.waitFor(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, main.findViewById(R.id.content_fl).getVisibility());
            assertEquals(0, WallpaperApplication.getInstance().getHotWordsEx().size());
        } finally {
            // Host.server sets livepaper.host only when it first starts the server, so the setting
            // is restored here for the tests that follow.
            System.setProperty("livepaper.host", Host.server().baseUrl());
        }
    }

    @Test
    public void returnAfterMoreThanTenSecondsShowsSplashThenBack() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Eleven seconds away, past the ten-second limit.
        Intent intent = leaveAndReturn(main, app, 11);
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("back2front", false));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertFalse(splash.isFinishing());
        // The back2front splash finishes within 1.5 seconds of looper time and starts no activity,
        // leaving MainActivity beneath it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // An immediate pause and resume, with no time away, starts nothing.
        main.pause().resume();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void returnRulesTenSecondsAndLeavingWithoutTrimMemory() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Nine seconds away, under the limit, starts nothing.
        assertNull(leaveAndReturn(main, app, 9));

        // This time onTrimMemory is not called; the app's process reports IMPORTANCE_CACHED
        // instead, and 11 seconds away still brings up the splash.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        main.restart().resume();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
    }

    private static Intent leaveAndReturn(ActivityController<MainActivity> main, Application app, int seconds) {
        // Clears earlier intents, so the return value is only what the resume started, or null.
        shadowOf(app).clearNextStartedActivities();
        main.pause().stop();
        // TRIM_MEMORY_UI_HIDDEN is what the platform sends once the app's last visible UI has
        // gone.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Advances the looper clock, which the instrumented application reads as its current time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        main.restart().resume();
        return shadowOf(app).getNextStartedActivity();
    }
}
