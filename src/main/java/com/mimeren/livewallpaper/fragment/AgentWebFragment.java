package com.mimeren.livewallpaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mimeren.livewallpaper.info.FragmentKeyDown;

/**
 * Shows the page named by the "url_key" argument in a plain WebView; back steps through the page
 * history before the host gets it.
 */
public class AgentWebFragment extends Fragment implements FragmentKeyDown {
    /**
     * The arguments Bundle must hold the page address under this key.
     */
    public static final String URL_KEY = "url_key";
    protected WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = new WebView(inflater.getContext());
        // Links open inside this view instead of handing off to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Scripts run in the loaded pages.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The arguments are read here, after the host has filled the Bundle it passed in.
        mWebView.loadUrl(getArguments().getString(URL_KEY));
        return mWebView;
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // mWebView is null after onDestroyView, so a late back key falls through to the host.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            // true tells the host the key was used, so it does not close the screen.
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Destroyed before the field is cleared. After that this view must not be touched.
        mWebView.destroy();
        mWebView = null;
        super.onDestroyView();
    }
}
