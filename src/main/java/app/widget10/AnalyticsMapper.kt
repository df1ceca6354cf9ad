/*
 * Declares the contract for turning feature flags, optional counts and a map of named Long values
 * into tracking events or string parameter maps. Event builders return VehicleOverviewMileageData
 * and param builders return Map<String, String>. buildMetrics yields a Map<String, Long?>, the
 * same type every builder takes as extras, so its result can be passed straight on.
 */
package app.widget10

import app.climate.ElectricChargingState
import app.vehicle.overview2.VehicleOverviewMileageData

interface AnalyticsMapper {
  fun shouldTrackEvent(event: ElectricChargingState?, includePii: Boolean): Boolean
  fun buildOrderEvent(appName: Boolean, consent: Boolean, draft: Int?, extras: Map<String, Long?>): VehicleOverviewMileageData
  fun buildPaymentEvent(appName: Boolean, consent: Boolean, draft: Int?, extras: Map<String, Long?>): VehicleOverviewMileageData
  /**
   * Each has-flag matches the count of the same name in the same order, from hasCartAdditions with
   * cartAdditions through hasVin with vinCount.
   */
  fun buildMetrics(hasCartAdditions: Boolean, hasDiscount: Boolean, hasOrderToMigrate: Boolean, hasPayment: Boolean, hasVin: Boolean, cartAdditions: Long?, discount: Long?, orderToMigrate: Long?, payment: Long?, vinCount: Long?): Map<String, Long?>
  fun buildScreenEvent(appName: Boolean, consent: Boolean, draft: Boolean, extras: Map<String, Long?>): VehicleOverviewMileageData
  fun buildDeviceParams(appName: Boolean?, consent: Boolean, extras: Map<String, Long?>): Map<String, String>
  fun buildSessionParams(appName: Boolean?, consent: Boolean, extras: Map<String, Long?>): Map<String, String>
  fun buildCartEvent(appName: Boolean, consent: Boolean, draft: Int?, extras: Map<String, Long?>): VehicleOverviewMileageData
  fun buildConsentParams(appName: Boolean?, consent: Boolean, hasCartAdditions: Boolean, hasDiscount: Boolean, hasOrderToMigrate: Boolean, extras: Map<String, Long?>): Map<String, String>
}
