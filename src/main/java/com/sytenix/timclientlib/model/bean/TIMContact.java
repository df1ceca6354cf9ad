/*
 * Carries one contact's data as plain fields whose getters and setters store and return values as
 * given, with no checks. Every String field starts null and auth starts at 0.
 */
package com.sytenix.timclientlib.model.bean;

/**
 * 联系人: a contact of the signed-in user.
 */
public class TIMContact {
    /**
     * The record holds two user ids, contactUserId and userId. Each is set on its own, so nothing
     * ties them together or stops them being equal or null.
     */
    private String contactUserId;
    private String appId;
    private String userId;
    private String alias;
    private String contactGroupId;
    private String description;
    /**
     * Text here, unlike the long createTime of TIMUser and TIMGroupMember, so ordering contacts by
     * it means parsing the string first.
     */
    private String createTime;
    private String avatar;
    /**
     * The only int field. It reads 0 until set, which cannot be told apart from a real 0.
     */
    private int auth;

    public String getContactUserId() {
        return contactUserId;
    }

    public void setContactUserId(String contactUserId) {
        this.contactUserId = contactUserId;
    }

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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getContactGroupId() {
        return contactGroupId;
    }

    public void setContactGroupId(String contactGroupId) {
        this.contactGroupId = contactGroupId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }
}
