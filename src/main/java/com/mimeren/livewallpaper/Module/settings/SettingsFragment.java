/*
 * Builds the settings screen from annotation-bound views and turns each tapped row into an action.
 * beginProcess fills in the version, the sound state and the cache size, then starts the engine
 * check. The engine component label is worked out again in beginProcess, whenever the tab becomes
 * visible and on every resume, from the installed engine version and the version
 * EngineUpdateManager holds. The sound toggle writes one flag to three stores: PreferencesUtil,
 * HTContentProvider and SharedPreferencesUtil. Clearing the cache walks the cache folder
 * recursively, and the size label is measured again afterwards.
 */
package com.mimeren.livewallpaper.Module.settings;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.WallpaperApplication;
import com.mimeren.livewallpaper.activity.AdTuiaWebViewActivity;
import com.mimeren.livewallpaper.activity.DialogActivity;
import com.mimeren.livewallpaper.activity.UpDialogActivity;
import com.mimeren.livewallpaper.fragment.BaseFragment;
import com.mimeren.livewallpaper.utils.AppUtils;
import com.mimeren.livewallpaper.utils.MathUtils;
import com.mimeren.livewallpaper.utils.PreferencesUtil;
import com.mimeren.livewallpaper.utils.ToastUtils;
import com.mimeren.livewallpaper.utils.UpdateChecker;
import com.mimeren.livewallpaper.views.SharePopup;
import com.mimeren.livewallpaper.views.SimpleDialog;
import com.raldeza.livewallpaper.EngineUpdateManager;
import com.raldeza.livewallpaper.HTContentProvider;
import com.raldeza.livewallpaper.HTParamesProcessor;
import com.raldeza.livewallpaper.ServicesManager;
import com.raldeza.livewallpaper.SharedPreferencesUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;

/**
 * Settings tab: cache size and clearing, version, wallpaper sound, engine component status and
 * install/update, app update check, sharing, QQ group, Weibo, feedback and quitting.
 */
