package app.weldania.wifi

import android.os.Build
import android.os.ext.SdkExtensions
import androidx.annotation.ChecksSdkIntAtLeast

/**
 * Utility class for checking Android SDK versions to ensure compatibility with newer features.
 *
 * This class provides methods to verify if a device's SDK version meets specific requirements
 * for different Android releases and SDK extensions.
 */
class SdkVersionChecks {
    /**
     * Checks if the device's SDK version is at least 30 (Android 11).
     *
     * @return true if SDK_INT is greater than or equal to 30
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.R)
    private fun isAtLeastSdk30() = sdkInt >= Build.VERSION_CODES.R

    /**
     * Checks if the device's SDK version is at least 31 (Android 12).
     *
     * @return true if SDK_INT is greater than or equal to 31
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.S)
    fun isAtLeastSdk31() = sdkInt >= Build.VERSION_CODES.S

    /**
     * Checks if the device's SDK version is at least 33 (Android 13).
     *
     * @return true if SDK_INT is greater than or equal to 33
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.TIRAMISU)
    fun isAtLeastSdk33() = sdkInt >= Build.VERSION_CODES.TIRAMISU

    /**
     * Checks if the device's SDK version is at least 34 (Android 14).
     *
     * @return true if SDK_INT is greater than or equal to 34
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    fun isAtLeastSdk34() = sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE

    /**
     * Checks if the device is running Android 14 or later, either directly or through
     * OS extensions.
     *
     * This method requires SDK 30 (where SDK Extensions are available) and then checks both
     * the base Android version and SDK Extensions for newer API levels that might be
     * available on older base versions.
     *
     * @return true if the device has access to Android 14-level APIs through any means
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    fun isAtLeastSdk34Extension() =
        isAtLeastSdk30() &&
            (SdkExtensions.getExtensionVersion(33) >= 7 || sdkInt >= 34)

    /**
     * Gets the current device's SDK integer version.
     *
     * @return The device's SDK_INT value
     */
    private val sdkInt
        get() = Build.VERSION.SDK_INT
}
