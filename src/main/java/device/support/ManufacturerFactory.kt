/*
 * Picks the support policy from the build's manufacturer string: Samsung devices get the
 * wallet-version-based policy, and every other manufacturer gets the unconditional one.
 */
package device.support

import device.info.PackageLookup
import syrivan.BuildWrapper
import java.util.Locale

/**
 * Factory to create a manufacturer class by phone manufacturer.
 */
internal class ManufacturerFactory constructor(
  private val installInfo: PackageLookup,
  private val buildWrapper: BuildWrapper = BuildWrapper()
) {

  fun createManufacturer(): DeviceSupportPolicy {
    val manufacturer = buildWrapper.manufacturer
    // The comparison ignores case under a fixed locale, so "SAMSUNG" and "Samsung" both match
    // whatever the device's default locale is.
    return if (manufacturer.lowercase(Locale.US) == "samsung") {
      ManufacturerLogs.logger.info("GmsPhoneManufacturerFactory: SamsungManufacturer created for '{}'", manufacturer)
      SamsungManufacturer(installInfo)
    } else {
      ManufacturerLogs.logger.info("GmsPhoneManufacturerFactory: Phone manufacturer is '{}', returning GoogleManufacturer", manufacturer)
      GoogleManufacturer()
    }
  }
}
