// Stand-in for the car SDK's connection targets besides a real car: a mock head unit or a virtual machine.
package com.sysalio.connected.sdk.connectivity.lifecycle

enum class TargetType { Mock, VM }
