package com.sytenix.timclientlib.common.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The callback of a request made with TOkhttpUtil: onParseResponse reads the response on the network thread,
 * then onResponse or onFailure runs on the main thread.
 */
public abstract class TCallBackUtil<T> {

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(T response);

    /** Reads a successful response's body; throwing reports the request as failed. */
    public abstract T onParseResponse(Call call, Response response) throws IOException, JSONException;

    /** A response whose body is a JSON object. */
    public abstract static class TCallBackJSONObject extends TCallBackUtil<JSONObject> {
        @Override
        public JSONObject onParseResponse(Call call, Response response) throws IOException, JSONException {
            return new JSONObject(response.body().string());
        }
    }
}
