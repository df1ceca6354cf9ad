/*
 * Sealed IOException hierarchy wrapping an API error, a system error or an in-progress request, so
 * callers can match exhaustively.
 */
package app.network.error

import java.io.IOException

/**
 * Top level of widget exceptions
 */
sealed class WidgetException : IOException() {
    data class WidgetApiException(val exception: ApiException) : WidgetException()
    data class WidgetSystemError(val exception: Exception) : WidgetException()
    data class RequestInProgressException(val exception: Exception) : WidgetException()
}
