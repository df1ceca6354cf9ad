package pairing4

import app.weldania.wifi.toUuid
import app.quarozo.PairingInformation
import com.google.protobuf.ByteString
import io.grpc.StatusException
import java.util.Base64
import pairing2.InstallationIdSource
import pairingmodel.PairingException
import sdip.service.SdipCoreService
import timber.log.Timber

class SystemInformationService(
    private val sdipCoreService: SdipCoreService,
    private val appInstallationIdProvider: InstallationIdSource
) : SystemInformationSource {
    @Throws(PairingException::class)
    override suspend fun getSystemInformation(): PairingInformation {
        // Only a gRPC StatusException is turned into a PairingException; other exceptions
        // propagate unchanged.
        try {
            val systemInformation = sdipCoreService.getSystemInformation2()

            val currentTime = systemInformation.securityInfo.currentTime
            val hashedHeadUnitID =
                systemInformation.identityInfo.hashedHeadUnitId.toFormattedHashedIds(systemInformation.identityInfo.salt)
            val lifecycleID =
                systemInformation.identityInfo.lifecycleId.toUuid().toString()
            val cVIN = systemInformation.identityInfo.cvin
            val appInstallationId = appInstallationIdProvider.getInstallationId()
            return PairingInformation(
                headUnitTimeIntervalSince1970 = currentTime,
                hashedHeadUnitIdString = hashedHeadUnitID,
                headUnitLifeCycleId = lifecycleID,
                cVIN = cVIN,
                appInstallationId = appInstallationId
            )
        } catch (exception: StatusException) {
            Timber.e("EVO: getSystemInformation: gRPC call failed with status exception: $exception ${exception.status}")

            // The status is only logged above; the thrown exception carries just this fixed
            // message.
            @Suppress("TooGenericExceptionThrown")
            throw PairingException("Failed to fetch system information.")
        }
    }

    // Formats as "$<salt>$<hashed id>", both unpadded Base64
    private fun ByteString.toFormattedHashedIds(salt: ByteString): String {
        // Salt bytes 01 02 and hash byte FF give "$AQI$/w".
        return "$" + salt.toOwnBase64() + "$" + toOwnBase64()
    }

    private fun ByteString.toOwnBase64(): String {
        // Uses the standard alphabet, not the URL-safe one, so output may contain '+' and '/'.
        return Base64.getEncoder().withoutPadding()
            .encodeToString(this.toByteArray())
    }
}
