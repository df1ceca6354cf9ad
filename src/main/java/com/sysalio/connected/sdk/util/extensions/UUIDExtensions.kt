/*
 * A set passes areUuidsValid when any member fails isEmpty; an empty set fails.
 */
package com.sysalio.connected.sdk.util.extensions

import java.util.UUID

fun Set<UUID>.areUuidsValid() = any { !it.isEmpty() }

fun UUID.isEmpty(): Boolean = this == UUID.fromString("00000000-0000-0000-0000-000000000000")
