package com.microstack.engine.daemon.aidl;

/**
 * Stand-in for the engine daemon's AIDL types: the client app's description; not the real
 * library.
 */
public class AppInfo {
    private String clientId;
    private boolean wakeup;
    private String packageName;
    private String className;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public boolean isWakeup() {
        return wakeup;
    }

    public void setWakeup(boolean wakeup) {
        this.wakeup = wakeup;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
