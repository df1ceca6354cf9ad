/*
 * Plain mutable holder with no checks on its three values; TJsonObjUtils reads its user id and app
 * id through TIMBaseManager's connect option when it builds a session from a message.
 */
package com.sytenix.timclientlib.model.options;

/**
 * The account the client signs in with.
 */
public class TIMConnectOption {
    private String appId;
    private String userId;
    private String accessToken;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
