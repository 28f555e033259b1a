/*
 * Wraps a Retrofit service for the wallpaper server. Each public method gets the cached Api proxy
 * from getApi, calls the matching endpoint and passes the Observable through onMain, so the
 * request runs on the io scheduler and its results arrive on the Android main thread. getApi
 * builds a new proxy whenever getHost returns a different base URL from the one the current proxy
 * was built with, so changing the system property retargets later requests. Retrofit's RxJava2
 * adapter sends nothing until a caller subscribes. The video URL helpers build their addresses
 * from the same host string.
 */
package com.mimeren.livewallpaper.net;

import com.mimeren.livewallpaper.bean.EngeenUpdateBean;
import com.mimeren.livewallpaper.bean.HotWord;
import com.mimeren.livewallpaper.bean.OnOffAdBean;
import com.mimeren.livewallpaper.resources.ContentBean;
import com.mimeren.livewallpaper.resources.HomeBean;
import com.mimeren.livewallpaper.resources.UpdateInfoBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Description：壁纸服务器接口。请求在 io 线程执行，结果在主线程回调。
 * 服务器地址取自系统属性 livepaper.host（以 '/' 结尾），没有设置时用正式地址。
 */
public class NetworkUtil {

    private static final String HOST_PROPERTY = "livepaper.host";
    private static final String DEFAULT_HOST = "http://api.livepaper.example/";

    /**
     * The base URL the current api proxy was built with. Both fields are read and written only
     * inside the synchronized getApi.
     */
    private static String apiHost;
    private static Api api;

    /**
     * Retrofit turns this interface into a proxy. Each relative path is resolved against the base
     * URL, and Retrofit rejects a base URL whose path does not end in '/'.
     */
    interface Api {
        @GET("categories")
        Observable<List<HomeBean>> getCategories();

        /**
         * Query values are appended in order, e.g. getContent(6, 2, 12) requests
         * content?id=6&page=2&size=12 under the host.
         */
        @GET("content")
        Observable<ContentBean> getContent(@Query("id") int id, @Query("page") int page, @Query("size") int size);

        @GET("search")
        Observable<ContentBean> search(@Query("key") String key, @Query("page") int page, @Query("size") int size);

        @GET("hotwords")
        Observable<List<HotWord>> getHotWords();

        @GET("onoffad")
        Observable<OnOffAdBean> getOnOffAd();

        @GET("engine")
        Observable<EngeenUpdateBean> getEngeenUpdate();

        @GET("update")
        Observable<UpdateInfoBean> checkUpdate();

        @GET("engineupdate")
        Observable<UpdateInfoBean> checkEngineUpdate();

        /**
         * The body is sent as given, and the raw ResponseBody comes back unparsed.
         */
        @POST("playtime")
        Observable<ResponseBody> playtime(@Body RequestBody body);

        @POST("downloadtime")
        Observable<ResponseBody> downloadtime(@Body RequestBody body);
    }

    public static String getHost() {
        // Read on every call, so a property set at runtime takes effect on the next request. When
        // the property is unset, DEFAULT_HOST is used.
        return System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
    }

    /**
     * Retrofit 在第一次请求时才建立；地址设置改变后重新建立。
     */
    private static synchronized Api getApi() {
        String host = getHost();
        // A new proxy is built when none exists yet or the host string differs. An equal host
        // reuses the proxy and its OkHttpClient.
        if (api == null || !host.equals(apiHost)) {
            api = new Retrofit.Builder()
                    .baseUrl(host)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
            // Recorded only after build succeeds, so if build throws on a bad URL, the previous
            // proxy and host stay paired.
            apiHost = host;
        }
        return api;
    }

    private static <T> Observable<T> onMain(Observable<T> observable) {
        // subscribeOn puts the network call on the io scheduler. observeOn delivers onNext and
        // onError on the UI thread, so subscribers may touch views.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<List<HomeBean>> getCategories() {
        return onMain(getApi().getCategories());
    }

    /**
     * page 从 1 开始；id 0 为热门（全部视频）
     */
    public static Observable<ContentBean> getContent(int id, int page, int size) {
        return onMain(getApi().getContent(id, page, size));
    }

    public static Observable<ContentBean> search(String key, int page, int size) {
        return onMain(getApi().search(key, page, size));
    }

    public static Observable<List<HotWord>> getHotWords() {
        return onMain(getApi().getHotWords());
    }

    public static Observable<OnOffAdBean> getOnOffAd() {
        return onMain(getApi().getOnOffAd());
    }

    public static Observable<EngeenUpdateBean> getEngeenUpdate() {
        return onMain(getApi().getEngeenUpdate());
    }

    public static Observable<UpdateInfoBean> checkUpdate() {
        return onMain(getApi().checkUpdate());
    }

    public static Observable<UpdateInfoBean> checkEngineUpdate() {
        return onMain(getApi().checkEngineUpdate());
    }

    public static Observable<ResponseBody> playtime(RequestBody body) {
        return onMain(getApi().playtime(body));
    }

    public static Observable<ResponseBody> downloadtime(RequestBody body) {
        return onMain(getApi().downloadtime(body));
    }

    /**
     * With the default host and url "a.mp4", this returns DEFAULT_HOST followed by "video/a.mp4".
     */
    public static String getVideoPreviewUrl(String url) {
        return getHost() + "video/" + url;
    }

    /**
     * Same format as getVideoPreviewUrl.
     */
    public static String getVideoDownloadUrl(String url) {
        return getHost() + "video/" + url;
    }
}
