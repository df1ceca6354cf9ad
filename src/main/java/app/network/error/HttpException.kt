/*
 * An IOException that wraps a lower-level cause under a fixed message about the HTTP layer.
 */
package app.network.error

import java.io.IOException

class HttpException(
  override val cause: Throwable,
) : IOException("An error occurred in the HTTP layer", cause)
