/*
 * Tags a payload as either vehicle data or a vehicle error message.
 */
package com.torvatec.native_extension_flutter_plugin.src.model

enum class DataType {
    VEHICLE_DATA,
    VEHICLE_ERROR_MSG,
}
