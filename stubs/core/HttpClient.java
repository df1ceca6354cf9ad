// Stands in for the Kuwo auth SDK: its authorization service (the Kuwo app, a sign-in service: not rebuilt) and its HTTP service over OkHttp.
package core;

import android.content.Context;

import cn.kuwo.auth.kwauthsdk.utils.ThreadUtils;

import java.io.IOException;

import callback.AuthResult;
import callback.AuthResultListener;
import http.HttpCallback;
import http.HttpRequestBuilder;
import http.HttpResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public final class HttpClient {
    private static final AuthService AUTH = new AuthService();
    private static final HttpService HTTP = new HttpService();

    private HttpClient() {}

    public static AuthService getAuthService() { return AUTH; }

    public static HttpService getHttpService() { return HTTP; }

    /**
     * The Kuwo app's authorization, which cannot be had here: it answers with what is set in {@link #answer}, a
     * result (type 1 uid and sid, type 2 token) or null for a cancel, on the main thread.
     */
    public static final class AuthService {
        public volatile AuthResult answer;

        public void startAuth(Context context, final AuthResultListener listener) {
            final AuthResult result = answer;
            ThreadUtils.runOnMainThread(() -> {
                if (result == null) listener.onCancel(); else listener.onResult(result);
            });
        }
    }

    public static final class HttpService {
        private final OkHttpClient client = new OkHttpClient();

        public RequestCall newCall(HttpRequestBuilder request) {
            return new RequestCall(client.newCall(request.toRequest()));
        }
    }

    /** One request; its callback gets the response, or null when the request failed. */
    public static final class RequestCall {
        private final Call call;

        RequestCall(Call call) { this.call = call; }

        public void enqueue(final HttpCallback callback) {
            call.enqueue(new Callback() {
                @Override public void onFailure(Call c, IOException e) {
                    callback.onResponse(null);
                }

                @Override public void onResponse(Call c, Response response) throws IOException {
                    try (Response r = response) {
                        callback.onResponse(new HttpResponse(r.code(), r.message(), r.body() != null ? r.body().string() : null));
                    }
                }
            });
        }
    }
}
