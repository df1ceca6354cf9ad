/*
 * Reports the device and Remote Key Entry as supported unconditionally.
 */
package device.support

internal class GoogleManufacturer : DeviceSupportPolicy {
  override fun isDeviceSupported(): Boolean {
    return true
  }

  override fun isRkeSupported(): Boolean {
    return true
  }
}
