/*
 * Holds one conversation row in a Realm table, keyed by targetId, with the last message's id,
 * type, description and text, its status, the unread count and the send time. Each field is read
 * and written through a realmGet$/realmSet$ pair that Realm's managed proxy subclass overrides.
 * The public getters and setters only forward to those pairs, so code using them works whether the
 * object is unmanaged or a live database row.
 */
package com.sytenix.timclientlib.db.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_sytenix_timclientlib_db_models_RTIMSessionModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * 会话: one conversation of the signed-in user with a contact (sessionType 1) or a group (2), with its last message and unread count.
 */
public class RTIMSessionModel extends RealmObject implements com_sytenix_timclientlib_db_models_RTIMSessionModelRealmProxyInterface {

    /**
     * As the primary key, targetId is unique in the table, so each contact or group has at most
     * one session row; Realm does not allow it to change once the object is managed.
     */
    @PrimaryKey
    private String targetId;
    private String appId;
    private String userId;
    private String lastMessageId;
    private String lastMessageType;
    private String lastMessageDesc;
    private String latestMessage;
    private int messageStatus;
    /**
     * An object built with the no-argument constructor starts with null strings and 0 for the
     * counts and the time until they are set.
     */
    private int unreadCount;
    private long sendTime;
    private int sessionType;
    private String at;

    /**
     * Realm needs a no-argument constructor to build objects. When this runs for a Realm proxy,
     * the instanceof check is true and the proxy is given its Realm context; a plain new object
     * skips it and stays unmanaged.
     */
    public RTIMSessionModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RTIMSessionModel(String targetId, String appId, String userId, String lastMessageId, String lastMessageType, String lastMessageDesc, String latestMessage, int messageStatus, int unreadCount, long sendTime, int sessionType, String at) {
        // this() runs first so any proxy setup is done before the values are assigned through the
        // realmSet$ accessors.
        this();
        realmSet$targetId(targetId);
        realmSet$appId(appId);
        realmSet$userId(userId);
        realmSet$lastMessageId(lastMessageId);
        realmSet$lastMessageType(lastMessageType);
        realmSet$lastMessageDesc(lastMessageDesc);
        realmSet$latestMessage(latestMessage);
        realmSet$messageStatus(messageStatus);
        realmSet$unreadCount(unreadCount);
        realmSet$sendTime(sendTime);
        realmSet$sessionType(sessionType);
        realmSet$at(at);
    }

    /**
     * On this class the accessor pairs use the Java fields; a managed proxy overrides them to read
     * and write the stored row instead, which is why the getters below go through them rather than
     * through the fields.
     */
    @Override
    public String realmGet$targetId() {
        return this.targetId;
    }

    @Override
    public void realmSet$targetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String realmGet$appId() {
        return this.appId;
    }

    @Override
    public void realmSet$appId(String appId) {
        this.appId = appId;
    }

    @Override
    public String realmGet$userId() {
        return this.userId;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public String realmGet$lastMessageId() {
        return this.lastMessageId;
    }

    @Override
    public void realmSet$lastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    @Override
    public String realmGet$lastMessageType() {
        return this.lastMessageType;
    }

    @Override
    public void realmSet$lastMessageType(String lastMessageType) {
        this.lastMessageType = lastMessageType;
    }

    @Override
    public String realmGet$lastMessageDesc() {
        return this.lastMessageDesc;
    }

    @Override
    public void realmSet$lastMessageDesc(String lastMessageDesc) {
        this.lastMessageDesc = lastMessageDesc;
    }

    @Override
    public String realmGet$latestMessage() {
        return this.latestMessage;
    }

    @Override
    public void realmSet$latestMessage(String latestMessage) {
        this.latestMessage = latestMessage;
    }

    @Override
    public int realmGet$messageStatus() {
        return this.messageStatus;
    }

    @Override
    public void realmSet$messageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    @Override
    public int realmGet$unreadCount() {
        return this.unreadCount;
    }

    @Override
    public void realmSet$unreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public long realmGet$sendTime() {
        return this.sendTime;
    }

    @Override
    public void realmSet$sendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public int realmGet$sessionType() {
        return this.sessionType;
    }

    @Override
    public void realmSet$sessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    public String realmGet$at() {
        return this.at;
    }

    @Override
    public void realmSet$at(String at) {
        this.at = at;
    }

    //----------GETTER AND SETTER----------

    public String getTargetId() {
        // Forwarding to realmGet$ lets a managed object return the stored value rather than the
        // plain field.
        return realmGet$targetId();
    }

    public void setTargetId(String targetId) {
        realmSet$targetId(targetId);
    }

    public String getAppId() {
        return realmGet$appId();
    }

    public void setAppId(String appId) {
        realmSet$appId(appId);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getLastMessageId() {
        return realmGet$lastMessageId();
    }

    public void setLastMessageId(String lastMessageId) {
        realmSet$lastMessageId(lastMessageId);
    }

    public String getLastMessageType() {
        return realmGet$lastMessageType();
    }

    public void setLastMessageType(String lastMessageType) {
        realmSet$lastMessageType(lastMessageType);
    }

    public String getLastMessageDesc() {
        return realmGet$lastMessageDesc();
    }

    public void setLastMessageDesc(String lastMessageDesc) {
        realmSet$lastMessageDesc(lastMessageDesc);
    }

    public String getLatestMessage() {
        return realmGet$latestMessage();
    }

    public void setLatestMessage(String latestMessage) {
        realmSet$latestMessage(latestMessage);
    }

    public int getMessageStatus() {
        return realmGet$messageStatus();
    }

    public void setMessageStatus(int messageStatus) {
        // The status is stored as a bare int, with no check of its value.
        realmSet$messageStatus(messageStatus);
    }

    public int getUnreadCount() {
        return realmGet$unreadCount();
    }

    public void setUnreadCount(int unreadCount) {
        // The count is stored as given, with no bounds applied.
        realmSet$unreadCount(unreadCount);
    }

    public long getSendTime() {
        return realmGet$sendTime();
    }

    public void setSendTime(long sendTime) {
        realmSet$sendTime(sendTime);
    }

    public int getSessionType() {
        return realmGet$sessionType();
    }

    public void setSessionType(int sessionType) {
        // Any int is stored as given, not only 1 and 2.
        realmSet$sessionType(sessionType);
    }

    public String getAt() {
        return realmGet$at();
    }

    public void setAt(String at) {
        realmSet$at(at);
    }
}