public class SettingsFragment extends BaseFragment {
    private static final String QQ_GROUP_KEY = "YOUR_QQ_GROUP_KEY";
    private static final String WEIBO_URL = "http://weibo.com/YOUR_WEIBO_ACCOUNT";
    private static final String FEEDBACK_URL = "http://www.livepaper.example/m/feedback";
    /**
     * These bound fields are package-visible because the ButterKnife binding class assigns them
     * from outside this class.
     */
    @BindView(R.id.SEtting_CacheSize)
    TextView cacheSize;
    @BindView(R.id.Setting_VersionInfo)
    TextView versionInfo;
    @BindView(R.id.iv_voice)
    ImageView iv_voice;
    @BindView(R.id.status_Component)
    TextView status_Component;
    @BindString(R.string.confirm_title)
    String confirmTitle;
    @BindString(R.string.quit_message)
    String quitMessage;
    @BindString(R.string.quit_cancel)
    String quitCancel;
    @BindString(R.string.quit_confirm)
    String quitConfirm;
    /**
     * Kept in a field so the button listeners can dismiss the dialog they belong to; each quit()
     * builds a new one.
     */
    private SimpleDialog quitDialog;
    /**
     * Created on the first share and reused for later shares.
     */
    private SharePopup sharePopup;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void beginProcess() {
        versionInfo.setText(getString(R.string.screens_setting_version_value, AppUtils.getVersion(mContext)));
        // The icon's selected state stands for sound on.
        iv_voice.setSelected(PreferencesUtil.getSoundEffect(mContext));
        showCacheSize();
        // Stores the server's engine version and download url in EngineUpdateManager when the
        // installed engine is older; the component status and dialogs read them from there.
        new UpdateChecker((RxAppCompatActivity) getActivity(), false).checkEngineUpdate();
        // Shows the version now held; onResume and setUserVisibleHint show it again later.
        showComponentStatus();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The Hot and Category tabs can change the sound too, and the engine may have changed.
        if (isVisibleToUser && iv_voice != null) {
            iv_voice.setSelected(PreferencesUtil.getSoundEffect(mContext));
            showComponentStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from an engine dialog or an install, the status is read again.
        showComponentStatus();
    }

    @OnClick(R.id.iv_voice)
    void controlVoice(ImageView imageView) {
        // The new value is the inverse of the shown state, so a selected (sound on) icon turns
        // into false.
        boolean hasVoice = !imageView.isSelected();
        imageView.setSelected(hasVoice);
        PreferencesUtil.setSoundEffect(mContext, hasVoice);
        // Written to the provider and to the preferences under the same key, as the Hot tab does.
        ContentValues values = new ContentValues();
        values.put(HTParamesProcessor.ParamesField.hasVoice.name(), hasVoice);
        // The ContentValues key is the enum constant's name, the same key the preferences write
        // below uses.
        mContext.getContentResolver().insert(HTContentProvider.uri, values);
        SharedPreferencesUtil.write(HTParamesProcessor.ParamesField.hasVoice.name(), hasVoice);
    }

    @OnClick(R.id.Setting_Quit)
    void quit() {
        // The lambdas read the quitDialog field when clicked, and it is assigned before show(), so
        // they dismiss this dialog.
        quitDialog = new SimpleDialog(mContext, confirmTitle, quitMessage, quitConfirm, v -> {
            quitDialog.dismiss();
            WallpaperApplication.getInstance().quit();
        }, quitCancel, v -> quitDialog.dismiss());
        quitDialog.show();
    }

    @OnClick(R.id.Setting_ClearCache)
    void clearCache() {
        // Only files are deleted and the size counts only files, so the label afterwards shows
        // what could not be deleted or was written since.
        deleteFiles(getCacheDir());
        showCacheSize();
    }

    private File getCacheDir() {
        return new File(AppUtils.getAvailableCacheDirPath(mContext));
    }

    private void showCacheSize() {
        cacheSize.setText(MathUtils.byte2Show(sizeOf(getCacheDir())));
    }

    /**
     * Adds up file lengths recursively: a file gives its length, and a folder gives the sum over
     * its children. listFiles returns null for a missing or unreadable path, which counts as 0.
     * Example: a folder with files of 100 and 250 bytes and a subfolder holding 50 bytes gives
     * 400.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Deletes the files below dir but keeps the folders, which open caches such as the thumbnail
     * cache still write into.
     */
    private static void deleteFiles(File dir) {
        // A null listing (missing or unreadable folder) leaves nothing to delete, and the method
        // returns quietly.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteFiles(child);
                } else {
                    // The result of delete() is not checked; a file that stays is counted by the
                    // next showCacheSize.
                    child.delete();
                }
            }
        }
    }

    @OnClick(R.id.Setting_ShareApp)
    void shareApp(View view) {
        if (sharePopup == null) {
            sharePopup = new SharePopup(getActivity());
        }
        // The share text is the app's label as the package manager reports it.
        sharePopup.setMessage(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString());
        sharePopup.show(view);
    }

    @OnClick(R.id.Setting_JoinQQGroup)
    void joinQQGroup() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + QQ_GROUP_KEY));
        // Without an app that handles the link, a toast is shown instead.
        openOrToast(intent, getString(R.string.screens_setting_no_qq));
    }

    @OnClick(R.id.Setting_FollowWB)
    void followWB() {
        openOrToast(new Intent(Intent.ACTION_VIEW, Uri.parse(WEIBO_URL)), getString(R.string.screens_setting_no_app));
    }

    /**
     * startActivity throws ActivityNotFoundException when no activity matches the intent; catching
     * it turns that case into a toast.
     */
    private void openOrToast(Intent intent, String message) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(mContext, message);
        }
    }

    @OnClick(R.id.Setting_Feedback)
    void feedback() {
        // The feedback page opens in the in-app web view activity, which gets its address from the
        // "url" extra.
        Intent intent = new Intent(mContext, AdTuiaWebViewActivity.class);
        intent.putExtra("url", FEEDBACK_URL);
        startActivity(intent);
    }

    /**
     * Opens the same dialog as MainActivity's help entry: the update dialog when an installed engine
     * is older than the known version, else the install/vendor-settings dialog.
     */
    @OnClick(R.id.component_ll)
    void downLoadComponent() {
        String clientVersion = ServicesManager.getInstalledAppsVersion(mContext);
        String downloadVersion = EngineUpdateManager.getInstance().getVersionNo();
        // "0" stands for no installed engine, as in showComponentStatus, so without an engine this
        // always opens the install dialog, whatever needToUpdate returns.
        if (UpDialogActivity.needToUpdate(clientVersion, downloadVersion) && !clientVersion.equals("0")) {
            startActivity(new Intent(mContext, UpDialogActivity.class));
        } else {
            startActivity(new Intent(mContext, DialogActivity.class));
        }
        getActivity().overridePendingTransition(R.anim.activity_dialog_close_enter, R.anim.activity_dialog_close_exit);
    }

    /**
     * Picks one of three labels: "0" gives none, an installed version that needToUpdate reports as
     * older than the known one gives update, and anything else gives installed with the version
     * number.
     */
    private void showComponentStatus() {
        String clientVersion = ServicesManager.getInstalledAppsVersion(mContext);
        if (clientVersion.equals("0")) {
            status_Component.setText(R.string.screens_setting_component_none);
        } else if (UpDialogActivity.needToUpdate(clientVersion, EngineUpdateManager.getInstance().getVersionNo())) {
            status_Component.setText(R.string.screens_setting_component_update);
        } else {
            status_Component.setText(getString(R.string.screens_setting_component_installed, clientVersion));
        }
    }

    @OnClick(R.id.Setting_CheckUpdate)
    void checkUpdate(View view) {
        // Passes true, where beginProcess's engine check passes false.
        new UpdateChecker((RxAppCompatActivity) getActivity(), true).checkUpdate();
    }
}
