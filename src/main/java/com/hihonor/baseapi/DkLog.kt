/*
 * Logs under tags made by prepending a fixed prefix to the caller's sub-tag. Each message goes to
 * logInterface, or to android.util.Log when no logInterface is set. Debug messages are always
 * dropped, because isDebug is false.
 */
package com.hihonor.baseapi

import android.util.Log
import androidx.annotation.Keep

@Keep
object DkLog {
    private const val TAG_PREFIX = "DKF_"

    private val isDebug = false

    /**
     * Assigning an implementation redirects every level that is not dropped.
     */
    var logInterface: IDkLog? = null

    fun w(subTag: String, msg: String) {
        val tag = decorate(subTag)
        logInterface?.w(tag, msg) ?: Log.w(tag, msg)
    }

    fun i(subTag: String, msg: String) {
        val tag = decorate(subTag)
        logInterface?.i(tag, msg) ?: Log.i(tag, msg)
    }

    fun e(subTag: String, msg: String) {
        val tag = decorate(subTag)
        logInterface?.e(tag, msg) ?: Log.e(tag, msg)
    }

    fun d(subTag: String, msg: String) {
        if (!isDebug) {
            return
        }
        val tag = decorate(subTag)
        logInterface?.d(tag, msg) ?: Log.d(tag, msg)
    }

    private fun decorate(tag: String): String {
        return "${TAG_PREFIX}$tag"
    }
}
