/*
 * Implements WidgetDataSource by testing stored login data, the cached app config and the vehicle,
 * trip and state models in a fixed priority order. Each method returns the state of the first
 * matching check, so reordering branches changes which state the widget shows. getCombinedState
 * runs the LSC, RS and no-trips checks together and reports a status only when all three of them
 * find one.
 */
package app.network.error

import app.climate.ActivationState
import app.logging2.WidgetLogger
import app.network.error.WidgetState.WidgetError
import app.network.error.WidgetState.WidgetStatus
import app.settings.TokenStore
import app.vehicle.ConnectionState
import app.vehicle.MappingStatus2
import app.vehicle.TripHistoryStatus
import app.vehicle.TripsDataModel
import app.vehicle.VehicleDataModel
import app.vehicle.VehicleStateDataModel
import data.cache.AppConfigCache
import app.widget10.RegionInfo

class WidgetStateMapper(
  private val settingsPreferenceStorage: TokenStore,
  private val regionManager: RegionInfo,
  private val appConfigDataCache: AppConfigCache,
  private val widgetLogger: WidgetLogger
) : WidgetDataSource {

  override fun getWidgetError(vehicle: VehicleDataModel?, widgetErrorMessage: String): WidgetError {
    return when {
      // A caller-supplied message takes precedence over every other check; an empty string means
      // no message was given.
      widgetErrorMessage.isNotEmpty() -> WidgetError.SpecificError(widgetErrorMessage)
      // A missing app config, an empty ID token, a host equal to a fixed value and a null vehicle
      // all count as a login problem, and they are checked before any vehicle field.
      appConfigDataCache.load() == null -> WidgetError.LoginError
      settingsPreferenceStorage.getIdToken2().isEmpty() -> WidgetError.LoginError
      settingsPreferenceStorage.getOmcApiHost2() == "https://invalid-url.example" -> WidgetError.LoginError
      vehicle == null -> WidgetError.LoginError
      // From here on, vehicle is smart-cast to non-null; an empty VIN means no vehicle is mapped.
      vehicle.vin.isEmpty() -> WidgetError.NoVehicleMapped
      vehicle.vehicleType == ConnectionState.Predelivery -> WidgetError.PreDelivery
      // Any mapping status other than Confirmed counts as not mapped.
      vehicle.mappingInfo.mappingStatus != MappingStatus2.Confirmed -> WidgetError.VehicleNotMapped
      else -> WidgetError.NoGeneralWidgetError
    }
  }

  override fun getTripState(vehicle: VehicleDataModel?, trips: TripsDataModel?): WidgetStatus {
    // This is true only when capabilities exist and explicitly report sustainability as
    // unsupported; a null vehicle or null capabilities gives false, so the checks continue.
    val isTripSupported = vehicle?.vehicleCapabilities?.isSustainabilitySupported == false

    when {
      isTripSupported -> return WidgetStatus.TripsNotSupported
      // After this when returns, trips is smart-cast to non-null for the status switch below.
      trips == null   -> return WidgetStatus.TripsNoData
    }

    // An undefined status reads as not supported, and both app-version statuses read as
    // SomethingWentWrong; the else branch catches any other status type.
    return when (trips.status) {
      is TripHistoryStatus.Undefined            -> WidgetStatus.TripsNotSupported
      is TripHistoryStatus.HistoryNotActive     -> WidgetStatus.TripsNotActive
      is TripHistoryStatus.NoTripsYet           -> WidgetStatus.NoTripsYet
      is TripHistoryStatus.AppVersionNotFound   -> WidgetStatus.SomethingWentWrong
      is TripHistoryStatus.AppVersionNotSupported -> WidgetStatus.SomethingWentWrong
      is TripHistoryStatus.Success -> when {
        // A Success result with no monthly summary, or with one whose totalTrips is 0, reports no
        // data for the current month.
        trips.monthly == null     -> WidgetStatus.TripsNoDataForMonth
        trips.monthly.totalTrips == 0L     -> WidgetStatus.TripsNoDataForMonth
        else -> WidgetStatus.NoWidgetSpecificError
      }
      else -> WidgetStatus.NoWidgetSpecificError
    }
  }

  /**
   * Uses the same gates as getTripState, but judges a Success result by lastTrip rather than the
   * monthly summary: a missing last trip maps to NoTripsYet.
   */
  override fun getTripsState(vehicle: VehicleDataModel?, trips: TripsDataModel?): WidgetStatus {
    val isTripSupported = vehicle?.vehicleCapabilities?.isSustainabilitySupported == false
    when {
      isTripSupported -> return WidgetStatus.TripsNotSupported
      trips == null   -> return WidgetStatus.TripsNoData
    }

    return when (trips.status) {
      is TripHistoryStatus.Undefined           -> WidgetStatus.TripsNotSupported
      is TripHistoryStatus.HistoryNotActive    -> WidgetStatus.TripsNotActive
      is TripHistoryStatus.NoTripsYet          -> WidgetStatus.NoTripsYet
      is TripHistoryStatus.AppVersionNotFound  -> WidgetStatus.SomethingWentWrong
      is TripHistoryStatus.AppVersionNotSupported -> WidgetStatus.SomethingWentWrong

      is TripHistoryStatus.Success -> when {
        trips.lastTrip == null -> WidgetStatus.NoTripsYet
        else -> WidgetStatus.NoWidgetSpecificError
      }
      else -> WidgetStatus.NoWidgetSpecificError
    }
  }

  override fun getLscStatus(vehicle: VehicleDataModel?, state: VehicleStateDataModel?): WidgetStatus {
    return when {
      // A null state counts as unsupported; the activation state is checked before the connection
      // type, so a NonConnected vehicle in the NotActivated state yields LscNotBooked.
      state == null               -> WidgetStatus.VehicleNotSupported
      state.lscAndPrivacyState is ActivationState.NotSupported   -> WidgetStatus.VehicleNotSupported
      state.lscAndPrivacyState is ActivationState.NotActivated   -> WidgetStatus.LscNotBooked
      state.lscAndPrivacyState is ActivationState.PrivacyEnabled -> WidgetStatus.LscDisabled
      vehicle?.vehicleType is ConnectionState.NonConnected -> WidgetStatus.VehicleNotSupported
      else -> WidgetStatus.NoWidgetSpecificError
    }
  }

  /**
   * Uses the same checks in the same order as getLscStatus, so both return the same status for the
   * same inputs.
   */
  override fun getRsStatus(vehicle: VehicleDataModel?, state: VehicleStateDataModel?): WidgetStatus {
    return when {
      state == null               -> WidgetStatus.VehicleNotSupported
      state.lscAndPrivacyState is ActivationState.NotSupported   -> WidgetStatus.VehicleNotSupported
      state.lscAndPrivacyState is ActivationState.NotActivated   -> WidgetStatus.LscNotBooked
      state.lscAndPrivacyState is ActivationState.PrivacyEnabled -> WidgetStatus.LscDisabled
      vehicle?.vehicleType is ConnectionState.NonConnected -> WidgetStatus.VehicleNotSupported
      else -> WidgetStatus.NoWidgetSpecificError
    }
  }

  override fun getNoTripsState(vehicle: VehicleDataModel?): WidgetStatus {
    // Only a non-null capability collection of size 0 gives RsNotSupported; with a null vehicle or
    // a null collection the comparison is null == 0, which is false.
    return when (vehicle?.remoteServiceCapability?.size == 0) {
      true  -> WidgetStatus.RsNotSupported
      false -> WidgetStatus.NoWidgetSpecificError
    }
  }

  /**
   * All three checks are evaluated eagerly before their results are combined.
   */
  override fun getCombinedState(vehicle: VehicleDataModel?, state: VehicleStateDataModel?): WidgetStatus {
    // Define the list of status checks
    val statusChecks = listOf(
      getLscStatus(vehicle, state),
      getRsStatus(vehicle, state),
      getNoTripsState(vehicle)
    )
    // Keeps every status other than NoWidgetSpecificError, that is, the checks that found a
    // condition.
    val successfulChecks = statusChecks.filterNot { status -> status == WidgetStatus.NoWidgetSpecificError }
    // The first check is reported only when every check reports an error
    return when {
      // For example, the results LscNotBooked, LscNotBooked and RsNotSupported give LscNotBooked,
      // while a single NoWidgetSpecificError among the three gives NoWidgetSpecificError.
      successfulChecks.size == statusChecks.size -> statusChecks[0]
      else -> WidgetStatus.NoWidgetSpecificError
    }
  }
}
