/*
 * Turns the JSON body of the authorization-code request into an object whose status, message and
 * code LoginClient reads. The fields are filled from JSON only through parse.
 */
package auth.login;

import android.text.TextUtils;

import org.json.JSONObject;

public class AuthCodeResponse {
    /** 状态码，200 代表成功 */
    private int status;

    /** 授权 code */
    private String authorizationCode;

    /** 消息 */
    private String msg;

    private String result;

    private String redirectUri;

    public AuthCodeResponse() {}

    /**
     * Returns null for null or empty input. It also returns null when the text is not a JSON
     * object, because the JSONObject constructor throws before an instance exists. Missing keys
     * fall back to 0 for status and an empty string for the rest, so a body without status fails
     * the caller's 200 check.
     */
    public static AuthCodeResponse parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) return null;

        AuthCodeResponse authCodeResponse = null;
        try{
            JSONObject data = new JSONObject(jsonString);
            authCodeResponse = new AuthCodeResponse();
            authCodeResponse.setStatus(data.optInt("status"));
            authCodeResponse.setMsg(data.optString("msg"));
            authCodeResponse.setResult(data.optString("result"));
            authCodeResponse.setAuthorizationCode(data.optString("authorizationCode"));
            // The redirect key is snake_case, unlike the camelCase authorizationCode key.
            authCodeResponse.setRedirectUri(data.optString("redirect_uri"));
        }catch (Exception e) {
            e.printStackTrace();
        }

        return authCodeResponse;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRedirectUri(String redirectBack) {
        this.redirectUri = redirectBack;
    }
}
