/*
 * Carries one conversation as plain fields whose getters and setters store and return values as
 * given. The last message is copied in as separate fields, not held as a TIMMessage.
 */
package com.sytenix.timclientlib.model.bean;

/**
 * 会话: a conversation with its last message and unread count.
 */
public class TIMSession {
    /**
     * targetId, appId and userId are the same three values TIMMessageManager.syncSessionList works
     * with. It asks the server by targetId and stores the sessions it gets under an appId and
     * userId.
     */
    private String targetId;
    private String appId;
    private String userId;
    /**
     * Four fields describe the last message: lastMessageId, lastMessageType, lastMessageDesc and
     * latestMessage. Each is set on its own, so nothing keeps them consistent with each other.
     */
    private String lastMessageId;
    private String lastMessageType;
    private String lastMessageDesc;
    private String latestMessage;
    private int messageStatus;
    /**
     * A plain int that starts at 0. Nothing here stops it from going negative or keeps it in step
     * with the unread total that TIMMessageManager's listener receives.
     */
    private int unreadCount;
    private long sendTime;
    private int sessionType;
    /**
     * Held as a String. The class gives it no structure or check.
     */
    private String at;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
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

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public String getLastMessageType() {
        return lastMessageType;
    }

    public void setLastMessageType(String lastMessageType) {
        this.lastMessageType = lastMessageType;
    }

    public String getLastMessageDesc() {
        return lastMessageDesc;
    }

    public void setLastMessageDesc(String lastMessageDesc) {
        this.lastMessageDesc = lastMessageDesc;
    }

    public String getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(String latestMessage) {
        this.latestMessage = latestMessage;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }
}
