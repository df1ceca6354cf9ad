package com.hihonor.cccapi

import android.content.Context

/**
 * The Honor Wallet digital key framework: one instance per process, on the application context.
 */
class EvreZaFramework private constructor(context: Context) : EvreZaFrameworkBase(context) {
    companion object {
        @Volatile
        private var instance: EvreZaFramework? = null

        fun getInstance(context: Context): EvreZaFramework =
            instance ?: synchronized(this) {
                instance ?: EvreZaFramework(context.applicationContext).also { instance = it }
            }
    }
}
