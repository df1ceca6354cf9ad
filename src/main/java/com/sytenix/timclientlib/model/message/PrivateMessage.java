package com.sytenix.timclientlib.model.message;

/**
 * 私有消息: a message between the clients that is not shown, such as "auditMessage"; its content is a JSON string.
 */
public class PrivateMessage extends com.sytenix.timclientlib.model.bean.TIMMesageContent {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
