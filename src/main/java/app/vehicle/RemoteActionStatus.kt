/*
 * The failure reasons of a remote action, as singleton values. As data objects, each prints as its
 * own name, so a log line shows which reason it was.
 */
package app.vehicle

/** Why a remote action failed. */
sealed interface RemoteActionStatus {
    /**
     * Undefined and InternalError are separate cases, so a when that maps reasons to messages has
     * to handle both.
     */
    data object Undefined : RemoteActionStatus
    data object InternalError : RemoteActionStatus
    data object Nack : RemoteActionStatus
    data object TimerNotSet : RemoteActionStatus
    data object ChargingModeNotSet : RemoteActionStatus
    data object NoCurrentPosition : RemoteActionStatus
    data object NoLastStoredPosition : RemoteActionStatus
    /**
     * The four door cases differ by the door state that blocked the action: unknown, not secured,
     * not locked or not unlocked.
     */
    data object UnknownDoorLockStatus : RemoteActionStatus
    data object DoorStatusNotSecured : RemoteActionStatus
    data object DoorStatusNotLocked : RemoteActionStatus
    data object DoorStatusNotUnlocked : RemoteActionStatus
    data object ClimatisationNotStarted : RemoteActionStatus
    data object ClimatisationNotStopped : RemoteActionStatus
    data object ChargingNotPaused : RemoteActionStatus
    data object ChargingNotStarted : RemoteActionStatus
    data object ChargingNotStopped : RemoteActionStatus
    data object ChargingNotFinished : RemoteActionStatus
    data object PlugNotUnlocked : RemoteActionStatus
    data object FlapSettingError : RemoteActionStatus
    /**
     * The four RefusedVehicleStatus cases differ only in their suffix and are separate values when
     * matched.
     */
    data object RefusedVehicleStatusP : RemoteActionStatus
    data object RefusedVehicleStatusW : RemoteActionStatus
    data object RefusedVehicleStatusF : RemoteActionStatus
    data object RefusedVehicleStatusPad : RemoteActionStatus
    data object RefusedOtherServiceRunning : RemoteActionStatus
    data object NotProvisioned : RemoteActionStatus
    data object InvalidParameter : RemoteActionStatus
    data object RefusedPlayProtection : RemoteActionStatus
    data object TooFarAway : RemoteActionStatus
    data object VehicleActive : RemoteActionStatus
    data object DriverDisabled : RemoteActionStatus
    /**
     * Climatisation refusals come as a plain pair and six more with a cause in the name. A branch
     * that matches only ClimatisationNotStarted does not catch these six.
     */
    data object ClimatisationNotStartedLowFuel : RemoteActionStatus
    data object ClimatisationNotStartedLowBattery : RemoteActionStatus
    data object ClimatisationNotStartedQuotaExceeded : RemoteActionStatus
    data object ClimatisationNotStartedHeaterFailure : RemoteActionStatus
    data object ClimatisationNotStartedComponentFailure : RemoteActionStatus
    data object ClimatisationNotStartedPreConditionNotMet : RemoteActionStatus
    data object NoNetwork : RemoteActionStatus
    data object TimeOut : RemoteActionStatus
    /**
     * Because the interface is sealed, adding a reason makes every when without an else branch
     * over this type fail to compile until the new reason is handled.
     */
    data object WrongPasscode : RemoteActionStatus
}
