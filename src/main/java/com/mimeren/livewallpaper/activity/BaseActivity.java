package com.mimeren.livewallpaper.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Base of the app's activities: sets the layout from getLayoutResId(), binds the annotated views
 * and then hands over to beginProcess().
 */
public abstract class BaseActivity extends RxAppCompatActivity {
    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set before beginProcess, which subclasses rely on.
        mContext = this;
        setContentView(getLayoutResId());
        // A class without a hand-written _ViewBinding gets an empty binding, so new screens may
        // look their views up with findViewById instead.
        ButterKnife.bind(this);
        // This runs after setContentView and bind, so layout views and bound fields are available.
        beginProcess();
    }

    protected abstract int getLayoutResId();

    protected abstract void beginProcess();
}
