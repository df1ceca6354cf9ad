/*
 * Fetches signing data over HTTP and reports it to an AppHandler instead of returning it.
 * executeToken requests an access token; on success, executeSignTicket uses that token to request
 * a SIGN ticket, and processBody passes the first ticket value to handler.sendSignSuccess. Any
 * failure along the way goes through requestError to handler.sendSignError. execute calls a
 * separate signing endpoint chosen by model. All requests go through the instance's own u_2, which
 * the constructor configures.
 */
package com.example.face_live;

import android.util.Log;

import fw.s_2;
import fw.u_2;
import fw.v_2;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;

public class SignUseCase {
    private static final String TAG = "SignUseCase";
    /**
     * Separate from FaceLivePlugin's client and configured once, in the constructor.
     */
    private u_2 myOkHttp = new u_2();
    private AppHandler handler;

    public SignUseCase(AppHandler handler) {
        this.handler = handler;
        // Must run before any request, which is why it is called from the constructor.
        initHttp();
    }

    /**
     * Timestamp to the millisecond (17 digits), then "MCH", then "9", then a six-digit zero-padded
     * random number, giving 27 characters.
     */
    private String getSerialNumber() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");//设置日期格式
        String time = sdf.format(date);
        String headerGrayNumStr = "9";
        // nextInt(999999) yields 0 to 999998, and %06d pads it, so 42 becomes "000042".
        String rand = String.format("%06d", new Random().nextInt(999999));//6位随机数
        String shopNo = "MCH";//商户号
        String orderNo = time + shopNo + headerGrayNumStr + rand;
        Log.d("serialNumber", orderNo);
        return orderNo;
    }

    private String getTime() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        String time = sdf.format(date);
        return time;
    }

    /**
     * Fixed URL with app_id, secret, grant_type=client_credential and version=1.0.0; it does not
     * depend on any argument.
     */
    private String getTokenUrl() {
        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append("https://miniprogram-kyc.tencentcloudapi.com")
                .append("/api/oauth2/access_token")
                .append("?app_id=")
                .append("YOUR_APP_ID")
                .append("&secret=")
                .append("")
                .append("&grant_type=")
                .append("client_credential")
                .append("&version=")
                .append("1.0.0");
        String url = signBuilder.toString();
        Log.d(TAG, "get sign url=" + url);
        return url;
    }

    private String getUrl(String model, String appId, String userId, String nonceStr) {
        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append("https://miniprogram-kyc.tencentcloudapi.com")
                .append(model.equals("data_mode_grade_faceId") ?
                        "/ems-partner/cert/sign" : "/ems-partner/cert/signature");
        signBuilder.append("?appid=")
                .append(appId)
                .append("&nonce=")
                .append(nonceStr)
                .append("&userid=")
                .append(userId);
        String url = signBuilder.toString();
        Log.d(TAG, "get sign url=" + url);
        return url;
    }

    /**
     * Sets three 20-second timeouts and body-level logging on this instance's client.
     */
    private void initHttp() {
        myOkHttp.d().E(20L, 20L, 20L).A(s_2.f.BODY);
    }

    private void processBody(String model, String signTicket, String userId, String nonceStr, String accessToken) {
        // Passes the literal app id used in the token and ticket URLs, not the appId the chain was
        // started with.
        handler.sendSignSuccess(model, signTicket, "YOUR_APP_ID",
                userId, nonceStr, accessToken);
    }

    private void requestError(String errorCode, String errorMsg) {
        Log.d(TAG, "签名请求失败:code=" + errorCode + ",message=" + errorMsg);
        // Every failure path in this class ends here, so the handler sees one error callback per
        // failed request.
        handler.sendSignError(errorCode, errorMsg);
    }

    public void execute(String model, String appId, String userId, String nonce) throws JSONException {
        String url = getUrl(model, appId, userId, nonce);
        requestExec(url, new v_2.a_2<SignResponse>() {
            @Override
            public void onStart(v_2 manager) {
            }

            @Override
            public void onSuccess(v_2 manager, SignResponse apiResponse) {
                // A response with no response_data is reported with its ret_code and ret_msg; a
                // null response is reported as "-100".
                if (apiResponse == null || apiResponse.response_data == null) {
                    if(apiResponse != null)
                        requestError(apiResponse.ret_code, apiResponse.ret_msg);
                    else
                        requestError("-100", "get response is null");
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailed(v_2 manager, v_2.b_2 request, int errCode, String msg,
                                 IOException cause) {
                requestError(errCode + "", msg);
            }
        });
    }

    /**
     * Step two of the chain: the access token from executeToken goes into the URL, and type=SIGN
     * requests a signing ticket.
     */
    public void executeSignTicket(String model, String userId, String nonce, String accessToken) throws JSONException {
        String url = "https://miniprogram-kyc.tencentcloudapi.com/api/oauth2/api_ticket?app_id=YOUR_APP_ID&access_token=" + accessToken + "&type=SIGN&version=1.0.0";
        requestSignTicketExec(url, new v_2.a_2<SignTicketResponse>() {
            @Override
            public void onStart(v_2 manager) {

            }

            @Override
            public void onSuccess(v_2 manager, SignTicketResponse apiResponse) {
                if (apiResponse != null && apiResponse.tickets != null) {
                    // Takes only the first ticket's value as the ticket passed to processBody.
                    String signTicket = apiResponse.tickets.get(0).value;
                    processBody(model, signTicket, userId, nonce, accessToken);
                }else {
                    if(apiResponse != null)
                        requestError(apiResponse.code, apiResponse.msg);
                    else
                        requestError("-100", "get response is null");
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailed(v_2 manager, v_2.b_2 request, int errCode, String msg,
                                 IOException cause) {
                requestError(errCode + "", msg);
            }
        });
    }

    /**
     * Step one of the chain: it passes model, userId and nonce on to executeSignTicket; its appId
     * argument does not appear in the token URL.
     */
    public void executeToken(String model, String appId, String userId, String nonce) throws JSONException {
        String url = getTokenUrl();
        requestTokenExec(url, new v_2.a_2<TokenResponse>() {
            @Override
            public void onStart(v_2 manager) {

            }

            @Override
            public void onSuccess(v_2 manager, TokenResponse apiResponse) {
                if (apiResponse != null && apiResponse.access_token != null) {
                    String accessToken = apiResponse.access_token;
                    // executeSignTicket declares JSONException, so the anonymous callback must
                    // catch it; it is printed and no error reaches the handler.
                    try {
                        executeSignTicket(model, userId, nonce, accessToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                if(apiResponse != null)
                    requestError(apiResponse.code, apiResponse.msg);
                else
                    requestError("-100", "get response is null");
            }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailed(v_2 manager, v_2.b_2 request, int errCode, String msg,
                                 IOException cause) {
                requestError(errCode + "", msg);
            }
        });
    }

    /**
     * The three request helpers differ only in the callback's type parameter, which decides the
     * response class.
     */
    public void requestExec(String routerUrl, v_2.a_2<SignResponse> callback) throws JSONException {

        myOkHttp.e(routerUrl).r(callback);
    }

    public void requestSignTicketExec(String routerUrl, v_2.a_2<SignTicketResponse> callback) throws JSONException {
        myOkHttp.e(routerUrl).r(callback);
    }

    public void requestTokenExec(String routerUrl, v_2.a_2<TokenResponse> callback) throws JSONException {
        myOkHttp.e(routerUrl).r(callback);
    }

    /**
     * The ret_code and ret_msg fields are reported only when response_data is missing.
     */
    public static class SignResponse implements Serializable {
        public Map<String, String> response_data;
        public String ret_code;
        public String ret_msg;
    }
    public static class SignTicketResponseData {
        public String value;
    }
    public static class SignTicketResponse implements Serializable {
        public String code;
        public String msg;
        public List<SignTicketResponseData> tickets;
    }
    public static class TokenResponse implements Serializable {
        public String code;
        public String msg;
        public String access_token;
    }

    public static class SignResponseData {
        public String sign;
        public String appId;
        public String userId;
        public String nonceStr;

        /**
         * Map.get gives null for any missing key, so absent fields stay null.
         */
        public SignResponseData(Map<String, String> response) {
            sign = response.get("sign");
            appId = response.get("appId");
            userId = response.get("userId");
            nonceStr = response.get("nonceStr");
        }
    }
}
