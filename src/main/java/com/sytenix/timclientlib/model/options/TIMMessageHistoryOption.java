package com.sytenix.timclientlib.model.options;

/**
 * One page of a conversation's history older than messageId (the newest without it), of one type when set.
 */
public class TIMMessageHistoryOption {
    private String targetId;
    private String type;
    private int limit;
    private String messageId;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
