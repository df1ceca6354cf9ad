/*
 * Names three gradient kinds: LINEAR, RADIAL and TRIPS_DIAGONAL_GRADIENT.
 */
package com.torvatec.native_extension_flutter_plugin.src.model

enum class GradientType {
    LINEAR, RADIAL, TRIPS_DIAGONAL_GRADIENT
}
