package com.mimeren.livewallpaper.activity;

import android.content.Intent;
import android.os.Handler;

import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.WallpaperApplication;
import com.mimeren.livewallpaper.bean.EngeenUpdateBean;
import com.mimeren.livewallpaper.bean.HotWord;
import com.mimeren.livewallpaper.bean.OnOffAdBean;
import com.mimeren.livewallpaper.net.NetworkUtil;
import com.mimeren.livewallpaper.utils.NextObserver;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * Launcher screen. It loads the on/off-ad switch, the engine info and the hot words, then opens
 * MainActivity once all three requests have ended, failed ones included. Started with the
 * "back2front" extra it only shows itself briefly and returns to the app.
 */
public class SplashActivity extends BaseActivity {
    /**
     * Whether the server allows the GDT ads; MainActivity only passes loaded ads on when true.
     */
    public static boolean gdtOnOffAd;
    /**
     * Engine info from the server; null until it has loaded.
     */
    public static EngeenUpdateBean engeenUpdateBeanEx;
    /**
     * This must equal the number of EndObserver subscriptions below. With a higher count
     * MainActivity is never opened; with a lower one it opens before all requests end.
     */
    private static final int REQUEST_COUNT = 3;
    private static final long BACK_TO_FRONT_DELAY = 1500;
    private int endedRequests;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void beginProcess() {
        if (getIntent().getBooleanExtra("back2front", false)) {
            // No request is made on this path, so requestEnded never runs and MainActivity is not
            // started.
            new Handler().postDelayed(this::finish, BACK_TO_FRONT_DELAY);
            return;
        }
        NetworkUtil.getOnOffAd()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new EndObserver<OnOffAdBean>() {
                    @Override
                    public void onNext(OnOffAdBean onOffAdBean) {
                        // The status is nullable; only an explicit true switches the ads on.
                        gdtOnOffAd = Boolean.TRUE.equals(onOffAdBean.getStatus());
                    }
                });
        NetworkUtil.getEngeenUpdate()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new EndObserver<EngeenUpdateBean>() {
                    @Override
                    public void onNext(EngeenUpdateBean engeenUpdateBean) {
                        // The field stays null when the request fails.
                        engeenUpdateBeanEx = engeenUpdateBean;
                    }
                });
        NetworkUtil.getHotWords()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new EndObserver<List<HotWord>>() {
                    @Override
                    public void onNext(List<HotWord> hotWords) {
                        WallpaperApplication.getInstance().setHotWordsEx(hotWords);
                    }
                });
    }

    private void requestEnded() {
        endedRequests++;
        // Each request ends once, through either onError or onComplete, so the count reaches 3
        // exactly once and MainActivity starts a single time.
        if (endedRequests == REQUEST_COUNT) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Counts its request as ended on completion or on error.
     */
    private abstract class EndObserver<T> extends NextObserver<T> {
        @Override
        public void onError(Throwable e) {
            requestEnded();
        }

        @Override
        public void onComplete() {
            requestEnded();
        }
    }
}
