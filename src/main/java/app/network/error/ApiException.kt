/*
 * An IOException that carries an error code and text, and whose message returns only that text,
 * not the longer string passed to IOException.
 */
package app.network.error

import java.io.IOException

data class ApiException(
  val errorCode: Int,
  val errorMessage: String,
) : IOException("There was a problem processing the request." + errorMessage) {
  override val message: String
    get() = errorMessage
}
