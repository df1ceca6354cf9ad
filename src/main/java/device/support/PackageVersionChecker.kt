package device.support

import dorrodor.DorroDorLogs

/**
 * Check the version of a given package name.
 */
internal class PackageVersionChecker {
  private val logger = DorroDorLogs.logger

  /**
   * Checks an actual package name version "x.y.z.a" against a given version (major = "x", minor = "y")
   * @param packageVersionName "x.y.z.a" of the checked version
   * @param major "x" part of the minimum version
   * @param minor "y" part of the minimum version
   *
   * @return true if the package name version is at least the given version
   */
  fun isPackageVersionNameAtLeast(packageVersionName: String, major: Int, minor: Int): Boolean {
    val parts = packageVersionName.split(".")
    // A name without a dot, such as "14" or an empty string, gives one part and is rejected.
    if (parts.size < 2) {
      logger.warn(
        "PackageNameVersionChecker: isPackageVersionNameAtLeast == false (packageVersionName not parsable: {})",
        packageVersionName
      )
      return false
    }

    // Only used to name the failing part in the log.
    var firstParam = true
    try {
      val minApiSupportVersionMajor = parts[0].toInt()
      firstParam = false
      val minApiSupportVersionMinor = parts[1].toInt()

      // Minor counts only when majors are equal, so "2.0" passes a 1.4 minimum.
      return if (minApiSupportVersionMajor > major || (minApiSupportVersionMajor == major && minApiSupportVersionMinor >= minor)) {
        logger.debug("PackageNameVersionChecker: isPackageVersionNameAtLeast == true")
        true
      } else {
        logger.debug("PackageNameVersionChecker: isPackageVersionNameAtLeast == false")
        false
      }
    } catch (e: NumberFormatException) {
      logger.info("PackageNameVersionChecker: isPackageVersionNameAtLeast == false ({} param not parsable: {})",
        if (firstParam) "First" else "Second", packageVersionName
      )
    }

    return false
  }
}
