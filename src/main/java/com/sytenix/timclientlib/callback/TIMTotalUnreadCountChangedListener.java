package com.sytenix.timclientlib.callback;

/**
 * Told on the main thread of the signed-in user's unread total over all sessions when it may have changed.
 */
public interface TIMTotalUnreadCountChangedListener {
    void onChangedListener(int totalUnreadCount);
}
