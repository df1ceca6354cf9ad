/*
 * Runs sign-in flows through an auth service and reports their outcome as AuthCallback calls
 * posted to the main thread. login() opens the auth service with loginListener. A type-1 result
 * (uid and sid) is exchanged for a token by an HTTP GET, while a type-2 result already holds the
 * token. Each path ends in a notifyLogin* method that clears the login flags. authorizeListener
 * posts a form to obtain an authorization code and reports through bindCallback; bindListener
 * posts encoded bind parameters. The in-progress flags are written by login(), the listeners, the
 * HTTP callbacks and the resume listener.
 */
package auth.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.kuwo.auth.kwauthsdk.utils.ActivityLifecycleHelper;
import cn.kuwo.auth.kwauthsdk.utils.ThreadUtils;
import cn.kuwo.auth.kwauthsdk.utils.UrlUtils;

import http.ParamsEncoder;
import http.HttpCallback;
import http.HttpRequestBuilder;
import http.HttpResponse;

import core.HttpClient;

import api.AuthLoginInterface;

import callback.AuthCallback;
import callback.AuthResult;
import callback.AuthResultListener;

import config.AccountInfoHolder;

import java.util.HashMap;
import java.util.Map;

public final class LoginClient implements AuthLoginInterface {

    /**
     * Cleared by the resume listener and by onBindComplete, onBindFailed and onBindCancel.
     */
    private boolean bindInProgress = false;

    private boolean resumePending = false;
    /**
     * Cleared when an authorization-code flow ends in any notifyBind* method, and on every resume.
     */
    private boolean tokenInProgress = false;
    /**
     * Set when login() accepts a call and cleared by each notifyLogin* method. A second call made
     * while the auth service or the token request is open returns without touching loginCallback.
     */
    private boolean loginInProgress = false;
    /**
     * Set only in requestLoginToken and cleared by every notifyLogin* method.
     */
    private boolean loginTokenPending = false;
    private String clientId;
    /**
     * redirectUri is sent as redirect_uri in the authorization-code form and as callbackUrl in the
     * bind request; clientId is sent only as cid in the bind request.
     */
    private String redirectUri;

    private AuthCallback loginCallback;
    private AuthCallback bindCallback;

    /**
     * Every resume clears the flags, except loginInProgress while the login token request is
     * outstanding, so login() accepts a new call after a resume once that request has finished.
     */
    public LoginClient() {
        // 页面恢复时重置所有进行中的状态
        ActivityLifecycleHelper.addListener(new ActivityLifecycleHelper.ResumeListener() {
            @Override
            public void onActivityResumed(Activity activity) {
                bindInProgress = false;
                tokenInProgress = false;
                resumePending = false;
                if (!loginTokenPending) {
                    loginInProgress = false;
                }
            }
        });
    }

    /**
     * 接收认证结果回调
     */
    private final AuthResultListener loginListener = new AuthResultListener() {
        @Override
        public void onResult(AuthResult result) {
            // Type 1 needs both uid and sid and goes on to the token request, leaving
            // loginInProgress set. Type 2 needs a non-empty token and finishes at once. Any other
            // type, a missing field or a null result fails with code 3.
            if (result != null) {
                if (1 == result.getType() && !TextUtils.isEmpty(result.getUid())
                        && !TextUtils.isEmpty(result.getSid())) {
                    final String appId = AccountInfoHolder.getInstance().getAppId();
                    requestLoginToken(appId, result.getUid(), result.getSid());

                } else if (2 == result.getType() && !TextUtils.isEmpty(result.getToken())) {
                    notifyLoginSuccess(result.getToken());
                } else {
                    notifyLoginFailed(3, "登录失败");
                }
            } else {
                notifyLoginFailed(3, "登录失败");
            }
        }

        @Override
        public void onCancel() {
            notifyLoginCancel();
        }

        @Override
        public void onFailed(int errCode, String errMsg) {
            notifyLoginFailed(errCode, errMsg);
        }
    };

    @Override
    public void login(Context context, AuthCallback callback) {
        // An ignored call gets no callback, and the callback stored by the earlier call stays the
        // one notified.
        if (this.loginInProgress) {
            return;
        }

        this.loginInProgress = true;

        this.loginCallback = callback;

        // The callback is stored before startAuth so it is already in place whenever loginListener
        // reports.
        HttpClient.getAuthService().startAuth(context, loginListener);
    }

