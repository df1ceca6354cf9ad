/*
 * Supplies display text for widget states and for string resource ids.
 */
package app.network.error

import app.vehicle.Brand

interface WidgetStringProvider {

  fun getWidgetErrorText(widgetError: WidgetState, brand: Brand): String
  fun getString(resourceId: Int): String
}
