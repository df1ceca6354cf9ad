// Stands in for the Kuwo auth SDK: an HTTP response with its body read as text.
package http;

public final class HttpResponse {
    private final int code;
    private final String message;
    private final String body;

    public HttpResponse(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public boolean isSuccessful() { return code >= 200 && code < 300; }
    public int code() { return code; }
    public String message() { return message; }
    public String body() { return body; }
}
