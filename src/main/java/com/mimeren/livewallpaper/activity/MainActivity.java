/*
 * Main screen with four bottom tabs driving a non-swipeable ViewPager, plus native express ad
 * loading and local broadcast handling. onCreate requests 20 ads, registers a receiver for
 * wallpaper add and delete actions, then builds the adapter, links the tab bar, and sets custom
 * tab views. The receiver forwards added or deleted file URLs to the first tab's HotFragment and
 * changes the icon of tab 2. Loaded ads are rendered, detached from any parent, and posted as a
 * sticky ListBean when SplashActivity.gdtOnOffAd is set. onResume shows or hides a floating view
 * by the installed plugin version, and onDestroy unregisters the receiver, clears the static
 * instance, and destroys the current ad view.
 */
package com.mimeren.livewallpaper.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mimeren.livewallpaper.Module.hot.HotFragment;
import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.adapter.MainTabAdapter;
import com.mimeren.livewallpaper.resources.ListBean;
import com.mimeren.livewallpaper.utils.PreferencesUtil;
import com.mimeren.livewallpaper.views.NoScrollViewPager;
import com.raldeza.livewallpaper.EngineUpdateManager;
import com.raldeza.livewallpaper.HTContentProvider;
import com.raldeza.livewallpaper.HTParamesProcessor;
import com.raldeza.livewallpaper.ServicesManager;
import com.raldeza.livewallpaper.SharedPreferencesUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {
    private static final String TAG = "MainActivity";
    @BindView(R.id.viewPager)
    NoScrollViewPager viewPager;
    private FragmentPagerAdapter mAdapter;
    @BindView(R.id.tabLayout_bottom)
    TabLayout tabLayout_bottom;
    @BindView(R.id.show)
    FrameLayout show;

    @BindView(R.id.show2)
    FrameLayout show2;
    @BindView(R.id.show3)
    FrameLayout show3;


    @BindView(R.id.show4)
    FrameLayout show4;
    @BindView(R.id.show5)
    FrameLayout show5;




    @BindView(R.id.show6)
    FrameLayout show6;
    @BindView(R.id.show7)
    FrameLayout show7;

    @BindView(R.id.show8)
    FrameLayout show8;
    @BindView(R.id.show9)
    FrameLayout show9;
    @BindView(R.id.show10)
    FrameLayout show10;

    /**
     * Static reference to the latest created instance, kept so other classes can reach the tab bar
     * and pager; cleared when that instance is destroyed.
     */
    public static MainActivity myMainActivity;
    @BindView(R.id.guideMain)
    TextView guideMain;
    /**
     * Shown or hidden in onResume according to the installed plugin version.
     */
    private FrameLayout flisHide = null;
    private LocalBroadcastManager localBroadcastManager;
    @BindView(R.id.adContainer)
    FrameLayout adContainer;
    /**
     * Created once by refreshAd and reused; nativeExpressADView holds the last ad delivered by
     * onADLoaded.
     */
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Requests 20 ads; results arrive later through the listener methods below.
        refreshAd(20);
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        // Local broadcasts only, so these actions reach this receiver only from within the app's
        // own process.
        intentFilter.addAction("com.mimeren.wallpaper.ACTION_ADD");
        intentFilter.addAction("com.mimeren.wallpaper.ACTION_DELETE");
        localBroadcastManager.registerReceiver(receiver, intentFilter);
        super.onCreate(savedInstanceState);

        flisHide = findViewById(R.id.fab_isHide);

        mAdapter = new MainTabAdapter(this);
        viewPager.setAdapter(mAdapter);
        tabLayout_bottom.setupWithViewPager(viewPager);
        // A limit of 3 keeps every page alive with four tabs: from tab 0, tabs 1 to 3 are all
        // within 3 pages.
        viewPager.setOffscreenPageLimit(3);//缓存4个Tab
        myMainActivity = this;

        initTab();// 底部选择栏按钮
    }

    private void refreshAd(int count) {
        if (nativeExpressAD == null) {
            nativeExpressAD = new NativeExpressAD(this, getMyADSize(), "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        }
        nativeExpressAD.loadAD(count);
    }

    private ADSize getMyADSize() {
        // Width -1 and height 318 are passed unchanged to the ad SDK.
        return new ADSize(-1,318);

    }


    public NoScrollViewPager getViewPager() {
        return viewPager;
    }

    public static MainActivity getMyMainActivity() {
        return myMainActivity;
    }

    /**
     * 初始化底部选择栏按钮
     */
    private void initTab() {
        // Requires at least four pages from the adapter; getTabAt returns null for an index past
        // the end.
        tabLayout_bottom.getTabAt(0).setCustomView(R.layout.tab_hot);
        tabLayout_bottom.getTabAt(1).setCustomView(R.layout.tab_category);
        tabLayout_bottom.getTabAt(2).setCustomView(R.layout.tab_mine);
        tabLayout_bottom.getTabAt(3).setCustomView(R.layout.tab_settings);
        tabLayout_bottom.getTabAt(0).getCustomView().setSelected(true);//默认选中热门榜
        // Returns false so the touch still reaches the tab and selects it; the listener only swaps
        // the icon of tab 2.
        tabLayout_bottom.getTabAt(2).getCustomView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setTab(R.drawable.selector_tab_mine);
                return false;
            }
        });
    }
    /**
     * Changes the icon of tab 2 by finding iv_local inside its tab view, which getTabView reads by
     * reflection.
     */
    public void setTab(int resid){
        View tabView = getTabView(2,tabLayout_bottom);
        ImageView iv = tabView.findViewById(R.id.iv_local);
        iv.setImageResource(resid);
    }

    /**
     * Marks tab 0's custom view selected and selects that tab, which also moves the linked pager.
     */
    public void setHome(){
        tabLayout_bottom.getTabAt(0).getCustomView().setSelected(true);
        tabLayout_bottom.getTabAt(0).select();//默认选中热门榜
    }

    /**
     * Reads the "view" field of TabLayout.Tab (support 28; older versions named it "mView") by
     * reflection. The result depends on the support library keeping that field name.
     */
    public View getTabView(int currentPosition, TabLayout tabLayout) {
        View view = null;
        TabLayout.Tab tabAt = tabLayout.getTabAt(currentPosition);
        Field mViewField = null;
        try {
            mViewField = TabLayout.Tab.class.getDeclaredField("view");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        mViewField.setAccessible(true);
        try {
            view = (View) mViewField.get(tabAt);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return view;
    }



    /**
     * Each action reads its file URL from an extra (":added" or ":deleted") and passes it to the
     * HotFragment returned for position 0.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.mimeren.wallpaper.ACTION_ADD")) {//下载完成
                String fileURL = intent.getExtras().getString(":added");
                HotFragment hfm = (HotFragment) ((MainTabAdapter) viewPager.getAdapter()).getItem(0);
                hfm.addDownload(fileURL);
                // Stores "firstts" as 1 only on the first download, when the stored value is still
                // 0.
                int ts = SharedPreferencesUtil.getSharedPreferences().getInt("firstts", 0);
                Log.i("cyh222", ts + "");
                if (ts == 0) {
                    SharedPreferencesUtil.write("firstts", 1);
                }
                // After a download, tab 2 shows the tabbar_notselect_local image.
                setTab(R.mipmap.tabbar_notselect_local);
            } else if (action.equals("com.mimeren.wallpaper.ACTION_DELETE")) {//主动删除壁纸
                // Only the delete path checks for a missing adapter before using it.
                if (viewPager.getAdapter() != null) {
                    String fileURL = intent.getExtras().getString(":deleted");
                    HotFragment hfm = (HotFragment) ((MainTabAdapter) viewPager.getAdapter()).getItem(0);
                    hfm.deleteDownload(fileURL);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered in onCreate and is removed here so the local broadcast
        // manager does not keep this activity alive; nor do the static field and the ad view.
        localBroadcastManager.unregisterReceiver(receiver);
        if (myMainActivity == this) {
            myMainActivity = null;
        }
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    /**
     * Writes the same hasVoice flag to the HTContentProvider URI and to SharedPreferences, so
     * readers of either source see the value.
     */
    private void setVoice(boolean hasVoice) {
        ContentResolver cr = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(HTParamesProcessor.ParamesField.hasVoice.name(), hasVoice);
        cr.insert(HTContentProvider.uri, values);
        SharedPreferencesUtil.write(HTParamesProcessor.ParamesField.hasVoice.name(), hasVoice);

    }

    //进入帮助界面
    @OnClick(R.id.guideMain)
    public void helpLock() {
        showHelp();
    }

    /**
     * 帮助提示界面
     */
    private void showHelp() {
        String clientVersion = ServicesManager.getInstalledAppsVersion(this);
        String downloadVersion = EngineUpdateManager.getInstance().getVersionNo();
        // An update with version "0" opens DialogActivity, an update with any other version opens
        // UpDialogActivity, and no update opens DialogActivity.
        if (UpDialogActivity.needToUpdate(clientVersion, downloadVersion)) {
            if (clientVersion.equals("0")) {
                startActivity(new Intent(this, DialogActivity.class));
            }else {
                startActivity(new Intent(this, UpDialogActivity.class));
            }
        }else{
            startActivity(new Intent(this, DialogActivity.class));
        }
        // Called after startActivity so the dialog animations apply to that transition.
        overridePendingTransition(R.anim.activity_dialog_close_enter,R.anim.activity_dialog_close_exit);
    }

    @Override
    protected void onResume() {
        // Runs only while getFlag is false; the net effect is that the view is visible when the
        // installed version is "0" and invisible for any other version.
        if (!EngineUpdateManager.getInstance().getFlag()) {
            flisHide.setVisibility(View.VISIBLE);

            System.out.println("cyh ======= " + ServicesManager.getInstalledAppsVersion(this));
            if (!"0".equals(ServicesManager.getInstalledAppsVersion(this))) {

                flisHide.setVisibility(View.INVISIBLE);

            }
            if ("0".equals(ServicesManager.getInstalledAppsVersion(this))) {
                flisHide.setVisibility(View.VISIBLE);
            }
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void beginProcess() {
        // Applies the stored sound-effect preference through setVoice.
        setVoice(PreferencesUtil.getSoundEffect(mContext));
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.e(TAG, String.format("onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Destroys the previous ad view before the field is replaced by the new batch.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        // Each ad is rendered; afterwards the field holds the last ad in the list.
        for (int i = 0; i < list.size(); i++) {
            nativeExpressADView = list.get(i);
            nativeExpressADView.render();
        }
        List<NativeExpressADView> mData = new ArrayList<>();
        // Detaches each ad from any parent it already has so it can be added to another container.
        for (int i = 0; i < list.size(); i++) {
            NativeExpressADView ad = list.get(i);
            ViewGroup parent = (ViewGroup) ad.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            mData.add(ad);
        }
        /** 发送对象 */
        if (SplashActivity.gdtOnOffAd){
            EventBus.getDefault().postSticky(new ListBean(list));
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "onADClicked");

    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.e(TAG, "onADClosed");
        // A closed ad is rendered and then destroyed at once.
        adView.render();
        adView.destroy();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.e(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }
}
