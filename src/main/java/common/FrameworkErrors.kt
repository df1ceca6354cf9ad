package common

import com.hihonor.cccapi.exception.UnspecifiedErrorException

/** The log tag of the digital key framework. */
fun tag(): String = "EvreZaFramework"

/**
 * The error handed to a callback when a wallet call fails; its message is the wallet's error code
 * or text, which the wallet managers parse.
 */
fun createException(message: String?): Throwable = UnspecifiedErrorException(message ?: "")
