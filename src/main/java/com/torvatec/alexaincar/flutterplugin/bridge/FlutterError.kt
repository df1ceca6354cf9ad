/*
 * An exception carrying a Pigeon channel error's code, message and details.
 */
package com.torvatec.alexaincar.flutterplugin.bridge

class FlutterError (
  val code: String,
  override val message: String? = null,
  val details: Any? = null
) : Throwable()
