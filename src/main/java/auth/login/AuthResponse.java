/*
 * Parses the JSON envelope returned by the login-token and bind requests: the top-level code,
 * curTime, msg, profileId and reqId, plus one string taken from the nested data object. parseBind
 * and parseToken differ only in which key of data they read. LoginClient treats code 200 as
 * success and passes getData on.
 */
package auth.login;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端登录认证数据实体
 */
public class AuthResponse {
    private int code;
    private long curTime;
    private String data;
    private String msg;
    private String profileId;
    private String reqId;

    public AuthResponse() {}

    public static AuthResponse parseBind(String jsonString) {
        return parse(jsonString, "s");
    }

    public static AuthResponse parseToken(String jsonString) {
        return parse(jsonString, "token");
    }

    /**
     * A body that is not a JSON object yields null. Once the object parses, res is returned even
     * if a later step throws, keeping the fields set up to that point.
     */
    private static AuthResponse parse(String jsonString, String paramKey) {
        AuthResponse res = null;

        try {
            JSONObject json = new JSONObject(jsonString);
            res = new AuthResponse();
            res.code = json.optInt("code");
            res.curTime = json.optLong("curTime");
            res.msg = json.optString("msg");
            res.profileId = json.optString("profileId");
            res.reqId = json.optString("reqId");

            // When data is absent, jsonData is null and the optString call below throws. The catch
            // then returns res with data still null.
            JSONObject jsonData = json.optJSONObject("data");
            if (!TextUtils.isEmpty(paramKey)) {
                res.setData(jsonData.optString(paramKey));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(String token) {
        this.data = token;
    }

    @Override
    public String toString() {
        return "KwAuthResponse{" +
                "code=" + code +
                ", curTime=" + curTime +
                ", data='" + data + '\'' +
                ", msg='" + msg + '\'' +
                ", profileId='" + profileId + '\'' +
                ", reqId='" + reqId + '\'' +
                '}';
    }
}
