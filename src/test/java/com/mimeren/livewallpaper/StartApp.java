/*
 * Runs the app once without asserting anything and prints what the main screen shows. It prints
 * the base URL of Host's server, builds SplashActivity and waits until it starts its next
 * activity, then builds MainActivity from that intent and waits until the hot list RecyclerView
 * has items. It then prints each bottom tab's label, found by firstText inside the tab's custom
 * view, followed by up to six hot videos with their play counts.
 */
package com.mimeren.livewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mimeren.livewallpaper.activity.MainActivity;
import com.mimeren.livewallpaper.activity.SplashActivity;
import com.mimeren.livewallpaper.resource.SubsectionResources;
import com.mimeren.livewallpaper.resources.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the stand-in server on 127.0.0.1, then the app from its launcher activity,
 * then what the main screen shows. Not part of the test run (no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        System.out.println("stand-in server: " + Host.server().baseUrl());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView hot = main.findViewById(R.id.subsectionRecycler);
        Host.waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0);
        TabLayout tabs = main.findViewById(R.id.tabLayout_bottom);
        StringBuilder screen = new StringBuilder("MainActivity tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView label = firstText(tabs.getTabAt(i).getCustomView());
            screen.append(" [").append(label == null ? "?" : label.getText()).append("]");
        }
        screen.append("\nHot list (").append(hot.getAdapter().getItemCount()).append(" items):");
        // The count comes from the adapter, but the names are read from
        // SubsectionResources.getResource(0) and capped at six; with four entries four lines
        // print.
        for (int i = 0; i < 6 && i < SubsectionResources.getResource(0).size(); i++) {
            VideoBean video = SubsectionResources.getResource(0).get(i);
            screen.append("\n  ").append(video.getName()).append("  play ").append(video.getPlay_times());
        }
        System.out.println(screen);
    }

    /**
     * Depth-first search in child order: returns the view itself if it is a TextView, otherwise
     * the first match among its children; null, or a non-group view without text, gives null,
     * printed as "?".
     */
    private static TextView firstText(android.view.View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
