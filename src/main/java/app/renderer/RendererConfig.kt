/*
 * Builds and checks the renderer's settings from a loosely typed argument map. The factory reads
 * required and optional values and turns the left-steering flag into a SteeringSide. It then picks
 * an execution path and checks on disk that the model folder, its settings file, the car model
 * subfolder, the model file and the calibration mask folder all exist. Any failure along the way
 * is rethrown as a MessageException. The config's own path helpers build the car model and mask
 * paths that this validation checks.
 */
package app.renderer

import errors2.MessageException
import java.io.File

/**
 * The configuration for the renderer
 */
data class RendererConfig(
    val egoModel: String,
    val steering: SteeringSide,
    val executionPath: String,
    val egoModelPath: String,
    val calibrationMaskName: String,
    val modelFileName: String,
) {
    /**
     * Car model folder inside egoModelPath; for example "/cars/x" gives "/cars/x/carModel".
     */
    fun getCarModelPath() = "$egoModelPath/carModel"

    /**
     * Prefers the named mask folder, and if it is missing on disk falls back to the
     * calibrationMasks folder, both with the steering suffix; for example path "/m", name "masks"
     * and LEFT give "/m/masks/le", or else "/m/calibrationMasks/le".
     */
    fun resolveCalibrationMaskPath(): String {
        val path = steering.withSuffix("$egoModelPath/$calibrationMaskName")
        return if (!File(path).exists()) {
            steering.withSuffix("$egoModelPath/calibrationMasks")
        } else {
            path
        }
    }

    companion object RendererConfigFactory {
        /**
         * Required keys are isLeftSteering, egoCarModelName, egoCarModelPath and modelFileName; a
         * null map or a missing key fails with "expecting argument".
         */
        fun create(defaultExecutionPath: String, argsMap: Map<String, Any>?): RendererConfig {
            return try {
                val isLeftSteering = asRequired<Boolean>(
                    key = "isLeftSteering",
                    map = argsMap,
                )

                val modelName = asRequired<String>(
                    key = "egoCarModelName",
                    map = argsMap,
                )

                val carModelPath = asRequired<String>(
                    key = "egoCarModelPath",
                    map = argsMap,
                )

                // Never throws: a bad or missing executionPath quietly yields the default, which
                // is itself not checked.
                val executionPath = resolveExecutionPath(defaultExecutionPath, argsMap)
                val calibrationMaskName = asOptional(
                    key = "calibrationMaskName",
                    map = argsMap,
                    default = "calibrationMasks",
                )

                // True maps to LEFT and false to RIGHT, which decides the "le" or "ri" segment of
                // the mask path.
                val carSteering = if (isLeftSteering) SteeringSide.LEFT else SteeringSide.RIGHT
                val modelFileName = asRequired<String>(
                    key = "modelFileName",
                    map = argsMap,
                )

                RendererConfig(
                    modelName,
                    carSteering,
                    executionPath,
                    carModelPath,
                    calibrationMaskName,
                    modelFileName,
                ).also { config ->
                    validateFileExists(carModelPath)
                    // Checks run in this order and stop at the first missing path, so the error
                    // names the earliest gap.
                    validateFileExists("$carModelPath/EgoCarSettings.xml")
                    validateFileExists(config.getCarModelPath())
                    validateFileExists("${config.getCarModelPath()}/$modelFileName")
                    validateFileExists(config.resolveCalibrationMaskPath())
                }
            } catch (err: Exception) {
                // Wraps every failure, including missing arguments and missing paths, keeping only
                // the original message text.
                throw MessageException(err.message)
            }
        }

        /*
         * Uses the given executionPath if it is an existing, non-empty directory,
         * otherwise falls back to defaultExecutionPath
         */
        private fun resolveExecutionPath(
            defaultExecutionPath: String,
            argsMap: Map<String, Any>?,
        ): String {
            return try {
                val executionPath = asRequired<String>(
                    key = "executionPath",
                    map = argsMap,
                )
                validateFileExists(executionPath)
                validateDirectory(executionPath)
                executionPath
            } catch (err: Exception) {
                // Any failure, whether a missing key, a nonexistent path, a non-directory or an
                // empty directory, falls back to the default.
                defaultExecutionPath
            }
        }

        /**
         * A key that is present but mapped to null counts as missing; the cast is unchecked, so a
         * wrongly typed value is not caught here.
         */
        private fun <T : Any> asRequired(key: String, map: Map<*, *>?): T {
            if (map == null || map[key] == null) {
                throw MessageException("expecting argument: $key")
            } else {
                @Suppress("UNCHECKED_CAST")
                return map[key] as T
            }
        }

        /**
         * Returns the default when the map is null or the key is absent or null.
         */
        private fun <T : Any> asOptional(key: String, map: Map<*, *>?, default: T): T {
            if (map == null || map[key] == null) {
                return default
            }

            @Suppress("UNCHECKED_CAST")
            return map[key] as T
        }

        private fun validateFileExists(path: String?) {
            if (path == null) {
                throw MessageException("Path is null")
            } else {
                val file = File(path)
                if (!file.exists()) {
                    throw MessageException("File/Directory does not exist: $path")
                }
            }
        }

        private fun validateDirectory(path: String?) {
            if (path == null) {
                throw MessageException("Path is null")
            } else {
                val file = File(path)
                if (!file.isDirectory) {
                    throw MessageException("Path is not a directory: $path")
                } else {
                    val files = file.listFiles()
                    // A directory with no entries is rejected, so only a populated folder can
                    // serve as the execution path.
                    if (files.isEmpty()) {
                        throw MessageException("Directory is empty: $path")
                    }
                }
            }
        }
    }
}
