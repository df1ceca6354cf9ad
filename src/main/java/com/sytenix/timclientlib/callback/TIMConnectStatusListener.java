package com.sytenix.timclientlib.callback;

/**
 * Told of the connection's state; onDataSyncing when a request failed and the local data is to be synced again.
 */
public interface TIMConnectStatusListener {
    void onDataSyncing();
}
