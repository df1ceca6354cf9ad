/*
 * IOException that carries the okhttp ErrorCode and includes it in the message.
 */
package protocol

import java.io.IOException
import okhttp3.internal.http2.ErrorCode

class StreamResetException(@JvmField val errorCode: ErrorCode) : IOException("stream was reset: " + errorCode)
