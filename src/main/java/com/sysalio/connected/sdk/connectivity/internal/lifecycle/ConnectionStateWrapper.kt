/*
 * Pairs a connection state with the reason it changed; when no reason is given, the reason is
 * UNKNOWN.
 */
package com.sysalio.connected.sdk.connectivity.internal.lifecycle

import com.sysalio.connected.sdk.connectivity.internal.lifecycle.ConnectionContext.ConnectionState
import com.sysalio.connected.sdk.connectivity.internal.lifecycle.ConnectionStateChangeReason.UNKNOWN

data class ConnectionStateWrapper constructor(
    val state: ConnectionState,
    val reason: ConnectionStateChangeReason
) {
    /**
     * Delegates to the primary constructor with UNKNOWN as the reason.
     */
    constructor(state: ConnectionState) : this(state, UNKNOWN)
}
