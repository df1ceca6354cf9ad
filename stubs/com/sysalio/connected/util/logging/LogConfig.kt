// Stand-in for the car SDK's log configuration: "etch" logging writes the SDK's log to a file in the app's files.
package com.sysalio.connected.util.logging

import android.content.Context
import java.io.File
import java.io.IOException

object LogConfig {
    class CannotWriteLogException(message: String, cause: Throwable? = null) : Exception(message, cause)

    class Config internal constructor(val shouldPlantTrees: Boolean, val shouldLogEtch: Boolean)

    class Builder {
        private var shouldPlantTrees = true
        private var shouldLogEtch = false

        fun setShouldPlantTrees(plant: Boolean) = apply { shouldPlantTrees = plant }

        fun setShouldLogEtch(log: Boolean) = apply { shouldLogEtch = log }

        fun build() = Config(shouldPlantTrees, shouldLogEtch)
    }

    @Volatile var etchLogFile: File? = null
        private set

    @Throws(CannotWriteLogException::class)
    fun init(context: Context, config: Config) {
        if (!config.shouldLogEtch) return
        val file = File(context.filesDir, "car_connection_etch.log")
        try {
            file.parentFile?.mkdirs()
            file.appendText("")
        } catch (e: IOException) {
            throw CannotWriteLogException("Cannot write $file", e)
        }
        etchLogFile = file
    }

    fun deactivateEtchLogging() {
        etchLogFile = null
    }
}
