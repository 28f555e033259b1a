package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK: the message to share (title, description, thumbnail, link);
 * not the real library.
 */
public class WXMediaMessage {
    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
