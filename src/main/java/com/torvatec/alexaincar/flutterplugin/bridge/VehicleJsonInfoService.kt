/*
 * Holds the vehicle JSON string and pushes each new value to the Dart side. The setter stores the
 * value at once, then posts the Pigeon send onto the main looper and logs whether it succeeded.
 * The initial empty string is never sent, because only assignments trigger a send.
 */
package com.torvatec.alexaincar.flutterplugin.bridge

import android.os.Handler
import android.os.Looper
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.VehicleJsonInfoSource
import io.flutter.plugin.common.BinaryMessenger
import logging.LoggerFactory

class VehicleJsonInfoService(binaryMessenger: BinaryMessenger) : VehicleJsonInfoSource{
  override var vehicleJsonInfo : String = ""
    set(value) {
      // Stored before the send is posted, so readers see the new value even if the send fails.
      field = value
      runOnMainThread {
        vehicleJsonInfoServiceBridge.sendVehicleJsonInfo(
          AlexaInCarVehicleJsonInfo.fromList(listOf(value))
        ) {
          if (it.isSuccess) {
            logger.debug("Successfully set vehicle json info to $value")
          }
          it.exceptionOrNull()?.also {
            logger.error("Failed setting vehicle json info to $value", it)
          }
        }
      }
    }

  /**
   * Only stored here; nothing in this class calls it.
   */
  override var vehicleJsonInfoUpdateHandler: (() -> Unit)? = null

  private val logger = LoggerFactory.getLogger("AlexaInCar")
  private val vehicleJsonInfoServiceBridge = AlexaInCarVehicleJsonInfoServiceBridge(binaryMessenger)

  private fun runOnMainThread(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
  }
}
