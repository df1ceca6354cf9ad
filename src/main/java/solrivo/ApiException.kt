/*
 * Carries an error code, an optional message and arbitrary details as a Throwable.
 */
package solrivo

class ApiException(
  val code: String,
  override val message: String?,
  val details: kotlin.Any?,
) : Throwable()
