/*
 * Sends form posts asynchronously on one shared OkHttp client and turns each result into exactly
 * one main-thread call on the TCallBackUtil. Network errors, non-2xx status and parse exceptions
 * all go to onFailure; otherwise the parsed value goes to onResponse.
 */
package com.sytenix.timclientlib.common.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP for the IM client over one OkHttp client. A response outside 2xx, or one that cannot be read, counts as a
 * failure.
 */
public class TOkhttpUtil {
    /**
     * Shared by every request, so its connection pool and threads are reused; connects time out
     * after 15 s and reads after 30 s.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS).build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Posts params as a form (null values are left out). */
    public static <T> void okHttpPost(String url, Map<String, String> params, final TCallBackUtil<T> callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // enqueue returns at once; the callbacks below run on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                failure(call, e, callBack);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                // Try-with-resources closes the response when parsing ends or fails, so
                // onParseResponse must read the body before it returns.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // Turns, for example, a 404 into an exception so that it takes the catch
                        // path to onFailure.
                        throw new IOException("HTTP " + r.code() + " " + r.message());
                    }
                    final T result = callBack.onParseResponse(call, r);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    // Catches any exception, including the parser's IOException or JSONException.
                    failure(call, e, callBack);
                }
            }
        });
    }

    private static void failure(final Call call, final Exception e, final TCallBackUtil<?> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(call, e);
            }
        });
    }
}
