package com.torvatec.alexaincar.flutterplugin.bridge

import android.util.Log

private fun wrapResult(result: Any?): List<Any?> {
  return listOf(result)
}

/**
 * A FlutterError keeps its own code and details. Any other throwable sends its class name, text
 * and stack trace.
 */
private fun wrapError(exception: Throwable): List<Any?> {
  return if (exception is FlutterError) {
    listOf(
      exception.code,
      exception.message,
      exception.details
    )
  } else {
    listOf(
      exception.javaClass.simpleName,
      exception.toString(),
      "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
    )
  }
}
