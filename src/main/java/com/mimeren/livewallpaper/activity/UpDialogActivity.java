package com.mimeren.livewallpaper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mimeren.livewallpaper.R;
import com.mimeren.livewallpaper.utils.DownloadManager;
import com.raldeza.livewallpaper.EngineUpdateManager;
import com.raldeza.livewallpaper.ServicesManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog offering the update of the installed engine component. Update downloads the engine
 * package; back closes, posting true first when opened from the detail screen ("isDetail").
 */
public class UpDialogActivity extends Activity implements View.OnClickListener {
    /**
     * Set from the "isDetail" extra; false when the opener leaves it out, so back then only
     * closes.
     */
    private boolean isDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_up_dialog);
        // Read once here. Back uses this value rather than looking at the intent again.
        isDetail = getIntent().getBooleanExtra("isDetail", false);
        TextView message = findViewById(R.id.up_message);
        // The installed version fills the first placeholder of screens_up_message and the server
        // version the second, so the argument order must match the string.
        message.setText(getString(R.string.screens_up_message,
                ServicesManager.getInstalledAppsVersion(this), EngineUpdateManager.getInstance().getVersionNo()));
        findViewById(R.id.up_update).setOnClickListener(this);
        findViewById(R.id.up_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.up_update:
                // The package is fetched in the background; the installer opens when it is done.
                DownloadManager.download(EngineUpdateManager.getInstance().getUrl());
                // The dialog closes right after the download starts. Nothing in this screen waits
                // for the result.
                finish();
                break;
            case R.id.up_back:
                // As in DialogActivity, the detail screen goes on to set the wallpaper with the
                // built-in service when the user declines.
                if (isDetail) {
                    EventBus.getDefault().post(Boolean.TRUE);
                }
                finish();
                break;
        }
    }

    /**
     * Same rule as DialogActivity.needToUpdate: the shorter version gets ".0" appended, then the
     * versions are compared part by part as numbers. Neither argument may be null.
     */
    public static boolean needToUpdate(String clientVersion, String serverVersion) {
        return DialogActivity.needToUpdate(clientVersion, serverVersion);
    }
}
