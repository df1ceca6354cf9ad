// Stand-in for the cloud face-verify SDK's HTTP helper (obfuscated names kept): runs a request and hands its JSON,
// read into the callback's type, to the callback on the main thread.
package fw;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.google.gson.Gson;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs each request on OkHttp and posts its outcome to the main thread: a failed call gives
 * onFailed with code -1, a non-2xx status gives onFailed with that code, and a 2xx body is read by
 * Gson into the type the callback's class binds for a_2 (Object if none), then onFinish.
 */
public final class v_2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The callback of one request; T is the type the response JSON is read into. */
    public interface a_2<T> {
        void onStart(v_2 manager);

        void onSuccess(v_2 manager, T response);

        void onFinish();

        void onFailed(v_2 manager, b_2 request, int errCode, String msg, IOException cause);
    }

    /** One request. */
    public static final class b_2 {
        private final u_2 client;
        public final String url;
        public final String json;

        b_2(u_2 client, String url, String json) {
            this.client = client;
            this.url = url;
            this.json = json;
        }

        /** Runs the request. */
        public <T> void r(a_2<T> callback) {
            v_2 manager = new v_2();
            Request.Builder builder = new Request.Builder().url(url);
            if (json != null) builder.post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8")));
            if (client.level == s_2.f.BODY) Log.d("v_2", "--> " + url + (json == null ? "" : " " + json));
            callback.onStart(manager);
            client.client.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MAIN.post(() -> {
                        callback.onFailed(manager, b_2.this, -1, e.getMessage(), e);
                        callback.onFinish();
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body() == null ? "" : response.body().string();
                    if (client.level == s_2.f.BODY) Log.d("v_2", "<-- " + response.code() + " " + body);
                    int code = response.code();
                    MAIN.post(() -> {
                        if (code < 200 || code >= 300) {
                            callback.onFailed(manager, b_2.this, code, "HTTP " + code, null);
                        } else {
                            try {
                                T value = new Gson().fromJson(body, responseType(callback));
                                callback.onSuccess(manager, value);
                            } catch (RuntimeException e) {
                                callback.onFailed(manager, b_2.this, code, e.getMessage(), new IOException(e));
                            }
                        }
                        callback.onFinish();
                    });
                }
            });
        }
    }

    private static Type responseType(Object callback) {
        for (Type t : callback.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == a_2.class) {
                return ((ParameterizedType) t).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
