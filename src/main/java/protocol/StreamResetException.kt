package protocol

import java.io.IOException

/**
 * errorCode is exposed as a JVM field and is also included in the message.
 */
class StreamResetException(@JvmField val errorCode: ErrorCode) : IOException("stream was reset: " + errorCode)
