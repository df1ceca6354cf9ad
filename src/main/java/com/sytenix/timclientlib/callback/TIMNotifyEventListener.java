package com.sytenix.timclientlib.callback;

import com.sytenix.timclientlib.model.bean.TIMMessage;

import java.util.List;

/**
 * Told when stored messages change; isLocal is true when the change was made on this device.
 */
public interface TIMNotifyEventListener {
    void onMessageDelete(List<TIMMessage> messages, boolean isLocal);

    void onMessageRecall(TIMMessage message, boolean isLocal);

    void onMessageClear(String targetId, boolean isSuccess);

    void onMessageUpdate(TIMMessage message);
}
