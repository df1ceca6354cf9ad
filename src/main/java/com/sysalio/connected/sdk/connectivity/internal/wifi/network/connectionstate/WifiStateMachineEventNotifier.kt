/*
 * Provides one process-wide notifier for Wi-Fi state machine events, built on a single-thread
 * executor. The lazy singleton uses double-checked locking, so every caller shares the same
 * listener registry.
 */
package com.sysalio.connected.sdk.connectivity.internal.wifi.network.connectionstate

import com.sysalio.connected.sdk.util.eventaggregator.EventListener
import com.sysalio.connected.sdk.util.notifier.GenericCallbackNotifier

import java.util.concurrent.Executors

class WifiStateMachineEventNotifier private constructor() :
    GenericCallbackNotifier<EventListener<WifiStateMachineEvent>>(Executors.newSingleThreadExecutor()) {
    companion object {
        /**
         * The field is volatile so that a thread reading it outside the lock sees a fully
         * constructed instance.
         */
        @Volatile
        private var INSTANCE: WifiStateMachineEventNotifier? = null

        fun getInstance(): WifiStateMachineEventNotifier =
            INSTANCE ?: synchronized(this) {
                // The second check inside the lock stops two racing threads from each creating an
                // instance.
                INSTANCE ?: WifiStateMachineEventNotifier().also { INSTANCE = it }
            }
    }
}
