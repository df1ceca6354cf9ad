/*
 * Gson models of the tire state. Each of the four tires wraps a status, which wraps a list of
 * issues, each with a category and a type. Any link of that chain can be null, and the list keeps
 * the order it arrived in.
 */
package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

/** The four tires' ranked issues, in the vehicle state and in the vehicle demands. */
data class VehicleTiresApi(
    @SerializedName("frontLeft")
    val frontLeft: VehicleTireApi?,
    @SerializedName("frontRight")
    val frontRight: VehicleTireApi?,
    @SerializedName("rearLeft")
    val rearLeft: VehicleTireApi?,
    @SerializedName("rearRight")
    val rearRight: VehicleTireApi?
)

data class VehicleTireApi(
    @SerializedName("status")
    val status: VehicleTireStatusApi?
)

data class VehicleTireStatusApi(
    @SerializedName("rankedIssues")
    val rankedIssues: List<VehicleTireStatusIssueApi>?
)

data class VehicleTireStatusIssueApi(
    @SerializedName("category")
    val category: VehicleTireStatusIssueCategoryApi?,
    @SerializedName("type")
    val type: VehicleTireStatusIssueTypeApi?
)

/**
 * Gson reads an unlisted category or type as null, not as UNKNOWN.
 */
enum class VehicleTireStatusIssueCategoryApi {
    @SerializedName("UNKNOWN")
    UNKNOWN,
    @SerializedName("CHECK_CONTROL_MESSAGE")
    CHECK_CONTROL_MESSAGE,
    @SerializedName("TIRE")
    TIRE
}

enum class VehicleTireStatusIssueTypeApi {
    @SerializedName("UNKNOWN")
    UNKNOWN,
    @SerializedName("DEFECT")
    DEFECT,
    @SerializedName("WEAR")
    WEAR
}
