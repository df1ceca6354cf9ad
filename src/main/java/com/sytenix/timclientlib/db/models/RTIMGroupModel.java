/*
 * Holds one group as a Realm object keyed by groupId, so two groups with the same groupId cannot
 * be separate rows. Public accessors call the realmGet$ and realmSet$ methods, whose base versions
 * use the Java fields, so a subclass overriding them controls storage. appId, createTime and
 * lastUsedDate are all kept as text, and the int overload of setAppId turns a number into its
 * decimal text.
 */
package com.sytenix.timclientlib.db.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_sytenix_timclientlib_db_models_RTIMGroupModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * 群组
 */
public class RTIMGroupModel extends RealmObject implements com_sytenix_timclientlib_db_models_RTIMGroupModelRealmProxyInterface {

    //主要字段
    @PrimaryKey
    private String groupId;
    private int id;
    /**
     * Int column that the version 7 migration step adds to older databases.
     */
    private int groupType;
    private String appId;
    private String name;
    private String description;
    private String avatar;          //头像
    private String createTime;  //创建时间
    /**
     * Text, like createTime; this class does not parse or check it.
     */
    private String lastUsedDate; //最后使用时间
    private String ownerUserId; //群主

    /**
     * Sets no defaults: for a RealmObjectProxy it injects the object context, and a plain object
     * starts with null text and 0 for id and groupType.
     */
    public RTIMGroupModel(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$appId() {
        return this.appId;
    }

    @Override
    public String realmGet$avatar() {
        return this.avatar;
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
    public String realmGet$groupId() {
        return this.groupId;
    }

    @Override
    public int realmGet$groupType() {
        return this.groupType;
    }

    @Override
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$lastUsedDate() {
        return this.lastUsedDate;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public String realmGet$ownerUserId() {
        return this.ownerUserId;
    }

    @Override
    public void realmSet$appId(String appId) {
        this.appId = appId;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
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
    public void realmSet$groupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void realmSet$groupType(int groupType) {
        this.groupType = groupType;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$lastUsedDate(String lastUsedDate) {
        this.lastUsedDate = lastUsedDate;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$ownerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    //----------GETTER AND SETTER----------

    public void setId(int id) {
        realmSet$id(id);
    }

    public void setAppId(String appId) {
        realmSet$appId(appId);
    }

    /**
     * Turns a numeric app id into its decimal text, so 15 is stored as "15", because the column is
     * a String.
     */
    public void setAppId(int appId) {
        realmSet$appId(String.valueOf(appId));
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    public void setCreateTime(String createTime) {
        realmSet$createTime(createTime);
    }

    public void setOwnerUserId(String ownerUserId) {
        realmSet$ownerUserId(ownerUserId);
    }

    public String getGroupId() {
        return realmGet$groupId();
    }

    public int getId() {
        return realmGet$id();
    }

    public String getAppId() {
        return realmGet$appId();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getDescription() {
        return realmGet$description();
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public String getCreateTime() {
        return realmGet$createTime();
    }

    /**
     * Returns the owner's user id as stored; nothing here checks it against the group member rows.
     */
    public String getOwnerUserId() {
        return realmGet$ownerUserId();
    }

    /**
     * Sets the primary key through realmSet$groupId, like every other setter.
     */
    public void setGroupId(String groupId) {
        realmSet$groupId(groupId);
    }

    public void setLastUsedDate(String lastUsedDate) {
        realmSet$lastUsedDate(lastUsedDate);
    }

    public String getLastUsedDate() {
        return realmGet$lastUsedDate();
    }

    /**
     * groupType is an int; this class gives no meaning to its values.
     */
    public void setGroupType(int groupType) {
        realmSet$groupType(groupType);
    }

    public int getGroupType() {
        return realmGet$groupType();
    }

}
