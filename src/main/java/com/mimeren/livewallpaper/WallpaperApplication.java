/*
 * Application entry point that sets up the app's libraries, database and Realm at startup and then
 * tracks moves between foreground and background. Lifecycle callbacks and onTrimMemory share the
 * static state and timestamps. A stop while the app is not on top, or a UI-hidden or background
 * trim, marks the app as gone to background, and the next resumed activity turns that into a
 * back-to-front return. On such a return, canShowAd decides whether to relaunch the splash screen.
 * A list of live activities lets quit finish them all before ending the process.
 */
package com.mimeren.livewallpaper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.mimeren.livewallpaper.activity.MainActivity;
import com.mimeren.livewallpaper.activity.SplashActivity;
import com.mimeren.livewallpaper.bean.HotWord;
import com.mimeren.livewallpaper.db.DBHelper;
import com.mimeren.livewallpaper.utils.AppUtils;
import com.mimeren.livewallpaper.utils.DensityHelper;
import com.mimeren.livewallpaper.utils.SystemUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.microstack.engine.client.DaemonClient;
import com.microstack.engine.daemon.aidl.AppInfo;
import com.orhanobut.logger.Logger;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.rx.RealmObservableFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class WallpaperApplication extends MultiDexApplication {

    /**
     * Filled from the analytics channel in onCreate and null until then.
     */
    public static String ChannelName;

    public static final int STATE_NORMAL = 0;//正常状态
    public static final int STATE_BACK_TO_FRONT = 1;//从后台进入前台
    public static final int STATE_FRONT_TO_BACK = 2;//从前台进入后台
    /**
     * Written by onActivityStopped, onActivityResumed and onTrimMemory, and read by canShowAd; it
     * only ever holds one of the three STATE_ constants.
     */
    private static int sAppState = STATE_NORMAL;
    /**
     * Wall-clock milliseconds; canShowAd compares the gap between this and frontToBackTime.
     */
    private static long backToFrontTime;
    private static long frontToBackTime;
    private static WallpaperApplication instance;

    /**
     * The instance is assigned partway through onCreate, so this returns null before that point.
     */
    public static WallpaperApplication getInstance() {
        return instance;
    }

    /**
     * Activities in creation order, added on create and removed on destroy; quit finishes every
     * entry.
     */
    private List<Activity> runningActivities = new ArrayList<>();
    /**
     * Created along with the Application, so it posts to the main thread's looper.
     */
    private Handler handler = new Handler();

    private Application.ActivityLifecycleCallbacks callbacks;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files before onCreate, so classes outside the main dex resolve
        // during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ChannelName = AnalyticsConfig.getChannel(this);
        new DensityHelper(this, 750).activate();
        x.Ext.init(this);
        x.Ext.setDebug(BuildConfig.DEBUG); // 是否输出debug日志
        Fresco.initialize(this);
        Logger.init("Dolphin").methodOffset(3);
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.livepaper.example/m", "email,direct_messages_read,direct_messages_write," +
                "friendships_groups_read,friendships_groups_write," +
                "statuses_to_me_read,follow_app_official_microblog," + "invitation_write"));
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this,
                AppUtils.getMetaDataValue(this, "UMENG_APPKEY"),
                AppUtils.getMetaDataValue(this, "UMENG_CHANNEL")));
        MobclickAgent.onEvent(this, "1");
        DBHelper.getInstance().initDBHelper(this);
        instance = this;
        initRealm();
        Realm.init(getApplicationContext());
        /**
         * 守护进程
         */
        AppInfo appInfo = new AppInfo();
        appInfo.setClientId("app_1");
        appInfo.setWakeup(false);
        appInfo.setPackageName("");
        appInfo.setClassName("");
        // Binds to the daemon service with wakeup turned off, empty package and class names, and a
        // new local Binder.
        DaemonClient daemonClient = new DaemonClient(getApplicationContext(), appInfo, new Binder());
        daemonClient.bindService();


        // Records live activities for quit and turns each stop and resume pair into app-state
        // transitions.
        callbacks = new ActivityLifecycleCallbacks() {
            int front_activities = 0;

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                runningActivities.remove(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                runningActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                front_activities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                front_activities--;
                // A stop while another app is on top counts as leaving; a stop during a switch
                // inside the app keeps the state normal.
                if (!SystemUtils.isCurAppTop(activity)) {
                    sAppState = STATE_FRONT_TO_BACK;
                    frontToBackTime = System.currentTimeMillis();
                    stoppedInBackground = true;
                } else {
                    sAppState = STATE_NORMAL;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.i("cyh22", "99999999999999-------");
                // The splash path runs only when onTrimMemory set background or onActivityStopped
                // set stoppedInBackground; both are cleared here so one return triggers at most
                // once.
                if (!background && !stoppedInBackground) {
                    sAppState = STATE_NORMAL;
                } else {
                    background = false;
                    stoppedInBackground = false;
                    sAppState = STATE_BACK_TO_FRONT;
                    backToFrontTime = System.currentTimeMillis();
                    // NEW_TASK is required because startActivity is called on the Application
                    // rather than on the activity; the back2front extra marks this launch as a
                    // return.
                    if (canShowAd()) {
                        Intent intent = new Intent(activity, SplashActivity.class);
                        intent.putExtra("back2front", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
        };
        registerActivityLifecycleCallbacks(callbacks);
    }

    public void quit() {
        // An indexed loop is fine here because finish only schedules destruction, so
        // onActivityDestroyed removes entries later and not during this loop.
        for (int i = 0; i < runningActivities.size(); i++) {
            runningActivities.get(i).finish();
        }
        try {
            // Resets the wallpaper to the system default; an IOException is only printed, and the
            // exit still goes ahead.
            clearWallpaper();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.exit(0);
        Process.killProcess(Process.myPid());
    }

    private void initRealm() {
        Realm.init(WallpaperApplication.this);
        // With deleteRealmIfMigrationNeeded, a schema change drops the existing dol.realm data
        // instead of migrating it; rxFactory enables RxJava observables on queries.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name("dol.realm")
                .schemaVersion(1)  // 版本号
                .rxFactory(new RealmObservableFactory())
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
    }

    public boolean isNetworkReachable() {
        Context context = getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);// 获取网络状态管理器
        NetworkInfo ni = cm.getActiveNetworkInfo();// 通过网络状态管理器得到网络信息对象
        boolean isReachable = false;
        // A null active network counts as unreachable; otherwise the network must be both
        // connected and available.
        if (ni != null && ni.isConnected() && ni.isAvailable()) {
            isReachable = true;
        }
        return isReachable;
    }

    public void restartApp() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The launch request reaches the system before the process is killed, so MainActivity
        // starts in a fresh process.
        Process.killProcess(Process.myPid());
    }

    public Handler getHandler() {
        return handler;
    }

    public static boolean checkApkExist(Context context, String packageName) {
        // Null or empty names return false without querying the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return applicationInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Set by onTrimMemory and cleared by the next onActivityResumed.
     */
    private boolean background;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Other trim levels leave background unchanged, but the branch below still applies it, so
        // a later low-memory trim after a UI-hidden trim stamps frontToBackTime again.
        if (level == TRIM_MEMORY_UI_HIDDEN || level == TRIM_MEMORY_BACKGROUND) {
            background = true;
        } else if (level == TRIM_MEMORY_COMPLETE) {
            if (SystemUtils.isCurAppTop(this))
                background = false;
            else
                background = true;
        }
        if (background) {
            frontToBackTime = System.currentTimeMillis();
            sAppState = STATE_FRONT_TO_BACK;
        } else {
            sAppState = STATE_NORMAL;
        }
    }

    /**
     * Set when an activity stops while the app is not on top, and cleared together with background
     * on resume.
     */
    private boolean stoppedInBackground;
    private List<HotWord> hotWordsEx = new ArrayList<>();

    private Runnable exitRunnable = () -> {
        for (Activity activity : runningActivities) {
            activity.finish();
        }
    };

    /**
     * Returns the stored list itself, so changes made by callers alter the shared state.
     */
    public List<HotWord> getHotWordsEx() {
        return hotWordsEx;
    }

    public void setHotWordsEx(List<HotWord> hotWordsEx) {
        // Replaces the reference; a null argument is stored as it is.
        this.hotWordsEx = hotWordsEx;
    }

    public static boolean canShowAd() {
        // Example: leaving at 1,000 ms and returning at 12,500 ms gives 11,500, which is more than
        // 10,000, so the result is true; returning at 9,000 ms gives 8,000 and the result is
        // false.
        return sAppState == STATE_BACK_TO_FRONT && backToFrontTime - frontToBackTime > 10 * 1000;
    }
}
