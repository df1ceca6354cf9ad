// Stands in for the Kuwo auth SDK: describes a GET or POST; POST parameters go as JSON unless json(false), then as a form.
package http;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Collects a request's parts and turns them into an OkHttp Request; a POST sends body as given,
 * else params as JSON or a form, and a Content-Type header overrides the chosen type.
 */
public final class HttpRequestBuilder {
    private String method = "GET";
    private String url;
    private boolean json = true;
    private final Map<String, String> headers = new HashMap<>();
    private Map<String, Object> params;
    private String body;

    public static HttpRequestBuilder newBuilder() { return new HttpRequestBuilder(); }

    public HttpRequestBuilder get(String url) { this.method = "GET"; this.url = url; return this; }
    public HttpRequestBuilder post(String url) { this.method = "POST"; this.url = url; return this; }
    public HttpRequestBuilder json(boolean json) { this.json = json; return this; }
    public HttpRequestBuilder headers(Map<String, String> headers) { this.headers.putAll(headers); return this; }
    public HttpRequestBuilder params(Map<String, Object> params) { this.params = params; return this; }
    public HttpRequestBuilder body(String body) { this.body = body; return this; }
    public HttpRequestBuilder build() { return this; }

    public Request toRequest() {
        Request.Builder b = new Request.Builder().url(url);
        String contentType = null;
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getKey().equalsIgnoreCase("Content-Type")) contentType = h.getValue(); else b.header(h.getKey(), h.getValue());
        }
        if ("POST".equals(method)) {
            String content = body;
            if (content == null && params != null) content = json ? new JSONObject(params).toString() : ParamsEncoder.encode(params);
            if (contentType == null) contentType = json && body == null ? "application/json;charset=utf-8" : "application/x-www-form-urlencoded;charset=utf-8";
            b.post(RequestBody.create(content == null ? "" : content, MediaType.get(contentType)));
        }
        return b.build();
    }
}
