package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK: the send-message request; not the real library.
 */
public class SendMessageToWX {

    public static class Req {
        // scene: a chat session (friend) or the timeline (moments)
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
