/*
 * URLData supplies the address and method, RequestParams the fields, and PreferencesUtils the ssid
 * that is added last. The call runs on one shared OkHttpClient, and its outcome is posted through
 * one main-thread Handler, where closed() decides whether the callback runs. A 2xx status goes to
 * onResponse with the body text. Any other status goes to onFailure with an IOException naming the
 * code. A network error goes to onFailure with that exception.
 */
package com.synerel.housekeeper.csml.utils.okhttp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.synerel.housekeeper.csml.bean.URLData;
import com.synerel.housekeeper.csml.utils.PreferencesUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：参数和已保存的 ssid 作为表单字段发送，结果回到主线程；页面已关闭时结果丢弃
 */
public class HttpUtilNew {

    /**
     * One client for every request, so OkHttp's connection pool and dispatcher threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void send(final Context context, URLData urlData, RequestParams params, final RequestCallBack<String> callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.getBodyParams().entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        // With no saved ssid the body is only the params, e.g. lat=31.0&lng=121.0; otherwise ssid
        // follows them as the last field.
        String ssid = PreferencesUtils.getString(context, "ssid");
        if (ssid != null) {
            body.add("ssid", ssid);
        }
        // The method is NetType upper-cased. OkHttp refuses a request body on GET, so an endpoint
        // must name a method that takes a body, such as POST.
        Request request = new Request.Builder().url(urlData.getUrl())
                .method(urlData.getNetType().toUpperCase(), body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (closed(context)) {
                            return;
                        }
                        callBack.onFailure(e, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // string() reads the whole body and closes it on OkHttp's thread, so only the
                // finished text crosses to the main thread.
                final String result = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (closed(context)) {
                            return;
                        }
                        // For example, a 500 reply reaches onFailure with msg set to the body
                        // text, while the exception carries "HTTP 500".
                        if (code >= 200 && code < 300) {
                            callBack.onResponse(result);
                        } else {
                            callBack.onFailure(new IOException("HTTP " + code), result);
                        }
                    }
                });
            }
        });
    }

    /**
     * True only for an Activity whose onDestroy has run. An application context or a live Activity
     * lets the callback run.
     */
    private static boolean closed(Context context) {
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }
}
