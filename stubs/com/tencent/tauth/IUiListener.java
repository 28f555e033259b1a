package com.tencent.tauth;

/**
 * Stand-in for the QQ (Tencent) SDK: the result callback of a share; not the real library.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
