/*
 * Carries one user's membership in one group as plain fields with getters and setters that store
 * and return values as given, with no checks.
 */
package com.sytenix.timclientlib.model.bean;

/**
 * 群成员: a member of a group.
 */
public class TIMGroupMember {
    /**
     * Each instance holds one userId together with one groupId. A user in two groups is therefore
     * two instances, each with its own alias, position and index.
     */
    private String userId;
    private String groupId;
    private String appId;
    /**
     * type, auth and index are ints that read 0 until set. A member whose fields were never filled
     * in cannot be told apart from one whose values are all 0.
     */
    private int type;
    private int auth;
    private String name;
    private String avatar;
    private String alias;
    private String description;
    /**
     * A long, unlike the String createTime of TIMGroup and TIMContact, so members can be ordered
     * by it directly.
     */
    private long createTime;
    private String position;
    private String terminal;
    /**
     * A plain int stored as given. Nothing in this class keeps it unique or in a range within a
     * group.
     */
    private int index;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
