/*
 * Registration outcomes passed to observers; ANOTHER_SOURCE_ACTIVE appears only once retries are
 * exhausted.
 */
package rsu2

enum class RsuRegistrationState {
    REGISTERED,
    UNREGISTERED,
    ANOTHER_SOURCE_ACTIVE,
}
