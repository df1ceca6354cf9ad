/*
 * Connection error kinds that the host sends and checks, each with an integer code.
 */
package devicelink2

enum class DeviceLinkErrorCode(val code: Int) {
    MALFORMED_MESSAGE(0),
    CONNECTION_REJECTED(1),
    APP_NAME_NOT_REGISTERED(3),
    UNKNOWN_ERROR_CODE(-1)
}
