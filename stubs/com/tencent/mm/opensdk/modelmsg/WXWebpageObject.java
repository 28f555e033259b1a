package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK: a web page link to share; not the real library.
 */
public class WXWebpageObject {
    public String webpageUrl;
}
