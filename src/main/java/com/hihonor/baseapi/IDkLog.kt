package com.hihonor.baseapi

/** A log output that [DkLog] writes to in place of android.util.Log when one is set. */
interface IDkLog {
    fun w(tag: String, msg: String)
    fun i(tag: String, msg: String)
    fun e(tag: String, msg: String)
    fun d(tag: String, msg: String)
}
