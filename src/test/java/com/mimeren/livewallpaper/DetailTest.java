/*
 * Drives the detail screen under Robolectric. setUp builds MainActivity and waits for the Hot list
 * to fill. open taps a row and builds RecyclerDetailActivity from the intent MainActivity started.
 * view and text then reach into one page's card by adapter position. The tests cover preview
 * playback and play counting, downloads (permission, resume, failure, card reuse), setting the
 * wallpaper through the live picker or an engine app, sharing, and the local-file record in
 * DBHelper. Static state shared across tests (Host, SplashActivity.engeenUpdateBeanEx,
 * CurrentWallpaper.current) is reset in setUp before every test.
 */
package com.mimeren.livewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.Gson;
import com.mimeren.livewallpaper.activity.DialogActivity;
import com.mimeren.livewallpaper.activity.MainActivity;
import com.mimeren.livewallpaper.activity.SplashActivity;
import com.mimeren.livewallpaper.activity.UpDialogActivity;
import com.mimeren.livewallpaper.bean.EngeenUpdateBean;
import com.mimeren.livewallpaper.bean.VideoBannerBean;
import com.mimeren.livewallpaper.db.DBHelper;
import com.mimeren.livewallpaper.fragment.RemoteVideoFragment;
import com.mimeren.livewallpaper.net.NetworkUtil;
import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.mimeren.livewallpaper.resources.VideoBean;
import com.mimeren.livewallpaper.utils.PreferencesUtil;
import com.mimeren.rr.R;
import com.raldeza.livewallpaper.HTParamesProcessor;
import com.raldeza.livewallpaper.HTWallpaperService;
import com.raldeza.livewallpaper.SharedPreferencesUtil;
import com.raldeza.livewallpaper.detail.view.RecyclerDetailActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import js.nch.videoplay.VideoPlayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Preview, download, set and share on the detail screen, opened by tapping an item of the Hot list,
 * and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailTest.CurrentWallpaper.class)
public class DetailTest {
    /**
     * next() reads this activity's shadow, yet the tests find intents started by the detail screen
     * there too. Robolectric keeps one queue of started activities for the whole application.
     */
    private MainActivity main;
    /**
     * Row positions here are matched against SubsectionResources.getResource(0) through item(), so
     * a test can name a row and its bean by the same index.
     */
    private RecyclerView hot;
    private Application app;

    /**
     * Robolectric's own WallpaperManager shadow cannot load on SDK 35 (it names an SDK 36 class);
     * this one only answers which live wallpaper is current.
     */
    @Implements(WallpaperManager.class)
    public static class CurrentWallpaper {
        /**
         * Static, so it outlives a test unless setUp nulls it. Null reports that no live wallpaper
         * is current; ourWallpaperRuns points it at HTWallpaperService.
         */
        static WallpaperInfo current;

        /**
         * Reads the static field on each call, so a test can change the answer between two taps on
         * Set.
         */
        @Implementation
        protected WallpaperInfo getWallpaperInfo() {
            return current;
        }
    }

