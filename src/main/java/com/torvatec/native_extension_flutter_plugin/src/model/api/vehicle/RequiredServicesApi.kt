package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

/**
 * Data class representing a required service for a vehicle, specified by the API.
 */
data class RequiredServicesApi(
    @SerializedName("status")
    val status: RequiredServiceStatusApi?,

    @SerializedName("type")
    val type: String?,

    @SerializedName("description")
    val description: String?,

    @SerializedName("dateTime")
    val dateTime: String?,

    @SerializedName("mileage")
    val mileage: Int?,
    @SerializedName("ccmIds")
    val ccmIds: List<String>?,

    @SerializedName("suggestedAction")
    val suggestedAction: String?,

    @SerializedName("secondarySuggestedAction")
    val secondarySuggestedAction: List<String>?,

    @SerializedName("selfHelp")
    val selfHelp: List<SelfHelpModelApi>?,

    @SerializedName("ccmTexts")
    val ccmTexts: List<String>?,

    @SerializedName("ccmCategoryId")
    val ccmCategoryId: String?,

    @SerializedName("isDayAccurateActive")
    val isDayAccurateActive: Boolean?,

    @SerializedName("iconId")
    val iconId: Int?
)
