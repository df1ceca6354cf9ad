/*
 * Carries one group's data as plain fields with getters and setters that store and return values
 * as given, with no checks or derived values.
 */
package com.sytenix.timclientlib.model.bean;

/**
 * 群组: a group as the client hands it out.
 */
public class TIMGroup {
    /**
     * An int id held next to the String groupId. Both are separate fields, and setting one does
     * not change the other.
     */
    private int id;
    private String groupId;
    private String appId;
    private String name;
    private String ownerUserId;
    private String description;
    private String avatar;
    /**
     * Reads 0 until set, so an unset type looks the same as a type whose value is 0.
     */
    private int groupType;
    /**
     * Kept as a String, like TIMContact's createTime and unlike the long in TIMUser,
     * TIMGroupMember and TIMMessage.
     */
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
