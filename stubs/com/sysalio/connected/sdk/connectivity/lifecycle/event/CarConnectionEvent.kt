// Stand-in for the car SDK's connection events (extras are passed in the event's parameter map).
package com.sysalio.connected.sdk.connectivity.lifecycle.event

enum class CarConnectionEvent {
    WIFI_CONNECTING,
    WIFI_CONNECTED,
    WIFI_DISCONNECTED,
    BT_HANDSHAKE_SUCCESS,
    JWT_TOKEN_REQUIRED,
    HELLO_SERVICE_CONNECTED,
    HELLO_SERVICE_DISCONNECTED,
    SDIP_USER_CONSENT_RESPONSE,
    SDIP_WIFI_CREDENTIALS_EXCHANGE_RESPONSE,
}
