package com.mimeren.livewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.mimeren.livewallpaper.net.NetworkUtil;
import com.mimeren.livewallpaper.resource.SubsectionResources;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import stubserver.WallpaperServer;

/**
 * Test side of the host: one stand-in server on 127.0.0.1 for the whole run, pointed at by the
 * livepaper.host setting, and a wait that lets the main looper run while the io threads answer.
 */
public final class Host {
    /**
     * Shared by every test in the JVM. It is started once and never stopped, so every test's
     * requests go to the same port.
     */
    private static WallpaperServer server;

    private Host() {
    }

    public static WallpaperServer server() {
        if (server == null) {
            // Port 0 lets the system pick a free port, so the chosen port is known only through
            // baseUrl.
            server = WallpaperServer.start(0);
            // Set only on first start, so a test that changes livepaper.host must put this URL
            // back itself.
            System.setProperty("livepaper.host", server.baseUrl());
        }
        return server;
    }

    /**
     * Starts each test as a fresh process would: the server up, no list cached, no receiver or
     * subscriber of an earlier test's activities, ButterKnife's click debounce open, and the
     * storage read permission that the Mine tab asks for at start granted.
     */
    public static void reset() {
        server();
        // Dropping the cached api means the next request builds a new one, so a failing proxy or a
        // changed host from an earlier test is not carried over.
        ReflectionHelpers.setStaticField(NetworkUtil.class, "api", null);
        SubsectionResources.clearAllResources();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // ButterKnife clears this static flag on each click and sets it again only from a posted
        // runnable. A test that ends in between would leave the next test's first click ignored.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The next content request for list id fails once, as a dropped connection does; the answer
     * tells when that failure has had time to reach the main looper.
     */
    public static BooleanSupplier failNextContent(int id) {
        // The current api is wrapped rather than replaced: every call except the one failure is
        // passed on to it.
        Object api = ReflectionHelpers.callStaticMethod(NetworkUtil.class, "getApi");
        AtomicBoolean asked = new AtomicBoolean();
        AtomicLong failedAt = new AtomicLong();
        Object failing = Proxy.newProxyInstance(api.getClass().getClassLoader(), api.getClass().getInterfaces(), (proxy, method, args) -> {
            // compareAndSet makes only the first matching request fail, even when several io
            // threads ask at once. Later requests for the same id go through.
            if (method.getName().equals("getContent") && (int) args[0] == id && asked.compareAndSet(false, true)) {
                return Observable.error(new IOException("connection reset")).doOnError(e -> failedAt.set(System.currentTimeMillis()));
            }
            method.setAccessible(true);
            return method.invoke(api, args);
        });
        ReflectionHelpers.setStaticField(NetworkUtil.class, "api", failing);
        // failedAt stays 0 until the error is emitted. The extra 100 ms gives that error time to
        // be handled on the main looper before the caller goes on.
        return () -> failedAt.get() != 0 && System.currentTimeMillis() - failedAt.get() > 100;
    }

    public static void waitFor(BooleanSupplier condition) {
        // Uses the wall clock, not the looper clock, because the io threads run in real time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs whatever is due on the main looper, so results posted from io threads are
            // handled on each pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // At 20 ms a pass, the 15 s limit allows about 750 checks before the wait fails.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
