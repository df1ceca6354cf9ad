/*
 * Carries one user as plain fields whose getters and setters store and return values as given. It
 * holds a subset of RTIMUserModel's columns with the same names and types, but it is not a Realm
 * object, so an instance never reads from the database.
 */
package com.sytenix.timclientlib.model.bean;

/**
 * 用户: an IM user.
 */
public class TIMUser {
    private String userId;
    private String appId;
    private String name;
    private String avatar;
    /**
     * type and auth read 0 until set, the same defaults an unmanaged RTIMUserModel has.
     */
    private int type;
    private int auth;
    private String description;
    /**
     * A long, as in RTIMUserModel, so it can be ordered directly, unlike the String createTime in
     * TIMContact.
     */
    private long createTime;
    private String terminal;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}
