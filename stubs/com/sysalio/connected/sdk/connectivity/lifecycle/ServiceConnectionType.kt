// Stand-in for the car SDK's choice of how services reach the head unit.
package com.sysalio.connected.sdk.connectivity.lifecycle

enum class ServiceConnectionType { MultiServiceConnections, AppGateway }
