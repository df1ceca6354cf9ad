/*
 * Sends a form-encoded POST with OkHttp and returns the response body text; the other method
 * builds a two-field JSON string by concatenation.
 */
package com.example.face_live;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PostExample {
    final OkHttpClient client = new OkHttpClient();
    // 拼接 json 格式的数据
    String bowlingJson(String appId, String userId) {
        // The keys are "appId" and "useId", and the values are inserted without escaping.
        return "{" + "\"appId\":\""+ appId + "\"," +"\"useId\":\""+ userId + "\"" +"}";
    }

    String post( String url,String additionData, String  authorization,String host) throws IOException {

        FormBody body = new FormBody.Builder()
                .add("additionData", additionData)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", authorization)
                .addHeader("Host", host)
                .post(body)
                .build();
        // execute() blocks, so it must not run on Android's main thread; try-with-resources closes
        // the Response after the body is read.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
