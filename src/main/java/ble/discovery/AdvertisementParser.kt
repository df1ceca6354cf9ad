package ble.discovery

import java.nio.ByteBuffer
import java.util.UUID
import kotlin.experimental.and

class AdvertisementParser {

    fun parse(data: ByteArray, serviceDataUUID: UUID): AdvertisementMessage {
        // The layout is fixed: bytes 0..3 are the hashed identifier and bytes 4..5 are the salt.
        // Any other length throws IllegalArgumentException.
        require(data.size == 6) { "ServiceData byte size of ${data.size} does not match the expected size of 6 bytes." }

        // Header byte and PSM are taken from bytes 2..3 of the service data UUID.
        val uuidBytes = ByteBuffer.allocate(16).putLong(serviceDataUUID.mostSignificantBits)
            .putLong(serviceDataUUID.leastSignificantBits)
            .array()

        // The UUID is serialized big-endian, so byte 2 is the header and byte 3 is the PSM.
        val (header, psm) = uuidBytes.copyOfRange(2, 4)
        // The upper 7 bits hold the version. The mask drops sign-extension bits, e.g. header 0x05
        // gives version 2 and 0x85 gives 66.
        val version: Byte = (header.toInt() shr 1).and(0b01111111).toByte()
        // The lowest header bit flags pairable, e.g. header 0x05 gives true.
        val pairable: Boolean = header.and(0b00000001) == 0b00000001.toByte()
        val hashedHeadUnitIdentifier: List<Byte> = data.slice(hashedIdRange)

        // The `shl` operator is applied to an UInt, not to an UByte, that's why the first byte needs to be converted to
        // UInt before. The second byte could just be added to that result as no information will be overwritten or
        // lost because of it.
        val salt =
            data.slice(saltRange).toByteArray()
                .let {
                    (it[0].toUByte().toUInt().shl(8)).plus(it[1].toUByte())
                }
                .toUShort()

        return AdvertisementMessage(
            pairable,
            version,
            hashedHeadUnitIdentifier,
            salt,
            psm
        )
    }

    companion object {
        private val hashedIdRange = 0..3
        private val saltRange = 4..5
    }
}
