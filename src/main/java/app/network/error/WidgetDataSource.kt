/*
 * Contract for classifying vehicle, trip and vehicle-state data into widget errors or statuses.
 * Every model argument may be null, and each method returns a single WidgetError or WidgetStatus.
 * When nothing applies, methods return NoGeneralWidgetError or NoWidgetSpecificError, which
 * ContextWidgetStrings renders as empty text.
 */
package app.network.error

import app.network.error.WidgetState.WidgetError
import app.network.error.WidgetState.WidgetStatus
import app.vehicle.TripsDataModel
import app.vehicle.VehicleDataModel
import app.vehicle.VehicleStateDataModel

interface WidgetDataSource {
  fun getWidgetError(vehicle: VehicleDataModel?, widgetErrorMessage: String): WidgetError
  fun getTripState(vehicle: VehicleDataModel?, trips: TripsDataModel?): WidgetStatus
  fun getTripsState(vehicle: VehicleDataModel?, trips: TripsDataModel?): WidgetStatus
  fun getLscStatus(vehicle: VehicleDataModel?, state: VehicleStateDataModel?): WidgetStatus
  fun getRsStatus(vehicle: VehicleDataModel?, state: VehicleStateDataModel?): WidgetStatus
  fun getNoTripsState(vehicle: VehicleDataModel?): WidgetStatus
  fun getCombinedState(vehicle: VehicleDataModel?, state: VehicleStateDataModel?): WidgetStatus
}
