/*
 * Possible outcomes of a Wi-Fi connection request, including superseded and unknown.
 */
package wifi

enum class ConnectionStatus {
    SUCCEEDED,
    FAILED,
    IN_PROGRESS,
    CANCELLED_BY_NEW_REQUEST,
    UNKNOWN
}