    private void requestLoginToken(String appId, String uid, String sid) {
        this.loginTokenPending = true;
        String loginUrl = UrlUtils.getLoginUrl(appId, uid, sid);
        final HttpRequestBuilder request = HttpRequestBuilder.newBuilder().get(loginUrl).build();

        HttpClient.getHttpService().newCall(request).enqueue(new HttpCallback() {

            @Override
            public void onResponse(HttpResponse httpResponse) {
                // Transport problems all map to code 10. Only a parsed body with a code other than
                // 200 passes the server's own code and msg through; for example, a body with code
                // 401 reaches onFailed(401, msg).
                if (httpResponse == null) {
                    notifyLoginFailed(10, "登录失败，请求返回结果错误");
                    return;
                }

                if (!httpResponse.isSuccessful()) {
                    notifyLoginFailed(10, "登录失败，请求响应码：" + httpResponse.code()
                            + "，错误信息: " + httpResponse.message());
                    return;
                }

                // parseToken reads data.token, so a code-200 body without that key still succeeds,
                // with an empty or null token.
                final AuthResponse authResponse = AuthResponse.parseToken(httpResponse.body());
                if (authResponse == null) {
                    notifyLoginFailed(10, "登录失败，请求返回结果错误");
                    return;
                }

                if (authResponse.getCode() == 200) {
                    notifyLoginSuccess(authResponse.getData());
                } else {
                    notifyLoginFailed(authResponse.getCode(), authResponse.getMsg());
                }
            }
        });
    }

