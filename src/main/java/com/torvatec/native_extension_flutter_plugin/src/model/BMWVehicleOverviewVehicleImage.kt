/*
 * Three vehicle overview image states, split by charging and by reported issues.
 */
package com.torvatec.native_extension_flutter_plugin.src.model

enum class BMWVehicleOverviewVehicleImage {
    ALL_GOOD_NOT_CHARGING,
    ISSUES_NOT_CHARGING,
    CHARGING
}
