package device.support

/**
 * Used to differentiate the support policy for the different phone types (e.g. Samsung)
 */
internal interface DeviceSupportPolicy {

  /**
   * @returns true if the device is supported in general
   */
  fun isDeviceSupported(): Boolean

  /**
   * @returns true if the device is capable of Remote Key Entry (RKE) feature
   */
  fun isRkeSupported(): Boolean
}
