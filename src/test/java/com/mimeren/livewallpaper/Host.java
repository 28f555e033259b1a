package com.mimeren.livewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.WallpaperServer;

/**
 * Test side of the host: one stand-in server on 127.0.0.1 for the whole run, pointed at by the
 * livepaper.host setting, and a wait that lets the main looper run while the io threads answer.
 */
public final class Host {
    private static WallpaperServer server;

    private Host() {
    }

    public static WallpaperServer server() {
        if (server == null) {
            server = WallpaperServer.start(0);
            System.setProperty("livepaper.host", server.baseUrl());
        }
        return server;
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
