/*
 * Sealed hierarchy of widget outcomes with two branches: WidgetError for login and vehicle-mapping
 * problems, and WidgetStatus for conditions of single features such as trips or LSC. Because both
 * branches are sealed, a when over them can be exhaustive without an else, as in
 * ContextWidgetStrings.
 */
package app.network.error

sealed interface WidgetState {

  sealed interface WidgetError : WidgetState {
    data object NoVehicleMapped : WidgetError
    data object LoginError : WidgetError
    data object PreDelivery : WidgetError
    data object VehicleNotMapped : WidgetError
    data object ThrowableError : WidgetError
    data object NoGeneralWidgetError : WidgetError
    /**
     * The only case that carries data: text that is shown directly to the user.
     */
    data class SpecificError(val message: String) : WidgetError
  }

  sealed interface WidgetStatus : WidgetState {
    data object VehicleNotSupported : WidgetStatus
    data object LscNotBooked : WidgetStatus

    data object TripsNoData : WidgetStatus
    data object TripsNoDataForMonth : WidgetStatus
    data object TripsNotSupported : WidgetStatus
    data object TripsNotActive : WidgetStatus
    data object NoTripsYet : WidgetStatus
    data object SomethingWentWrong : WidgetStatus
    data object RsNotSupported : WidgetStatus
    data object LscDisabled : WidgetStatus
    /**
     * Marks that no feature-level condition applies.
     */
    data object NoWidgetSpecificError : WidgetStatus
  }
}
