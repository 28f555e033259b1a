package com.mimeren.livewallpaper;

import com.facebook.soloader.SoLoader;

/**
 * The app as Robolectric hosts it: Fresco's SoLoader has no native library folder on this JVM,
 * so it is put in test mode before WallpaperApplication initialises Fresco.
 */
public class HostApplication extends WallpaperApplication {
    @Override
    public void onCreate() {
        // Must come before super.onCreate, which is where Fresco is initialised.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
