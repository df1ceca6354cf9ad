/*
 * Turns widget states into display text using Android string resources read through the held
 * Context. getWidgetErrorText picks one resource for each state and fills its placeholders with
 * the brand's name, its title, both, or the current month name. Each format helper first reads the
 * resource through getString and then reads the brand text through getBrandName or getBrandTitle.
 */
package app.network.error

import android.content.Context
import app.network.error.WidgetState.WidgetError
import app.network.error.WidgetState.WidgetStatus
import app.vehicle.Brand
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import resources.StringIds

class ContextWidgetStrings(
  private val context: Context,
) : WidgetStringProvider {

  private fun formatBrandAndTitle(brand: Brand, resourceId: Int): String {
    val uri = getString(resourceId)
    // Arguments fill placeholders in order, name first and then title; a resource with fewer
    // placeholders ignores the extra argument.
    return uri.format(getBrandName(brand), getBrandTitle(brand))
  }

  private fun formatBrandName(brand: Brand, resourceId: Int): String {
    val uri = getString(resourceId)
    return uri.format(getBrandName(brand))
  }

  private fun formatBrandTitle(brand: Brand, resourceId: Int): String {
    val uri = getString(resourceId)
    return uri.format(getBrandTitle(brand))
  }

  override fun getWidgetErrorText(widgetError: WidgetState, brand: Brand): String {
    // The when has no else, so it must cover every WidgetState case; a new state in the sealed
    // hierarchy fails to compile until it gets a branch here.
    return when (widgetError) {
      WidgetError.LoginError -> formatBrandTitle(brand, StringIds.widgetLoginError)
      WidgetError.PreDelivery -> formatBrandName(brand, StringIds.widgetPreDelivery)
      WidgetError.VehicleNotMapped -> formatBrandTitle(brand, StringIds.widgetVehicleNotMapped)
      WidgetStatus.LscDisabled -> formatBrandName(brand, StringIds.widgetLscDisabled)
      WidgetStatus.LscNotBooked -> formatBrandTitle(brand, StringIds.widgetLscNotBooked)
      WidgetStatus.NoTripsYet -> getString(StringIds.widgetNoTripsYet)
      WidgetStatus.RsNotSupported -> getString(StringIds.widgetRsNotSupported)
      WidgetStatus.SomethingWentWrong -> formatBrandTitle(brand, StringIds.widgetSomethingWentWrong)
      WidgetStatus.TripsNoData -> context.getString(StringIds.widgetTripsNoData)
      WidgetStatus.TripsNoDataForMonth -> {
        // Pattern MMMM gives the full month name of today's date in the device locale, for example
        // "March" in an English locale during March.
        val strDate = SimpleDateFormat("MMMM", Locale.getDefault()).format(Date())
        val default = context.getString(StringIds.widgetTripsNoDataForMonth)
        String.format(default, strDate)
      }
      WidgetStatus.TripsNotActive -> getString(StringIds.widgetTripsNotActive)
      WidgetStatus.TripsNotSupported -> formatBrandAndTitle(brand, StringIds.widgetTripsNotSupported)
      WidgetStatus.VehicleNotSupported -> formatBrandAndTitle(brand, StringIds.widgetVehicleNotSupported)
      WidgetError.NoVehicleMapped -> formatBrandAndTitle(brand, StringIds.widgetNoVehicleMapped)
      WidgetError.ThrowableError -> formatBrandTitle(brand, StringIds.widgetSomethingWentWrong)
      // Both "nothing to report" states map to empty text rather than a resource.
      WidgetError.NoGeneralWidgetError, WidgetStatus.NoWidgetSpecificError -> ""
      is WidgetError.SpecificError -> widgetError.message
    }
  }

  /**
   * Each Brand case has its own name resource, and with no else branch every Brand value must be
   * listed here.
   */
  fun getBrandName(brand: Brand): String {
    return when (brand) {
      Brand.BmwBrand -> context.getString(StringIds.primaryBrandName)
      Brand.MiniBrand -> context.getString(StringIds.secondaryBrandName)
    }
  }

  /**
   * Mirrors getBrandName, but returns the title resource for each brand.
   */
  fun getBrandTitle(brand: Brand): String {
    return when (brand) {
      Brand.BmwBrand -> context.getString(StringIds.primaryBrandTitle)
      Brand.MiniBrand -> context.getString(StringIds.secondaryBrandTitle)
    }
  }

  override fun getString(resourceId: Int): String {
    return context.getString(resourceId)
  }
}
