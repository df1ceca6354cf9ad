/*
 * Holds one group member as a Realm object keyed by userId, with groupId naming the member's
 * group. The public getters and setters go through the realmGet$ and realmSet$ methods, which in
 * this class read and write the Java fields, so a subclass overriding them changes where values
 * live. Because the key is userId alone, two members sharing a userId cannot be stored as separate
 * rows even when their groupId differs. appId is text, and the int overload of setAppId converts
 * with String.valueOf.
 */
package com.sytenix.timclientlib.db.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_sytenix_timclientlib_db_models_RTIMGroupMemberModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * 群成员信息
 */
public class RTIMGroupMemberModel extends RealmObject implements com_sytenix_timclientlib_db_models_RTIMGroupMemberModelRealmProxyInterface {
    @PrimaryKey
    private String userId;
    private String groupId;  //群ID
    private int id;
    private String appId;   //所属App
    /**
     * type, auth and description are the columns the version 2 migration step adds to older
     * databases.
     */
    private int type;       //用户类型
    private int auth;
    private String name;
    private String avatar;
    private String alias;
    private String description; //用户备注
    /**
     * A long here, while contacts and groups keep createTime as text.
     */
    private long createTime;
    /**
     * position and terminal reach older databases through the version 7 migration step.
     */
    private String position;    //用户职位
    private String terminal;   //用户终端标识
    private int index; //用户排序标识

    /**
     * Unlike the contact model, this constructor sets no defaults. For a RealmObjectProxy it only
     * injects the object context, and a plain object keeps null text, 0 ints and 0L createTime.
     */
    public RTIMGroupMemberModel(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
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
    public long realmGet$createTime() {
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
    public int realmGet$id() {
        return this.id;
    }

    @Override
    public int realmGet$index() {
        return this.index;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public String realmGet$position() {
        return this.position;
    }

    @Override
    public String realmGet$terminal() {
        return this.terminal;
    }

    @Override
    public int realmGet$type() {
        return this.type;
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
    public void realmSet$createTime(long createTime) {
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
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$index(int index) {
        this.index = index;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$position(String position) {
        this.position = position;
    }

    @Override
    public void realmSet$terminal(String terminal) {
        this.terminal = terminal;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    //----------GETTER AND SETTER----------

    public void setGroupId(String groupId) {
        realmSet$groupId(groupId);
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public void setAppId(String appId) {
        realmSet$appId(appId);
    }

    /**
     * Stores the decimal text of a numeric app id, so 7 becomes "7", matching the text appId
     * column.
     */
    public void setAppId(int appId) {
        realmSet$appId(String.valueOf(appId));
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    /**
     * Sets the primary key; one userId can stand for only one stored member row.
     */
    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    public void setAlias(String alias) {
        realmSet$alias(alias);
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public void setCreateTime(long createTime) {
        realmSet$createTime(createTime);
    }

    public void setPosition(String position) {
        realmSet$position(position);
    }

    public void setTerminal(String terminal) {
        realmSet$terminal(terminal);
    }
    /**
     * Sets index, the member's sort value per the field note; no method here orders members by it.
     */
    public void setIndex(int index) {
        realmSet$index(index);
    }

    public void setAuth(int auth) {
        realmSet$auth(auth);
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

    public int getType() {
        return realmGet$type();
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public String getAlias() {
        return realmGet$alias();
    }

    public String getDescription() {
        return realmGet$description();
    }

    /**
     * Returns the long time value as stored; no unit is fixed by this class.
     */
    public long getCreateTime() {
        return realmGet$createTime();
    }

    public String getPosition() {
        return realmGet$position();
    }

    public String getTerminal() {
        return realmGet$terminal();
    }
    /**
     * On a plain object, returns 0 unless setIndex or realmSet$index stored another value.
     */
    public int getIndex() {
        return realmGet$index();
    }

    public int getAuth() {
        return realmGet$auth();
    }
}
