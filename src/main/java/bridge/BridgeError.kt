/*
 * Carries an error code, an optional message and arbitrary details as a throwable.
 */
package bridge

class BridgeError (
  val code: String,
  override val message: String?,
  val details: Any?
) : Throwable()
