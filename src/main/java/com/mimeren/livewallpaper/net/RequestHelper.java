/*
 * Turns a string map into JSON text with Gson, and wraps JSON text in an OkHttp request body typed
 * application/json, UTF-8.
 */
package com.mimeren.livewallpaper.net;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Description：把参数做成 JSON 请求体
 */
public class RequestHelper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 参数转成 JSON 文本，例如 {"id":"12"}
     */
    public static String createRequest(Map<String, String> params) {
        // A new Gson is built on each call.
        return new Gson().toJson(params);
    }

    public static RequestBody createRequestBody(String json) {
        return RequestBody.create(JSON, json);
    }
}
