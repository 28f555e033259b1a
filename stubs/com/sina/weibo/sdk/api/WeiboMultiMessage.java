package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK: a share made of text, image and web page parts; not the real
 * library.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
