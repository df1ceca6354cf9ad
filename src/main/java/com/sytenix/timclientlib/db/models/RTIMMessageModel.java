/*
 * Holds one chat message as a Realm object keyed by messageUUID, with identity, addressing,
 * content, status and timing fields. Objects are built either empty or through the full
 * constructor, which fills every field except localStatus via the realmSet$ methods. The public
 * getters, setters and toString also go through those methods, whose base versions use the Java
 * fields, so a subclass overriding them controls storage. msgState and specialType are the newest
 * columns: the migration adds msgState at version 8 and specialType at version 9, then turns
 * specialType into text at version 10.
 */
package com.sytenix.timclientlib.db.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_sytenix_timclientlib_db_models_RTIMMessageModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * 消息
 */
public class RTIMMessageModel extends RealmObject implements com_sytenix_timclientlib_db_models_RTIMMessageModelRealmProxyInterface {

    /**
     * Primary key; each stored message needs a distinct messageUUID, while msgId carries no
     * uniqueness rule.
     */
    @PrimaryKey
    private String messageUUID; //消息生成的时候的id
    private String appId;   //APP
    private String msgId;      //消息Id
    private String type;        //消息类型
    private String content;     //消息主体
    private String textContent; //消息内容
    private String targetId;    //消息目标
    private String senderId;    //消息发送者
    private String receiverId;  //消息接收者
    /**
     * msgFrom, status and localStatus are plain ints; this class gives their values no meaning.
     */
    private int msgFrom;//消息来源
    private int status; //消息状态
    private int localStatus;//消息本地状态
    /**
     * Both times are longs with no unit fixed in this class.
     */
    private long sendTime;  //发送时间
    private long createTime;//消息创建时间
    private String msgState;
    /**
     * Text since the version 10 migration step, which rewrote older int values as their decimal
     * text, so 2 reads back as "2".
     */
    private String specialType; //消息的附加状态信息
    /**
     * On a plain object every field starts at its Java default, null for text and 0 for numbers;
     * for a RealmObjectProxy the constructor only injects the object context.
     */
    public RTIMMessageModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Injects the object context first, then sets fields one by one through the realmSet$ methods
     * in parameter order. localStatus has no parameter, so on a plain object it stays 0 and must
     * be set later with setLocalStatus. Passing null for messageUUID leaves the key field null on
     * a plain object.
     */
    public RTIMMessageModel(String messageUUID, String appId, String msgId, String type, String content, String textContent, String targetId, String senderId, String receiverId, int msgFrom, int status, long sendTime, long createTime, String msgState, String specialType) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$messageUUID(messageUUID);
        realmSet$appId(appId);
        realmSet$msgId(msgId);
        realmSet$type(type);
        realmSet$content(content);
        realmSet$textContent(textContent);
        realmSet$targetId(targetId);
        realmSet$senderId(senderId);
        realmSet$receiverId(receiverId);
        realmSet$msgFrom(msgFrom);
        realmSet$status(status);
        realmSet$sendTime(sendTime);
        realmSet$createTime(createTime);
        realmSet$msgState(msgState);
        realmSet$specialType(specialType);
    }

    @Override
    public String realmGet$appId() {
        return this.appId;
    }

    @Override
    public String realmGet$content() {
        return this.content;
    }

    @Override
    public long realmGet$createTime() {
        return this.createTime;
    }

    @Override
    public int realmGet$localStatus() {
        return this.localStatus;
    }

    @Override
    public String realmGet$messageUUID() {
        return this.messageUUID;
    }

    @Override
    public int realmGet$msgFrom() {
        return this.msgFrom;
    }

    @Override
    public String realmGet$msgId() {
        return this.msgId;
    }

    @Override
    public String realmGet$msgState() {
        return this.msgState;
    }

    @Override
    public String realmGet$receiverId() {
        return this.receiverId;
    }

    @Override
    public long realmGet$sendTime() {
        return this.sendTime;
    }

    @Override
    public String realmGet$senderId() {
        return this.senderId;
    }

    @Override
    public String realmGet$specialType() {
        return this.specialType;
    }

    @Override
    public int realmGet$status() {
        return this.status;
    }

    @Override
    public String realmGet$targetId() {
        return this.targetId;
    }

    @Override
    public String realmGet$textContent() {
        return this.textContent;
    }

    @Override
    public String realmGet$type() {
        return this.type;
    }

    @Override
    public void realmSet$appId(String appId) {
        this.appId = appId;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$localStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    @Override
    public void realmSet$messageUUID(String messageUUID) {
        this.messageUUID = messageUUID;
    }

    @Override
    public void realmSet$msgFrom(int msgFrom) {
        this.msgFrom = msgFrom;
    }

    @Override
    public void realmSet$msgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public void realmSet$msgState(String msgState) {
        this.msgState = msgState;
    }

    @Override
    public void realmSet$receiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    @Override
    public void realmSet$sendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public void realmSet$senderId(String senderId) {
        this.senderId = senderId;
    }

    @Override
    public void realmSet$specialType(String specialType) {
        this.specialType = specialType;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$targetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public void realmSet$textContent(String textContent) {
        this.textContent = textContent;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Reads each value through its realmGet$ method; msgState and specialType are not printed,
        // so they never show in this output.
        return "RTIMMessageModel{" +
                "messageUUID='" + realmGet$messageUUID() + '\'' +
                ", appId='" + realmGet$appId() + '\'' +
                ", msgId='" + realmGet$msgId() + '\'' +
                ", type='" + realmGet$type() + '\'' +
                ", content='" + realmGet$content() + '\'' +
                ", textContent='" + realmGet$textContent() + '\'' +
                ", targetId='" + realmGet$targetId() + '\'' +
                ", senderId='" + realmGet$senderId() + '\'' +
                ", receiverId='" + realmGet$receiverId() + '\'' +
                ", msgFrom=" + realmGet$msgFrom() +
                ", status=" + realmGet$status() +
                ", localStatus=" + realmGet$localStatus() +
                ", sendTime=" + realmGet$sendTime() +
                ", createTime=" + realmGet$createTime() +
                '}';
    }

    //-------GETTER AND SETTER-----

    public void setMessageUUID(String messageUUID) {
        // Changes the primary key value; two stored messages may not share it.
        realmSet$messageUUID(messageUUID);
    }

    public void setAppId(String appId) {
        realmSet$appId(appId);
    }

    public void setMsgId(String msgId) {
        realmSet$msgId(msgId);
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public void setTextContent(String textContent) {
        realmSet$textContent(textContent);
    }

    public void setTargetId(String targetId) {
        realmSet$targetId(targetId);
    }

    public void setSenderId(String senderId) {
        realmSet$senderId(senderId);
    }

    public void setReceiverId(String receiverId) {
        realmSet$receiverId(receiverId);
    }

    public void setMsgFrom(int msgFrom) {
        realmSet$msgFrom(msgFrom);
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    /**
     * Besides realmSet$localStatus, the only way to give localStatus a value, since the full
     * constructor takes none.
     */
    public void setLocalStatus(int localStatus) {
        realmSet$localStatus(localStatus);
    }

    public void setSendTime(long sendTime) {
        realmSet$sendTime(sendTime);
    }

    public void setCreateTime(long createTime) {
        realmSet$createTime(createTime);
    }

    public void setMsgState(String msgState) {
        realmSet$msgState(msgState);
    }

    /**
     * Takes text; a caller holding a number must convert it first, as the migration did with
     * String.valueOf.
     */
    public void setSpecialType(String specialType) {
        realmSet$specialType(specialType);
    }

    public String getMessageUUID() {
        return realmGet$messageUUID();
    }

    public String getAppId() {
        return realmGet$appId();
    }

    public String getMsgId() {
        return realmGet$msgId();
    }

    public String getType() {
        return realmGet$type();
    }

    public String getContent() {
        return realmGet$content();
    }

    public String getTextContent() {
        return realmGet$textContent();
    }

    public String getTargetId() {
        return realmGet$targetId();
    }

    public String getSenderId() {
        return realmGet$senderId();
    }

    public String getReceiverId() {
        return realmGet$receiverId();
    }

    public int getMsgFrom() {
        return realmGet$msgFrom();
    }

    public int getStatus() {
        return realmGet$status();
    }

    /**
     * Returns 0 for a plain message built with the full constructor until setLocalStatus is
     * called.
     */
    public int getLocalStatus() {
        return realmGet$localStatus();
    }

    public long getSendTime() {
        return realmGet$sendTime();
    }

    public long getCreateTime() {
        return realmGet$createTime();
    }

    /**
     * Returns whatever text was set; neither constructor supplies a default, so the no-arg one
     * leaves it null on a plain object.
     */
    public String getMsgState() {
        return realmGet$msgState();
    }

    public String getSpecialType() {
        return realmGet$specialType();
    }

}
