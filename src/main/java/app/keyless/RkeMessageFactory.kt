/*
 * Builds outgoing RKE messages, either an execution status or a success response. Both wrap an
 * error record produced by one shared helper. When the exception name or description is null, the
 * helper fills in the error type's own name and message.
 */
package app.keyless

import app.rke.errorMessage
import app.rke.errorName
import evreza.rke.PgnRkeActionExecutionStatus
import evreza.rke.PgnRkeError
import evreza.rke.PgnRkeErrorType
import evreza.rke.PgnRkeSuccessResponse

/**
 * Factory class to create RKE messages
 */
object RkeMessageFactory {
    
    /**
     * Creates a PgnRkeActionExecutionStatus message
     */
    fun createExecutionStatus(
        executionId: Long,
        rawStatus: Long,
        errorType: PgnRkeErrorType,
        exception: String? = "",
        exceptionDescription: String? = ""
    ): PgnRkeActionExecutionStatus {
        // The defaults here are empty strings, not null, so the fallback applies only when a
        // caller passes null explicitly. For example, createExecutionStatus(7, 1, t) gives the
        // error PgnRkeError(t, "", "").
        val errorInfo = createErrorInfo(errorType, exception, exceptionDescription)
        return PgnRkeActionExecutionStatus(executionId, rawStatus, errorInfo)
    }
    
    /**
     * Creates a PgnRkeSuccessResponse
     */
    fun createResponse(
        executionId: Long,
        errorType: PgnRkeErrorType,
        exception: String? = null,
        exceptionDescription: String? = null
    ): PgnRkeSuccessResponse {
        // The defaults here are null, so omitting both strings triggers the fallback. For example,
        // createResponse(7, t) gives PgnRkeError(t, t.errorName(), t.errorMessage()).
        val errorInfo = createErrorInfo(errorType, exception, exceptionDescription)
        return PgnRkeSuccessResponse(executionId, errorInfo)
    }
    
    /**
     * Creates a PgnRkeError, falling back to the error type's default name and message
     */
    private fun createErrorInfo(
        errorType: PgnRkeErrorType,
        exception: String?,
        exceptionDescription: String?
    ): PgnRkeError {
        // The elvis operator replaces only null. Any non-null string, even an empty one, is kept
        // as given.
        return PgnRkeError(
            errorType,
            exception ?: errorType.errorName(),
            exceptionDescription ?: errorType.errorMessage()
        )
    }
}
