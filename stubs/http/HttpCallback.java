// Stands in for the Kuwo auth SDK: receives an HTTP response (null when the request failed).
package http;

public interface HttpCallback {
    void onResponse(HttpResponse response);
}
