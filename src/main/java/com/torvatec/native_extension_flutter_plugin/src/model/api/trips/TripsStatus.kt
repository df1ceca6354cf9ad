/*
 * Lists the trip-history outcomes. Gson reads each PascalCase JSON string, such as "NoTripsYet",
 * into the matching upper-snake constant.
 */
package com.torvatec.native_extension_flutter_plugin.src.model.api.trips

import com.google.gson.annotations.SerializedName

enum class TripsStatus {
    @SerializedName("Success")
    SUCCESS,
    @SerializedName("TripHistoryNotActive")
    TRIP_HISTORY_NOT_ACTIVE,
    @SerializedName("NoTripsYet")
    NO_TRIPS_YET,
    @SerializedName("InternalError")
    INTERNAL_ERROR,
    @SerializedName("Unknown")
    UNKNOWN
}
