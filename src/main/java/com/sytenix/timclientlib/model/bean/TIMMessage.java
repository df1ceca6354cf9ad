/*
 * Carries one message as plain fields whose getters and setters store and return values as given.
 * The body sits in content, and toString prints a short summary for logs.
 */
package com.sytenix.timclientlib.model.bean;

/**
 * 消息: a message with its content read by its type.
 */
public class TIMMessage {
    /**
     * Two ids are kept side by side: messageUUID and msgId. Either may be null without the other,
     * and toString prints both.
     */
    private String messageUUID;
    private String appId;
    private String msgId;
    private String type;
    /**
     * Declared as the base content type. An ImageMessage, VideoMessage or PrivateMessage can be
     * stored here, so a reader must test instanceof before casting to reach url, extra or the
     * private type.
     */
    private TIMMesageContent content;
    private String targetId;
    private String senderId;
    private String receiverId;
    /**
     * msgFrom, status and localStatus are ints that read 0 until set, so 0 also stands for "not
     * filled in".
     */
    private int msgFrom;
    private int status;
    private int localStatus;
    /**
     * sendTime and createTime are longs that start at 0. toString prints only sendTime.
     */
    private long sendTime;
    private long createTime;
    private String msgState;
    private String specialType;

    public String getMessageUUID() {
        return messageUUID;
    }

    public void setMessageUUID(String messageUUID) {
        this.messageUUID = messageUUID;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TIMMesageContent getContent() {
        return content;
    }

    public void setContent(TIMMesageContent content) {
        this.content = content;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public int getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(int msgFrom) {
        this.msgFrom = msgFrom;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getMsgState() {
        return msgState;
    }

    public void setMsgState(String msgState) {
        this.msgState = msgState;
    }

    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    /**
     * Prints only messageUUID, msgId, type, status and sendTime, so content, sender and receiver
     * never appear in logs. Example: with only messageUUID set to "u1", it prints
     * TIMMessage{messageUUID='u1', msgId='null', type='null', status=0, sendTime=0}.
     */
    @Override
    public String toString() {
        return "TIMMessage{messageUUID='" + messageUUID + "', msgId='" + msgId + "', type='" + type + "', status=" + status
                + ", sendTime=" + sendTime + "}";
    }
}
