package com.microstack.engine.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import com.microstack.engine.daemon.aidl.AppInfo;

/**
 * Stand-in for the engine daemon client: bindService binds to the engine package's daemon service
 * when that package is installed, and does nothing otherwise. The bind Intent carries the AppInfo
 * values and the client binder as extras; not the real library.
 */
public class DaemonClient {
    private static final String ENGINE_PACKAGE = "com.microstack.engine";
    private static final String DAEMON_SERVICE = "com.microstack.engine.daemon.DaemonServiceServer";

    private final Context context;
    private final AppInfo appInfo;
    private final IBinder clientBinder;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public DaemonClient(Context context, AppInfo appInfo, IBinder clientBinder) {
        this.context = context;
        this.appInfo = appInfo;
        this.clientBinder = clientBinder;
    }

    public void bindService() {
        try {
            context.getPackageManager().getPackageInfo(ENGINE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(ENGINE_PACKAGE, DAEMON_SERVICE));
        Bundle extras = new Bundle();
        extras.putString("clientId", appInfo.getClientId());
        extras.putBoolean("wakeup", appInfo.isWakeup());
        extras.putString("packageName", appInfo.getPackageName());
        extras.putString("className", appInfo.getClassName());
        extras.putBinder("client", clientBinder);
        intent.putExtras(extras);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
}
