package com.mimeren.livewallpaper.fragment;

import android.os.Bundle;

/**
 * The web page fragment AdTuiaWebViewActivity opens.
 */
public class SmartRefreshWebFragment extends AgentWebFragment {

    /**
     * Keeps the given Bundle itself as the arguments, so values the caller puts in it before the
     * transaction runs are still seen.
     */
    public static SmartRefreshWebFragment getInstance(Bundle bundle) {
        // The Bundle must carry AgentWebFragment.URL_KEY by the time onCreateView reads it.
        SmartRefreshWebFragment fragment = new SmartRefreshWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
