/*
 * Converts RemoteActionStatus variants to and from bare JSON strings for Gson. The two methods
 * carry matching tables under the same group headings, and for most variants the wire string is
 * the Kotlin name. Two differ only in letter case: ClimatisationNotStartedPreConditionNotMet is
 * written as "ClimatisationNotStartedPreconditionNotMet", and WrongPasscode is written as
 * "WrongPassCode". Every string that serialize writes is accepted by deserialize and maps back to
 * the same variant, so the two tables must be edited as a pair.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.vehicle.RemoteActionStatus
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Neither method reads typeOfT, typeOfSrc or context. Each result depends only on the string or
 * the variant passed in, and the group headings only organise the branches without changing any
 * result.
 */
internal class RemoteActionResponseErrorTypeAdapter : JsonSerializer<RemoteActionStatus>, JsonDeserializer<RemoteActionStatus> {
    /**
     * Looks up json.asString in a fixed table. The string must match a wire name exactly,
     * including case, and each string appears in one branch only, so branch order does not affect
     * the result.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): RemoteActionStatus {
        // Because matching is case-sensitive, "WrongPassCode" is required here and the Kotlin
        // spelling "WrongPasscode" is rejected. Likewise
        // "ClimatisationNotStartedPreconditionNotMet" is accepted but
        // "ClimatisationNotStartedPreConditionNotMet" is not. Any unmatched string, such as an
        // empty one or a number read through asString, throws JsonParseException with the text in
        // its message; it is never mapped to Undefined. For example, serialize(WrongPasscode)
        // gives "WrongPassCode", which the WrongPassCode branch turns back into WrongPasscode.
        return when (json.asString) {
            "Undefined" -> RemoteActionStatus.Undefined
            "InternalError" -> RemoteActionStatus.InternalError
            "Nack" -> RemoteActionStatus.Nack
            "TimerNotSet" -> RemoteActionStatus.TimerNotSet
            "ChargingModeNotSet" -> RemoteActionStatus.ChargingModeNotSet

            // Remote data errors
            "NoCurrentPosition" -> RemoteActionStatus.NoCurrentPosition
            "NoLastStoredPosition" -> RemoteActionStatus.NoLastStoredPosition
            "UnknownDoorLockStatus" -> RemoteActionStatus.UnknownDoorLockStatus

            // Command pre-execution errors
            "DoorStatusNotSecured" -> RemoteActionStatus.DoorStatusNotSecured
            "DoorStatusNotLocked" -> RemoteActionStatus.DoorStatusNotLocked
            "DoorStatusNotUnlocked" -> RemoteActionStatus.DoorStatusNotUnlocked
            "ClimatisationNotStarted" -> RemoteActionStatus.ClimatisationNotStarted
            "ClimatisationNotStopped" -> RemoteActionStatus.ClimatisationNotStopped
            "ChargingNotPaused" -> RemoteActionStatus.ChargingNotPaused
            "ChargingNotStarted" -> RemoteActionStatus.ChargingNotStarted
            "ChargingNotStopped" -> RemoteActionStatus.ChargingNotStopped
            "ChargingNotFinished" -> RemoteActionStatus.ChargingNotFinished
            "PlugNotUnlocked" -> RemoteActionStatus.PlugNotUnlocked
            "FlapSettingError" -> RemoteActionStatus.FlapSettingError
            "RefusedVehicleStatusP" -> RemoteActionStatus.RefusedVehicleStatusP
            "RefusedVehicleStatusW" -> RemoteActionStatus.RefusedVehicleStatusW
            "RefusedVehicleStatusF" -> RemoteActionStatus.RefusedVehicleStatusF
            "RefusedVehicleStatusPad" -> RemoteActionStatus.RefusedVehicleStatusPad
            "RefusedOtherServiceRunning" -> RemoteActionStatus.RefusedOtherServiceRunning
            "NotProvisioned" -> RemoteActionStatus.NotProvisioned
            "InvalidParameter" -> RemoteActionStatus.InvalidParameter
            "RefusedPlayProtection" -> RemoteActionStatus.RefusedPlayProtection

            // Too far away
            "TooFarAway" -> RemoteActionStatus.TooFarAway
            "VehicleActive" -> RemoteActionStatus.VehicleActive
            "DriverDisabled" -> RemoteActionStatus.DriverDisabled
            "ClimatisationNotStartedLowFuel" -> RemoteActionStatus.ClimatisationNotStartedLowFuel
            "ClimatisationNotStartedLowBattery" -> RemoteActionStatus.ClimatisationNotStartedLowBattery
            "ClimatisationNotStartedQuotaExceeded" -> RemoteActionStatus.ClimatisationNotStartedQuotaExceeded
            "ClimatisationNotStartedHeaterFailure" -> RemoteActionStatus.ClimatisationNotStartedHeaterFailure
            "ClimatisationNotStartedComponentFailure" -> RemoteActionStatus.ClimatisationNotStartedComponentFailure
            "ClimatisationNotStartedPreconditionNotMet" -> RemoteActionStatus.ClimatisationNotStartedPreConditionNotMet

            "NoNetwork" -> RemoteActionStatus.NoNetwork
            "TimeOut" -> RemoteActionStatus.TimeOut
            "WrongPassCode" -> RemoteActionStatus.WrongPasscode

            else -> throw JsonParseException("Unknown remote action response error type: ${json.asString}")
        }
    }

    /**
     * Always returns a JsonPrimitive holding a string, never null or an object, so the output is
     * always a plain JSON string.
     */
    override fun serialize(
        src: RemoteActionStatus,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        // The when is an exhaustive expression over RemoteActionStatus with no else branch, so a
        // new variant fails to compile here until it gets a string. That string must also be added
        // to deserialize, or values of the new variant will serialize but fail to parse. When
        // choosing it, remember that the Kotlin name and the wire string may differ in case, as
        // with the PreConditionNotMet and Passcode variants below.
        return when (src) {
            is RemoteActionStatus.Undefined -> JsonPrimitive("Undefined")
            is RemoteActionStatus.InternalError -> JsonPrimitive("InternalError")
            is RemoteActionStatus.Nack -> JsonPrimitive("Nack")
            is RemoteActionStatus.TimerNotSet -> JsonPrimitive("TimerNotSet")
            is RemoteActionStatus.ChargingModeNotSet -> JsonPrimitive("ChargingModeNotSet")
            // Remote data errors
            is RemoteActionStatus.NoCurrentPosition -> JsonPrimitive("NoCurrentPosition")
            is RemoteActionStatus.NoLastStoredPosition -> JsonPrimitive("NoLastStoredPosition")
            is RemoteActionStatus.UnknownDoorLockStatus -> JsonPrimitive("UnknownDoorLockStatus")
            // Command pre-execution errors
            is RemoteActionStatus.DoorStatusNotSecured -> JsonPrimitive("DoorStatusNotSecured")
            is RemoteActionStatus.DoorStatusNotLocked -> JsonPrimitive("DoorStatusNotLocked")
            is RemoteActionStatus.DoorStatusNotUnlocked -> JsonPrimitive("DoorStatusNotUnlocked")
            is RemoteActionStatus.ClimatisationNotStarted -> JsonPrimitive("ClimatisationNotStarted")
            is RemoteActionStatus.ClimatisationNotStopped -> JsonPrimitive("ClimatisationNotStopped")
            is RemoteActionStatus.ChargingNotPaused -> JsonPrimitive("ChargingNotPaused")
            is RemoteActionStatus.ChargingNotStarted -> JsonPrimitive("ChargingNotStarted")
            is RemoteActionStatus.ChargingNotStopped -> JsonPrimitive("ChargingNotStopped")
            is RemoteActionStatus.ChargingNotFinished -> JsonPrimitive("ChargingNotFinished")
            is RemoteActionStatus.PlugNotUnlocked -> JsonPrimitive("PlugNotUnlocked")
            is RemoteActionStatus.FlapSettingError -> JsonPrimitive("FlapSettingError")
            is RemoteActionStatus.RefusedVehicleStatusP -> JsonPrimitive("RefusedVehicleStatusP")
            is RemoteActionStatus.RefusedVehicleStatusW -> JsonPrimitive("RefusedVehicleStatusW")
            is RemoteActionStatus.RefusedVehicleStatusF -> JsonPrimitive("RefusedVehicleStatusF")
            is RemoteActionStatus.RefusedVehicleStatusPad -> JsonPrimitive("RefusedVehicleStatusPad")
            is RemoteActionStatus.RefusedOtherServiceRunning -> JsonPrimitive("RefusedOtherServiceRunning")
            is RemoteActionStatus.NotProvisioned -> JsonPrimitive("NotProvisioned")
            is RemoteActionStatus.InvalidParameter -> JsonPrimitive("InvalidParameter")
            is RemoteActionStatus.RefusedPlayProtection -> JsonPrimitive("RefusedPlayProtection")
            // Too far away
            is RemoteActionStatus.TooFarAway -> JsonPrimitive("TooFarAway")
            is RemoteActionStatus.VehicleActive -> JsonPrimitive("VehicleActive")
            is RemoteActionStatus.DriverDisabled -> JsonPrimitive("DriverDisabled")
            is RemoteActionStatus.ClimatisationNotStartedLowFuel -> JsonPrimitive("ClimatisationNotStartedLowFuel")
            is RemoteActionStatus.ClimatisationNotStartedLowBattery -> JsonPrimitive("ClimatisationNotStartedLowBattery")
            is RemoteActionStatus.ClimatisationNotStartedQuotaExceeded -> JsonPrimitive("ClimatisationNotStartedQuotaExceeded")
            is RemoteActionStatus.ClimatisationNotStartedHeaterFailure -> JsonPrimitive("ClimatisationNotStartedHeaterFailure")
            is RemoteActionStatus.ClimatisationNotStartedComponentFailure -> JsonPrimitive("ClimatisationNotStartedComponentFailure")
            is RemoteActionStatus.ClimatisationNotStartedPreConditionNotMet -> JsonPrimitive("ClimatisationNotStartedPreconditionNotMet")
            is RemoteActionStatus.NoNetwork -> JsonPrimitive("NoNetwork")
            is RemoteActionStatus.TimeOut -> JsonPrimitive("TimeOut")
            is RemoteActionStatus.WrongPasscode -> JsonPrimitive("WrongPassCode")
        }
    }
}
