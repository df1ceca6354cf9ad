// Stands in for the Kuwo auth SDK: the app's callback for a login.
package callback;

public interface AuthCallback {
    void onSuccess(String data);
    void onFailed(int code, String msg);
    void onCancel();
}
