/*
 * Two vehicle overview image states: charging and not charging.
 */
package com.torvatec.native_extension_flutter_plugin.src.model

enum class MimiVehicleOverviewVehicleImage {
    CHARGING,
    NOT_CHARGING
}
