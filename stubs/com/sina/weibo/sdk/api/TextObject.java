package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK: the text part of a share; not the real library.
 */
public class TextObject {
    public String title;
    public String text;
    public String actionUrl;
}
