/*
 * Groups the head unit's time value, hashed ID and life cycle ID with cVIN and the app
 * installation ID.
 */
package app.quarozo

data class PairingInformation(
    val headUnitTimeIntervalSince1970: Long,
    val hashedHeadUnitIdString: String,
    val headUnitLifeCycleId: String,
    val cVIN: String,
    val appInstallationId: String
)
