/*
 * Decides Remote Key Entry support on Samsung devices by the installed version of the wallet
 * package, which must be at least 1.4. The result of the first version check is kept in memory, so
 * later calls skip the package lookup; isDeviceSupported returns true regardless.
 */
package device.support

import device.info.PackageLookup
import dorrodor.DorroDorLogs

internal class SamsungManufacturer(
  private val installInfo: PackageLookup,
  private val versionChecker: PackageVersionChecker = PackageVersionChecker()
) : DeviceSupportPolicy {

  private val logger = DorroDorLogs.logger

  /**
   * Null until a version check has run, and still null while the wallet is not installed, so each
   * such call looks the package up again.
   */
  private var cachedRkeSupported: Boolean? = null

  override fun isDeviceSupported(): Boolean {
    return true
  }

  override fun isRkeSupported(): Boolean {
    return isRkeSupportedByWalletVersion()
  }

  private fun isRkeSupportedByWalletVersion(): Boolean {
    val cached = cachedRkeSupported
    if (cached != null) {
      logger.info("Installed wallet version support: {}", cached)
      return cached
    }

    val isWalletInstalled = installInfo.isInstalled("com.samsung.android.dkey")

    if (isWalletInstalled) {
      val installedVersionName = installInfo.getVersionName("com.samsung.android.dkey")
      // the wallet app supports RKE from version 1.4 on
      val result = versionChecker.isPackageVersionNameAtLeast(
        installedVersionName,
        1,
        4
      ).also {
        cachedRkeSupported = it
      }

      logger.debug(
        "SamsungManufacturer: isRkeSupportedByWalletVersion == {}. App version is: '{}')",
        result, installedVersionName
      )
      return result
    } else {
      logger.debug("SamsungManufacturer: isRkeSupportedByWalletVersion == false (wallet app not installed)")
      return false
    }
  }
}
