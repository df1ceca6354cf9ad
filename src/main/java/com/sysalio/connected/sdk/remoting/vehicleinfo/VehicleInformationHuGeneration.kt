/*
 * Maps a reported generation string to an enum value, with null giving NOT_REPORTED and any
 * unmatched text giving UNKNOWN.
 */
package com.sysalio.connected.sdk.remoting.vehicleinfo

import java.util.Locale

enum class VehicleInformationHuGeneration {
    IDC, MGU22, UNKNOWN, NOT_REPORTED;

    companion object {

        fun byNameIgnoreCase(input: String?): VehicleInformationHuGeneration {
            return if (input == null) {
                VehicleInformationHuGeneration.NOT_REPORTED
            } else {
                // Uppercasing with the root locale makes the match case-insensitive whatever the
                // device language.
                when (input.uppercase(Locale.ROOT)) {
                    "HU_MGU_02_A" -> IDC
                    "HU_MGU_02_L" -> MGU22
                    else -> UNKNOWN
                }
            }
        }
    }
}
