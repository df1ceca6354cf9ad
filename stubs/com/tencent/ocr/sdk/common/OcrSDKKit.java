// Stand-in for the Tencent Cloud OCR SDK: takes the picture and has the OCR cloud read it. The camera is not
// rebuilt (a picture is a blank card-sized frame); the picture goes to the cloud's JSON API, whose address is the
// system property "tencent.ocr.endpoint" (the vendor's host by default), with the federation token.
package com.tencent.ocr.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.ocr.sdk.entity.OcrProcessResult;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class OcrSDKKit {
    private static final OcrSDKKit INSTANCE = new OcrSDKKit();
    private static final Gson ENTITY_GSON =
            new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private OcrSDKConfig config;
    private String secretId, secretKey, token;

    public static OcrSDKKit getInstance() {
        return INSTANCE;
    }

    public void initWithConfig(Context context, OcrSDKConfig config) {
        this.config = config;
    }

    public void updateFederationToken(String secretId, String secretKey, String token) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
    }

    /**
     * The activity and ui go unused, so no scan screen opens, unlike the SDK, which shows its
     * camera screen styled by CustomConfigUi before it calls the cloud.
     */
    public void startProcessOcr(Activity activity, OcrType type, CustomConfigUi ui, ISDKKitResultListener listener) {
        recognise(type, new Answer() {
            public void ok(JsonObject response, OcrProcessResult result) {
                listener.onProcessSucceed(response.toString(), result);
            }

            public void failed(String code, String message, OcrProcessResult result) {
                listener.onProcessFailed(code, message, result);
            }
        });
    }

    public <T> void startProcessOcrResultEntity(Activity activity, OcrType type, CustomConfigUi ui, Class<T> entity,
            ISdkOcrEntityResultListener<T> listener) {
        recognise(type, new Answer() {
            public void ok(JsonObject response, OcrProcessResult result) {
                listener.onProcessSucceed(ENTITY_GSON.fromJson(response, entity), result);
            }

            public void failed(String code, String message, OcrProcessResult result) {
                listener.onProcessFailed(code, message, result);
            }
        });
    }

    private interface Answer {
        void ok(JsonObject response, OcrProcessResult result);

        void failed(String code, String message, OcrProcessResult result);
    }

    private void recognise(OcrType type, Answer answer) {
        // Only this null check reads the config: its mode, timeout and warning flags shape neither
        // the picture nor the request, whereas the SDK applies them.
        if (config == null) {
            main.post(() -> answer.failed("OcrSdk.NotInit", "initWithConfig was not called", null));
            return;
        }
        String image = takePicture();
        JsonObject body = new JsonObject();
        body.addProperty("ImageBase64", image);
        if (type.cardSide != null) body.addProperty("CardSide", type.cardSide);
        String json = body.toString();
        // This Authorization value differs from Tencent Cloud's TC3-HMAC-SHA256 scheme, which
        // signs a canonical request with a key derived from the date and service and sends
        // X-TC-Timestamp and X-TC-Version headers; here it is the hex HMAC-SHA256 of the body
        // alone under the secret key, with no such headers.
        Request request = new Request.Builder()
                .url(System.getProperty("tencent.ocr.endpoint", "https://ocr.tencentcloudapi.com/"))
                .header("X-TC-Action", type.action)
                .header("X-TC-Token", token == null ? "" : token)
                .header("Authorization", "TC3-HMAC-SHA256 Credential=" + secretId + ", Signature=" + sign(json))
                .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8")))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> answer.failed("OcrSdk.NetworkError", e.getMessage(), null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                main.post(() -> {
                    JsonObject reply;
                    try {
                        reply = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("Response");
                    } catch (RuntimeException e) {
                        reply = null;
                    }
                    if (reply == null) {
                        answer.failed("OcrSdk.ServerError", "HTTP " + response.code(), null);
                        return;
                    }
                    String requestId = reply.has("RequestId") ? reply.get("RequestId").getAsString() : null;
                    OcrProcessResult result = new OcrProcessResult(image, requestId);
                    if (reply.has("Error")) {
                        JsonObject error = reply.getAsJsonObject("Error");
                        answer.failed(error.get("Code").getAsString(), error.get("Message").getAsString(), result);
                    } else {
                        answer.ok(reply, result);
                    }
                });
            }
        });
    }

    /** The camera's frame: a blank card-sized picture as Base64 JPEG. */
    private static String takePicture() {
        Bitmap frame = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private String sign(String body) {
        if (secretKey == null || secretKey.isEmpty()) return "";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(body.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
