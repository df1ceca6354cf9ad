package com.sytenix.timclientlib.model.options;

/**
 * How a message is sent: the push notification (a JSON object, or null for none) that goes with it.
 */
public class TIMMessageSendOption {
    private org.json.JSONObject pushOption;

    public org.json.JSONObject getPushOption() {
        return pushOption;
    }

    public void setPushOption(org.json.JSONObject pushOption) {
        this.pushOption = pushOption;
    }
}
