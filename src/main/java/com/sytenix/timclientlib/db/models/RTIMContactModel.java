/*
 * Holds one locally stored contact as a Realm object whose primary key is contactUserId. Every
 * public getter and setter, and toString, goes through the realmGet$ and realmSet$ methods instead
 * of touching fields. A subclass that overrides those methods therefore decides where values are
 * read and written, while the base versions just use the Java fields. appId is kept as text, and
 * the int overload of setAppId converts its argument the same way the appId migration step
 * converts stored values.
 */
package com.sytenix.timclientlib.db.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_sytenix_timclientlib_db_models_RTIMContactModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * 本地联系人数据
 */
public class RTIMContactModel extends RealmObject implements com_sytenix_timclientlib_db_models_RTIMContactModelRealmProxyInterface {
    /**
     * Primary key: each stored contact needs a distinct contactUserId, and no public setter exists
     * for it, only realmSet$contactUserId.
     */
    @PrimaryKey
    private String contactUserId;
    private int id;
    private String appId;           //用户的App
    private String userId;          //用户的Id
    private String alias;           //用户昵称
    private String contactGroupId;  //联系人组
    private String description;     //用户描述
    /**
     * Kept as text here, while group members keep createTime as a long.
     */
    private String createTime;      //创建时间
    private String avatar;          //头像
    private int auth;

    /**
     * The RealmObjectProxy check must come before setAuth, so that for a proxy instance the object
     * context is injected before the first setter runs; on a plain object the check fails and auth
     * is just set on the field.
     */
    public RTIMContactModel(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Sets auth to 0 through the setter, so an overriding realmSet$auth receives the 0 as
        // well.
        setAuth(0);
    }

    @Override
    public String realmGet$alias() {
        return this.alias;
    }

    @Override
    public String realmGet$appId() {
        return this.appId;
    }

    @Override
    public int realmGet$auth() {
        return this.auth;
    }

    @Override
    public String realmGet$avatar() {
        return this.avatar;
    }

    @Override
    public String realmGet$contactGroupId() {
        return this.contactGroupId;
    }

    @Override
    public String realmGet$contactUserId() {
        return this.contactUserId;
    }

    @Override
    public String realmGet$createTime() {
        return this.createTime;
    }

    @Override
    public String realmGet$description() {
        return this.description;
    }

    @Override
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$userId() {
        return this.userId;
    }

    @Override
    public void realmSet$alias(String alias) {
        this.alias = alias;
    }

    @Override
    public void realmSet$appId(String appId) {
        this.appId = appId;
    }

    @Override
    public void realmSet$auth(int auth) {
        this.auth = auth;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$contactGroupId(String contactGroupId) {
        this.contactGroupId = contactGroupId;
    }

    @Override
    public void realmSet$contactUserId(String contactUserId) {
        this.contactUserId = contactUserId;
    }

    @Override
    public void realmSet$createTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Reads each value through its realmGet$ method, so it shows whatever an overriding
        // subclass returns; appId is the only text value printed without quotes.
        return "RTIMContactModel{" +
                "contactUserId='" + realmGet$contactUserId() + '\'' +
                ", id=" + realmGet$id() +
                ", appId=" + realmGet$appId() +
                ", userId='" + realmGet$userId() + '\'' +
                ", alias='" + realmGet$alias() + '\'' +
                ", contactGroupId='" + realmGet$contactGroupId() + '\'' +
                ", description='" + realmGet$description() + '\'' +
                ", createTime='" + realmGet$createTime() + '\'' +
                ", avatar='" + realmGet$avatar() + '\'' +
                ", auth=" + realmGet$auth() +
                '}';
    }

    //----------GETTER AND SETTER----------

    public void setId(int id) {
        realmSet$id(id);
    }

    public void setAppId(String appId) {
        realmSet$appId(appId);
    }

    /**
     * Stores the decimal text of a numeric app id, for example 42 becomes "42", because the column
     * holds a String.
     */
    public void setAppId(int appId) {
        realmSet$appId(String.valueOf(appId));
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public void setAlias(String alias) {
        realmSet$alias(alias);
    }

    public void setContactGroupId(String contactGroupId) {
        realmSet$contactGroupId(contactGroupId);
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public void setCreateTime(String createTime) {
        realmSet$createTime(createTime);
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    /**
     * Also called by the constructor to start auth at 0.
     */
    public void setAuth(int auth) {
        realmSet$auth(auth);
    }

    public int getId() {
        return realmGet$id();
    }

    public String getAppId() {
        return realmGet$appId();
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public String getAlias() {
        return realmGet$alias();
    }

    public String getContactGroupId() {
        return realmGet$contactGroupId();
    }

    public String getDescription() {
        return realmGet$description();
    }

    public String getCreateTime() {
        return realmGet$createTime();
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public int getAuth() {
        return realmGet$auth();
    }

    public String getContactUserId() {
        return realmGet$contactUserId();
    }
}