    @Before
    public void setUp() {
        // Clears static state an earlier test may have left behind. The engine update bean and the
        // current wallpaper both steer the Set flow.
        Host.reset();
        SplashActivity.engeenUpdateBeanEx = null;
        CurrentWallpaper.current = null;
        app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so the list view exists once this returns.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        hot = main.findViewById(R.id.subsectionRecycler);
        // The list fills asynchronously. Tests address rows by position, so they wait until at
        // least one item is present.
        Host.waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0);
    }

    /**
     * Runs the work the click posted to the main looper, so toasts, started activities and view
     * changes are visible before the next assert.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric only records the intent the row tap starts, so that intent is rebuilt here into
     * a real detail activity.
     */
    private RecyclerDetailActivity open(int position) {
        click(hot.findViewHolderForAdapterPosition(position).itemView);
        Intent intent = shadowOf(main).getNextStartedActivity();
        RecyclerDetailActivity detail = Robolectric.buildActivity(RecyclerDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the queue left by the main screen, so next() in a test yields only what the
        // detail screen starts; next() returns null when the queue is empty.
        while (next() != null) {
            // only what the detail screen starts from here on
        }
        return detail;
    }

    private IntentForResult next() {
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a page that is not laid out, so callers
     * pass only the current page or a page they just scrolled to.
     */
    private static View view(RecyclerDetailActivity detail, int position, int id) {
        RecyclerView pages = detail.findViewById(R.id.Detail_Recycler);
        return pages.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerDetailActivity detail, int position, int id) {
        return ((TextView) view(detail, position, id)).getText().toString();
    }

    /**
     * Category 0 is the list behind the Hot tab. Tests that change a returned bean, such as
     * setFileUrl, rely on the screens reading that same instance.
     */
    private static VideoBean item(int position) {
        return SubsectionResources.getResource(0).get(position);
    }

    /**
     * The substring keeps the leading slash, and File joins it to the directory without doubling
     * the separator. For example "6/missing.mp4" maps to <external storage>/ht/missing.mp4.
     */
    private static File htFile(VideoBean item) {
        String url = item.getFileUrl();
        return new File(Environment.getExternalStorageDirectory() + "/ht/", url.substring(url.lastIndexOf('/')));
    }

    /**
     * The Set button turns visible only after a finished download, so waiting on it marks the end
     * of the download.
     */
    private void download(RecyclerDetailActivity detail, int position) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(view(detail, position, R.id.Detail_Download));
        View set = view(detail, position, R.id.Detail_Set);
        Host.waitFor(() -> set.getVisibility() == View.VISIBLE);
    }

    /**
     * Without a resolvable ACTION_CHANGE_LIVE_WALLPAPER activity, the Set flow reports that it
     * cannot set the wallpaper (see setFollowsNoPickerEngineUpdateAndRunningWallpaper).
     */
    private void addPicker() {
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.wallpaper.livepicker";
        picker.activityInfo.name = "LiveWallpaperChange";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER), picker);
    }

    /**
     * Builds the WallpaperInfo from this app's own HTWallpaperService, so getWallpaperInfo reports
     * it as the running wallpaper. The WallpaperInfo constructor can throw on parsing the service
     * meta-data, hence throws Exception.
     */
    private void ourWallpaperRuns() throws Exception {
        Intent service = new Intent(WallpaperService.SERVICE_INTERFACE).setClass(app, HTWallpaperService.class);
        CurrentWallpaper.current = new WallpaperInfo(app, app.getPackageManager().resolveService(service, PackageManager.GET_META_DATA));
    }

    /**
     * Makes the package manager report the package with this versionName, which the engine and
     * share checks read.
     */
    private void install(String pkg, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Checks the three signs of a successful set: the success toast, the detail screen finishing,
     * and a CATEGORY_HOME intent started.
     */
    private void assertWentHome(RecyclerDetailActivity detail) {
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        assertTrue(next().intent.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void detailPlaysPreviewCountsPlayAndPagesOn() {
        VideoBean first = item(1);
        // Taken before opening so the later wait checks for exactly one new play.
        int plays = Host.server().playCount(first.getId());
        RecyclerDetailActivity detail = open(1);
        assertEquals(first.getName(), text(detail, 1, R.id.Detail_Title));
        VideoPlayView player = (VideoPlayView) ((ViewGroup) view(detail, 1, R.id.video_view)).getChildAt(0);
        assertTrue(player.isPlay());
        // The count is updated asynchronously, so it is awaited, not asserted at once.
        Host.waitFor(() -> Host.server().playCount(first.getId()) == plays + 1);
        View guide = detail.findViewById(R.id.guideDetail);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The guide is visible at first and is hidden after three seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, guide.getVisibility());

        VideoBean eighth = item(8);
        int eighthPlays = Host.server().playCount(eighth.getId());
        RecyclerView pages = detail.findViewById(R.id.Detail_Recycler);
        // Scrolling seven page widths from page 1 lands on page 8.
        pages.smoothScrollBy(pages.getWidth() * 7, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(eighth.getName(), text(detail, 8, R.id.Detail_Title));
        // The same player instance is moved into the new page rather than a new one being made.
        assertEquals(player, ((ViewGroup) view(detail, 8, R.id.video_view)).getChildAt(0));
        assertTrue(player.isPlay());
        // Reaching page 8 makes the adapter fetch the next page of items, 12 to 24, alongside the
        // play count for the new item.
        Host.waitFor(() -> Host.server().playCount(eighth.getId()) == eighthPlays + 1 && pages.getAdapter().getItemCount() == 24);

        detail.finish();
        // The guide shows only on the first detail screen; a second open starts with it hidden.
        assertEquals(View.GONE, open(0).findViewById(R.id.guideDetail).getVisibility());
    }

    @Test
    public void downloadSavesFileAndRecordAndMarksTheLists() {
        VideoBean bean = item(0);
        int downloads = Host.server().downloadCount(bean.getId());
        RecyclerDetailActivity detail = open(0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No idle here, so the state right after the tap (button hidden, progress bar shown) is
        // checked before the main looper runs.
        view(detail, 0, R.id.Detail_Download).performClick();
        assertEquals(View.GONE, view(detail, 0, R.id.Detail_Download).getVisibility());
        ProgressBar bar = (ProgressBar) view(detail, 0, R.id.Detail_DownloadProgressbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        View set = view(detail, 0, R.id.Detail_Set);
        Host.waitFor(() -> set.getVisibility() == View.VISIBLE);

        File file = htFile(bean);
        // The bar's max is the file length in bytes and its progress ends equal to it, so the
        // label reads 100 percent.
        assertEquals(file.length(), bar.getMax());
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals("已下载100%", text(detail, 0, R.id.Detail_DownloadProgress));
        assertEquals(file.getAbsolutePath(), DBHelper.getInstance().getLocalUrl(bean));
        Host.waitFor(() -> Host.server().downloadCount(bean.getId()) == downloads + 1);

        // The finished download also marks the matching row in the Hot list and sets the icon on
        // bottom tab 2.
        assertEquals(View.VISIBLE, hot.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_downloaded).getVisibility());
        TabLayout tabs = main.findViewById(R.id.tabLayout_bottom);
        ImageView mine = tabs.getTabAt(2).getCustomView().findViewById(R.id.iv_local);
        assertEquals(R.mipmap.tabbar_notselect_local, shadowOf(mine.getDrawable()).getCreatedFromResId());
        // The downloaded bean is added to the REMOTE_CATEGORY list asynchronously.
        Host.waitFor(() -> SubsectionResources.getResource(RemoteVideoFragment.REMOTE_CATEGORY).contains(bean));
    }

    @Test
    public void downloadNeedsStoragePermissionAndResumesAPartialFile() throws Exception {
        RecyclerDetailActivity detail = open(0);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(view(detail, 0, R.id.Detail_Download));
        assertEquals("需要授予存储权限进行下载...", ShadowToast.getTextOfLatestToast());
        // Request code 2 asks for both read and write storage permission, and the download button
        // stays visible while permission is missing.
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(detail).getLastRequestedPermission().requestedPermissions);
        assertEquals(View.VISIBLE, view(detail, 0, R.id.Detail_Download).getVisibility());

        VideoBean bean = item(1);
        byte[] whole;
        // Fetches the whole file straight from the server so the resumed result can be compared
        // byte for byte.
        try (InputStream in = new URL(NetworkUtil.getVideoDownloadUrl(bean.getFileUrl())).openStream()) {
            whole = in.readAllBytes();
        }
        File tmp = new File(htFile(bean).getPath() + "_tmp");
        tmp.getParentFile().mkdirs();
        // A leftover "_tmp" file holding the first third stands for an interrupted download; for
        // 900 bytes that is 300.
        Files.write(tmp.toPath(), Arrays.copyOf(whole, whole.length / 3));
        RecyclerDetailActivity again = open(1);
        // The button shows the resume label instead of the plain download label when the partial
        // file exists.
        assertEquals("继续下载", text(again, 1, R.id.Detail_Download));
        download(again, 1);
        assertArrayEquals(whole, Files.readAllBytes(htFile(bean).toPath()));
        // After completion the partial file no longer exists under its "_tmp" name.
        assertFalse(tmp.exists());
    }

    @Test
    public void aMissingVideoFailsKeepsItsPartAndCanBeTriedAgain() throws Exception {
        VideoBean bean = item(0);
        // Points item 0 at a path the server does not serve, so every attempt fails.
        bean.setFileUrl("6/missing.mp4");
        File tmp = new File(htFile(bean).getPath() + "_tmp");
        tmp.getParentFile().mkdirs();
        Files.write(tmp.toPath(), new byte[]{1, 2, 3});
        RecyclerDetailActivity detail = open(0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View download = view(detail, 0, R.id.Detail_Download);
        // Two rounds show that each failure restores the download button, so the user can try
        // again.
        for (int attempt = 0; attempt < 2; attempt++) {
            // checked before the main looper runs, which may already hold the failed answer
            download.performClick();
            assertEquals(View.GONE, download.getVisibility());
            Host.waitFor(() -> download.getVisibility() == View.VISIBLE);
        }
        assertEquals(View.GONE, view(detail, 0, R.id.Detail_Set).getVisibility());
        assertFalse(htFile(bean).exists());
        // The three-byte partial is left unchanged, no final file appears, and DBHelper keeps no
        // local URL.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(tmp.toPath()));
        assertNull(DBHelper.getInstance().getLocalUrl(bean));
    }

    @Test
    public void aCardBoundToAnotherVideoMeanwhileRecordsTheDownloadOnItsVideo() {
        RecyclerDetailActivity detail = open(0);
        RecyclerView pages = detail.findViewById(R.id.Detail_Recycler);
        RecyclerView.ViewHolder card = pages.findViewHolderForAdapterPosition(0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card.itemView.findViewById(R.id.Detail_Download).performClick();
        // as the pager does when it reuses the card for another page
        ((RecyclerView.Adapter) pages.getAdapter()).onBindViewHolder(card, 5);
        Host.waitFor(() -> DBHelper.getInstance().getLocalUrl(item(0)) != null);
        assertEquals(htFile(item(0)).getAbsolutePath(), item(0).getLocalUri());
        assertNull(item(5).getLocalUri());
        assertNull(DBHelper.getInstance().getLocalUrl(item(5)));
        // Set stays hidden because the card now shows item 5, which has no download.
        assertEquals(View.GONE, card.itemView.findViewById(R.id.Detail_Set).getVisibility());
    }

    @Test
    public void detailPagingAsksAgainAfterAFailedPage() {
        RecyclerDetailActivity detail = open(1);
        RecyclerView pages = detail.findViewById(R.id.Detail_Recycler);
        // The returned condition is awaited below, before the item count is checked.
        BooleanSupplier failed = Host.failNextContent(0);
        pages.smoothScrollBy(pages.getWidth() * 7, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Host.waitFor(failed);
        // After the failed fetch the adapter keeps its first 12 items.
        assertEquals(12, pages.getAdapter().getItemCount());
        // One more page scroll makes the adapter ask again, and this time it reaches 24 items.
        pages.smoothScrollBy(pages.getWidth(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Host.waitFor(() -> pages.getAdapter().getItemCount() == 24);
    }

    @Test
    public void aBeanWithoutFileUrlIsNeitherFoundNorEqual() {
        // A bean with no fileUrl at index 0 must not match, so the lookup for the former first
        // item's URL answers 1.
        SubsectionResources.getResource(0).add(0, new VideoBean());
        assertEquals(1, SubsectionResources.add(0, item(1).getFileUrl()));
        VideoBannerBean banner = new VideoBannerBean();
        banner.setFileUrl(item(1).getFileUrl());
        // A banner with a URL must not equal a banner without one.
        assertFalse(banner.equals(new VideoBannerBean()));
    }

    @Test
    public void setOpensPickerThenOurWallpaperPlaysTheSavedVideo() throws Exception {
        addPicker();
        RecyclerDetailActivity detail = open(0);
        download(detail, 0);
        String local = htFile(item(0)).getAbsolutePath();
        click(view(detail, 0, R.id.Detail_Set));
        // Set writes the local path into both preference stores before the picker opens; the
        // wallpaper service reads the path from them.
        assertEquals(local, SharedPreferencesUtil.readStr(HTParamesProcessor.ParamesField.url.name()));
        assertEquals(local, PreferencesUtil.getUrl(detail));
        IntentForResult picker = next();
        assertEquals(RecyclerDetailActivity.INTENT_SET_BACKGROUND, picker.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.intent.getAction());
        // The picker is started for result, with this app's HTWallpaperService as the preselected
        // component.
        assertEquals(new ComponentName(app, HTWallpaperService.class),
                picker.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Exactly one activity is started by the tap.
        assertNull(next());

        ourWallpaperRuns();
        // With our service reported as current, an OK result from the picker counts as success.
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, null);
        assertWentHome(detail);

        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // MediaInfo takes a duration of 1000 ms and no preparation delay; the shadow player needs
        // an entry for a data source before it will accept it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(1000, 0));
        WallpaperService.Engine engine = Robolectric.buildService(HTWallpaperService.class).create().get().onCreateEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        // The engine made one player on surface creation; it is the first one recorded.
        ShadowMediaPlayer player = players.get(0);
        assertEquals(DataSource.toDataSource(local), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(1f, player.getLeftVolume(), 0f);
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        // Tapping voice_iv on the main screen mutes playback. The engine applies the change when
        // it next becomes visible, giving volume 0.
        click(main.findViewById(R.id.voice_iv));
        engine.onVisibilityChanged(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(0f, player.getLeftVolume(), 0f);
    }

    @Test
    public void setFollowsNoPickerEngineUpdateAndRunningWallpaper() throws Exception {
        RecyclerDetailActivity detail = open(0);
        download(detail, 0);
        View set = view(detail, 0, R.id.Detail_Set);
        click(set);
        // No picker is registered, so Set only shows the failure toast and starts nothing.
        assertEquals("无法设置壁纸", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        // An update bean asking for engine 2.0.1 sends Set down the engine path. With no engine it
        // opens the install dialog, with 1.0.0 the update dialog, and with 2.0.1 the engine's
        // HTENGINE action.
        SplashActivity.engeenUpdateBeanEx = new Gson().fromJson("{isupdate:1,engineversion:'2.0.1'}", EngeenUpdateBean.class);
        click(set);
        assertEngineDialog(DialogActivity.class);
        install("com.microstack.engine", "1.0.0");
        click(set);
        assertEngineDialog(UpDialogActivity.class);
        install("com.microstack.engine", "2.0.1");
        click(set);
        IntentForResult engine = next();
        assertEquals("android.intent.action.HTENGINE", engine.intent.getAction());
        assertEquals(htFile(item(0)).getAbsolutePath(), engine.intent.getStringExtra("appUrl"));
        assertEquals(RecyclerDetailActivity.INTENT_SET_BACKGROUND, engine.requestCode);

        SplashActivity.engeenUpdateBeanEx = null;
        // With no update bean and our wallpaper already current, Set goes straight home without
        // starting a picker.
        ourWallpaperRuns();
        click(set);
        assertWentHome(detail);
    }

    /**
     * The isDetail extra tells the dialog it came from the detail screen, which changes what its
     * back button does (see DialogsTest).
     */
    private void assertEngineDialog(Class<?> dialog) {
        Intent started = next().intent;
        assertEquals(dialog.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isDetail", false));
    }

    @Test
    public void onlyThePressedHolderActsOnSet() {
        addPicker();
        RecyclerDetailActivity first = open(0);
        download(first, 0);
        // A second detail screen is opened on purpose. Pressing Set on the first must act only
        // through the first screen's holder and item.
        open(1);
        click(view(first, 0, R.id.Detail_Set));
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, next().intent.getAction());
        // Exactly one picker intent is started, and the saved URL is item 0's.
        assertNull(next());
        assertEquals(htFile(item(0)).getAbsolutePath(), PreferencesUtil.getUrl(first));
    }

    /**
     * Share opens a popup; tapping one of its buttons starts an intent or nothing, and this
     * returns next(), which is null when nothing was started.
     */
    private IntentForResult share(RecyclerDetailActivity detail, int button) {
        click(detail.findViewById(R.id.Detail_Share));
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button));
        return next();
    }

    @Test
    public void shareHandsTheItemNameToEachApp() {
        // Two entries repeat because the first two buttons target the same app. Each index lines
        // up with buttons below.
        String[] apps = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"};
        for (String pkg : apps) {
            install(pkg, "8.0");
        }
        RecyclerDetailActivity detail = open(2);
        int[] buttons = {R.id.Detail_Share_WechatFriend, R.id.Detail_Share_WechatTimeline, R.id.Detail_Share_QQFriend, R.id.Detail_Share_Sina};
        for (int i = 0; i < buttons.length; i++) {
            IntentForResult sent = share(detail, buttons[i]);
            assertEquals(apps[i], sent.intent.getPackage());
            // The shared text carries the item name in corner brackets.
            assertTrue(sent.intent.getStringExtra(Intent.EXTRA_TEXT).contains("「" + item(2).getName() + "」"));
            if (i < 2) {
                // The first two buttons carry a scene extra of 0 and 1 respectively.
                assertEquals(i, sent.intent.getIntExtra("scene", -1));
            }
        }
        // An OK result from the share target shows the success toast and dismisses the popup.
        shadowOf(detail).receiveResult(share(detail, R.id.Detail_Share_QQFriend).intent, Activity.RESULT_OK, null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void shareAsksToInstallAMissingApp() {
        RecyclerDetailActivity detail = open(0);
        int[] buttons = {R.id.Detail_Share_WechatFriend, R.id.Detail_Share_QQFriend, R.id.Detail_Share_Sina};
        String[] toasts = {"请先安装微信", "请先安装QQ", "请先安装新浪微博"};
        for (int i = 0; i < buttons.length; i++) {
            // With none of the apps installed, no intent is started and each button shows its own
            // install prompt.
            assertNull(share(detail, buttons[i]));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void localUrlIsNullOnceTheFileIsGone() throws Exception {
        VideoBean bean = item(0);
        assertNull(DBHelper.getInstance().getLocalUrl(bean));
        File file = htFile(bean);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        bean.setLocalUri(file.getAbsolutePath());
        DBHelper.getInstance().saveDownloadInfo(bean);
        assertEquals(file.getAbsolutePath(), DBHelper.getInstance().getLocalUrl(bean));
        assertTrue(file.delete());
        // A saved record is not enough: getLocalUrl returns null once the file on disk is gone.
        assertNull(DBHelper.getInstance().getLocalUrl(bean));
    }
}
