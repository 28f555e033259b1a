package com.sina.weibo.sdk.share;

/**
 * Stand-in for the Weibo SDK: the result callback of a share; not the real library.
 */
public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
