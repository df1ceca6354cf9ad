// Stands in for the Kuwo auth SDK: receives the Kuwo app's answer to an authorization.
package callback;

public interface AuthResultListener {
    void onResult(AuthResult result);
    void onCancel();
    void onFailed(int errCode, String errMsg);
}
