package melmebex

import io.flutter.plugin.common.BinaryMessenger

/**
 * Generated interface from Pigeon that represents a handler of the NFC reader messages from
 * Flutter. The digital key plugin sets it up without an implementation.
 */
interface NativeNfcHostApi {
  companion object {
    /**
     * Sets up an instance of `NativeNfcHostApi` to handle messages through the `binaryMessenger`;
     * a null api leaves no handler.
     */
    fun setUp(binaryMessenger: BinaryMessenger, api: NativeNfcHostApi?, messageChannelSuffix: String = "") {
    }
  }
}
