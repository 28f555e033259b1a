/*
 * Observer base with empty onSubscribe, onError and onComplete, so a subclass writes only onNext.
 * Errors are dropped without notice, and the Disposable is not kept.
 */
package com.mimeren.livewallpaper.utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Description：只关心 onNext 的观察者
 */
public abstract class NextObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
