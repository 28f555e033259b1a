/*
 * Dialog-style activity that explains how to keep the app running on the detected phone system and
 * offers a plugin install. onCreate picks a system-specific hint from textRes and reads the
 * isDetail extra. The back button logs an analytics event and, for detail launches, posts Boolean
 * true on the default EventBus before finishing. The install button opens the plugin download page
 * in a browser when needToUpdate reports a newer server version, or shows a toast otherwise, and
 * finishes in both cases. openFile is a static helper that starts an APK install view for a file.
 */
package com.mimeren.livewallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.utils.SystemUtils;
import com.mimeren.livewallpaper.utils.ToastUtils;
import com.mimeren.livewallpaper.utils.UpdateChecker;
import com.raldeza.livewallpaper.EngineUpdateManager;
import com.raldeza.livewallpaper.ServicesManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class DialogActivity extends Activity{
    private static final String TAG = DialogActivity.class.getSimpleName();
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_phonemodel)
    TextView tvPhonemodel;
    @BindView(R.id.tv_install)
    TextView tvInstall;
    /**
     * Must have an entry for every RunSystem value, or the ordinal lookup in onCreate throws
     * ArrayIndexOutOfBoundsException.
     */
    private final int[] textRes={0,R.string.lock_xiaomi,R.string.lock_huawei,R.string.lock_meizu,R.string.lock_oppo,R.string.lock_vivo};
    /**
     * Read from the "isDetail" extra, defaulting to false, so it is never null after onCreate.
     */
    Boolean isDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog);
        ButterKnife.bind(this);
        SystemUtils.RunSystem system=SystemUtils.getRunSystem(this);
        // Indexed by the enum ordinal, so textRes must follow the RunSystem order; index 0 has no
        // text resource, so other systems keep the layout's text.
        if (textRes[system.ordinal()] != 0) {
            tvPhonemodel.setText(textRes[system.ordinal()]);
        }
        isDetail=getIntent().getBooleanExtra("isDetail",false);

    }

    @OnClick({R.id.tv_back, R.id.tv_install})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // Records analytics event "45" for the back action.
                MobclickAgent.onEvent(this,"45");
                System.out.println("cyh isDeatil = "+isDetail);
                // Only detail launches notify Boolean subscribers; a normal launch just closes.
                if (isDetail) {
                    EventBus.getDefault().post(new Boolean(true));
                }
                finish();
                break;
            case R.id.tv_install:
                // Compares the installed plugin version with the version reported by
                // EngineUpdateManager; both must be non-null for needToUpdate.
                String clientVersion = ServicesManager.getInstalledAppsVersion(this);
                String downloadVersion = EngineUpdateManager.getInstance().getVersionNo();
                if (needToUpdate(clientVersion, downloadVersion)) {
                    Uri content_url = Uri.parse("http://downloads.example/m/plugin.html");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(content_url);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(this, "已经是最新版本");
                }
                // The dialog closes whether or not the download page was opened.
                finish();
                break;
        }
    }

    /**
     * Compares versions part by part (UpdateChecker.compareVersions) after padding the shorter one
     * with ".0". For example, "1.2" against "1.2.1" becomes "1.2.0" against "1.2.1", which gives
     * true, and "1.9" against "1.10" gives true. Neither argument may be null.
     */
    public static boolean needToUpdate(String clientVersion, String serverVersion) {
        if (clientVersion.length() < serverVersion.length()) {
            clientVersion = clientVersion + ".0";
        } else if (clientVersion.length() > serverVersion.length()) {
            serverVersion = serverVersion + ".0";
        }
        int comparison = UpdateChecker.compareVersions(clientVersion, serverVersion);
        return (comparison < 0);
    }

    /**
     * Starts the system viewer for the file as an APK package, using a file Uri; NEW_TASK lets it
     * start outside the caller's task.
     */
    public static void openFile(Activity activityFrom, File file) {
        Intent i = new Intent();
        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        i.setAction(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        activityFrom.startActivity(i);
    }


}