    private void notifyLoginSuccess(final String userInfo) {
        // The flags are cleared before posting, so login() accepts a new call even before this
        // callback runs on the main thread.
        this.loginInProgress = false;
        this.loginTokenPending = false;
        final AuthCallback callback = loginCallback;
        if (callback != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The callback is captured when the runnable is posted, so a callback stored
                    // by a later login() in between does not receive this result.
                    callback.onSuccess(userInfo);
                }
            });
        }
    }

    private void notifyLoginFailed(final int code, final String errMsg) {
        this.loginInProgress = false;
        this.loginTokenPending = false;
        final AuthCallback callback = loginCallback;
        if (callback != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(code, errMsg);
                }
            });
        }
    }

    private void notifyLoginCancel() {
        // A cancel from the auth service also releases both flags, so the next login() is
        // accepted.
        this.loginInProgress = false;
        this.loginTokenPending = false;
        final AuthCallback callback = this.loginCallback;
        if (callback != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            });
        }
    }

    /**
     * 接收认证结果回调
     */
    private final AuthResultListener bindListener = new AuthResultListener() {
        @Override
        public void onResult(AuthResult result) {
            // Type 1 goes on to requestBindAccount with the clientId and redirectUri values as
            // they stand at that moment. A type-2 token and every failure end in the onBind*
            // methods.
            if (result != null) {
                if (1 == result.getType() && !TextUtils.isEmpty(result.getUid())
                        && !TextUtils.isEmpty(result.getSid())) {
                    final String appId = AccountInfoHolder.getInstance().getAppId();
                    requestBindAccount(appId, clientId, result.getUid(), result.getSid(), redirectUri);

                } else if (2 == result.getType() && !TextUtils.isEmpty(result.getToken())) {
                    onBindComplete(result.getToken());
                } else {
                    onBindFailed(3, "登录失败");
                }
            } else {
                onBindFailed(3, "登录失败");
            }
        }

        @Override
        public void onCancel() {
            onBindCancel();
        }

        @Override
        public void onFailed(int errCode, String errMsg) {
            onBindFailed(errCode, errMsg);
        }
    };

    /**
     * 接收认证结果回调
     */
    private final AuthResultListener authorizeListener = new AuthResultListener() {
        @Override
        public void onResult(AuthResult result) {
            // Only type 1 with uid and sid proceeds. Unlike the other listeners, a type-2 token
            // counts as a failure with code 3.
            if (result != null) {
                if (1 == result.getType() && !TextUtils.isEmpty(result.getUid())
                        && !TextUtils.isEmpty(result.getSid())) {
                    final String appId = AccountInfoHolder.getInstance().getAppId();
                    requestAuthorizationCode(appId, result.getUid(), result.getSid());

                } else {
                    notifyBindFailed(3, "登录失败");
                }
            } else {
                notifyBindFailed(3, "登录失败");
            }
        }

        @Override
        public void onCancel() {
            notifyBindCancel();
        }

        @Override
        public void onFailed(int errCode, String errMsg) {
            notifyBindFailed(errCode, errMsg);
        }
    };


    private void requestAuthorizationCode(String appId, String uid, String sid) {
        // The appId from AccountInfoHolder is sent as client_id, not the clientId field, and the
        // scope is fixed at basic.
        Map<String, Object> params = new HashMap<>();
        params.put("client_id", appId);
        params.put("scope", "basic");
        params.put("uid", uid);
        params.put("sid", sid);
        params.put("redirect_uri", redirectUri);

        // Accept asks for a JSON reply, which AuthCodeResponse.parse needs. A non-JSON body makes
        // parse return null, and the flow fails with code 10.
        Map<String, String> header = new HashMap<>();
        header.put("Accept", "application/json");
        header.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

        final HttpRequestBuilder request = HttpRequestBuilder.newBuilder().json(false)
                .headers(header)
                .post(UrlUtils.getAuthorizeUrl())
                .params(params).build();

        HttpClient.getHttpService().newCall(request).enqueue(new HttpCallback() {

            @Override
            public void onResponse(HttpResponse httpResponse) {
                if (httpResponse == null) {
                    notifyBindFailed(10, "登录失败，请求返回结果错误");
                    return;
                }

                if (!httpResponse.isSuccessful()) {
                    notifyBindFailed(10, "登录失败，请求响应码：" + httpResponse.code()
                            + "，错误信息: " + httpResponse.message());
                    return;
                }

                final AuthCodeResponse codeResponse = AuthCodeResponse.parse(httpResponse.body());
                if (codeResponse == null) {
                    notifyBindFailed(10, "登录失败，请求返回结果错误");
                    return;
                }

                // Success depends on the status in the body, not the HTTP code. Status 200 without
                // an authorizationCode key still reports success with an empty code.
                if (codeResponse.getStatus() == 200) {
                    notifyBindSuccess(codeResponse.getAuthorizationCode());
                } else {
                    notifyBindFailed(codeResponse.getStatus(), codeResponse.getMsg());
                }
            }
        });
    }

    private void notifyBindSuccess(final String authorizationCode) {
        // Unlike the login notifiers, bindCallback is read inside the runnable. Whatever callback
        // is in the field when the runnable runs on the main thread receives the result.
        this.tokenInProgress = false;
        if (bindCallback != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    bindCallback.onSuccess(authorizationCode);
                }
            });
        }
    }

    private void notifyBindFailed(final int errCode, final String errMsg) {
        this.tokenInProgress = false;
        if (bindCallback != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    bindCallback.onFailed(errCode, errMsg);
                }
            });
        }
    }

    private void notifyBindCancel() {
        this.tokenInProgress = false;
        if (bindCallback != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    bindCallback.onCancel();
                }
            });
        }
    }

    private void requestBindAccount(final String appId, final String cid, final String uid,
                                    final String sid, final String callbackUrl) {
        // type and mode are fixed strings, and all values go through ParamsEncoder.encode into the
        // POST body.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "1");
        params.put("mode", "3");
        params.put("appId", appId);
        params.put("cid", cid);
        params.put("uid", uid);
        params.put("sid", sid);
        params.put("callbackUrl", callbackUrl);

        final HttpRequestBuilder request = HttpRequestBuilder.newBuilder()
                .post(UrlUtils.getBindUrl()).body(ParamsEncoder.encode(params)).build();

        HttpClient.getHttpService().newCall(request).enqueue(new HttpCallback() {

            @Override
            public void onResponse(HttpResponse httpResponse) {
                // Bind transport errors use code 5. The login and authorization-code requests use
                // 10, and a bad auth result uses 3.
                if (httpResponse == null) {
                    onBindFailed(5, "绑定失败，网络请求返回结果错误");
                    return;
                }

                if (!httpResponse.isSuccessful()) {
                    onBindFailed(5, "绑定失败，网络请求响应码："
                            + httpResponse.code() +"，错误信息: " + httpResponse.message());
                    return;
                }

                // parseBind takes the result from data.s; on code 200 that string is handed to
                // onBindComplete.
                final AuthResponse bindAuthRes = AuthResponse.parseBind(httpResponse.body());
                if (bindAuthRes == null) {
                    onBindFailed(5, "绑定失败，网络请求返回结果错误");
                    return;
                }

                if (bindAuthRes.getCode() == 200) {
                    onBindComplete(bindAuthRes.getData());
                } else {
                    onBindFailed(bindAuthRes.getCode(), bindAuthRes.getMsg());
                }
            }
        });
    }

    /**
     * onBindComplete, onBindFailed and onBindCancel only clear bindInProgress; none of them
     * invokes a callback.
     */
    private void onBindComplete(String tokenValue) {
        this.bindInProgress = false;
    }

    private void onBindFailed(final int code, final String msg) {
        this.bindInProgress = false;
    }


    private void onBindCancel() {
        this.bindInProgress = false;
    }
}
