/*
 * Hashes a head unit UUID together with a salt using SHA-256. The salt's big-endian bytes are
 * placed before the UUID's 16 bytes. With an Int salt the whole digest is returned; with a Short
 * salt only its first 4 bytes are kept.
 */
package app.weldania.wifi

import timber.log.Timber
import java.lang.System.arraycopy
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.UUID

class HeadUnitIdHasher {

    @Suppress("SpellCheckingInspection")
    fun hashHeadUnitIdWithIntSalt(headUnitId: UUID, salt: Int): ByteArray {
        // UUID_SIZE is 16: two big-endian longs, with the most significant half first.
        val headUnitIdBytes =
            ByteBuffer.wrap(ByteArray(UUID_SIZE))
                .putLong(headUnitId.mostSignificantBits)
                .putLong(headUnitId.leastSignificantBits)
                .array()

        val saltBytes =
            ByteBuffer.allocate(java.lang.Integer.BYTES)
                .putInt(salt)
                .array()
        // The layout is salt then UUID, so an Int salt gives 4 + 16 = 20 input bytes.
        val saltAndHeadUnitIdBytes = ByteArray(saltBytes.size + headUnitIdBytes.size)
        arraycopy(saltBytes, 0, saltAndHeadUnitIdBytes, 0, saltBytes.size)
        arraycopy(
            headUnitIdBytes,
            0,
            saltAndHeadUnitIdBytes,
            saltBytes.size,
            headUnitIdBytes.size,
        )

        val md = MessageDigest.getInstance("SHA-256")
        // The full 32-byte SHA-256 digest is returned, and the log writes it as two lowercase hex
        // digits per byte.
        val digestBytes = md.digest(saltAndHeadUnitIdBytes)
        Timber.d(
            "EVO: Hashed Head Unit Id: ${
                digestBytes.joinToString(separator = "") { byte -> "%02x".format(byte) }
            }",
        )
        return digestBytes
    }

    @Suppress("unused")
    fun hashHeadUnitIdWithShortSalt(headUnitId: UUID, salt: Short): ByteArray {
        val headUnitIdBytes =
            ByteBuffer.wrap(ByteArray(UUID_SIZE))
                .putLong(headUnitId.mostSignificantBits)
                .putLong(headUnitId.leastSignificantBits)
                .array()

        val saltBytes =
            ByteBuffer.allocate(java.lang.Short.BYTES)
                .putShort(salt)
                .array()
        // A Short salt gives 2 + 16 = 18 input bytes in the same salt-first layout.
        val saltAndHeadUnitIdBytes = ByteArray(saltBytes.size + headUnitIdBytes.size)
        arraycopy(saltBytes, 0, saltAndHeadUnitIdBytes, 0, saltBytes.size)
        arraycopy(
            headUnitIdBytes,
            0,
            saltAndHeadUnitIdBytes,
            saltBytes.size,
            headUnitIdBytes.size,
        )

        val md = MessageDigest.getInstance("SHA-256")
        val digestBytes = md.digest(saltAndHeadUnitIdBytes)
        // Only the first 4 of the 32 digest bytes are kept, so different inputs can give the same
        // result.
        val outUuidBytes = digestBytes.copyOfRange(0, 4) // 4 == size

        Timber.v(
            "EVO: Hashed Head Unit Id: ${
                outUuidBytes.joinToString("") { b ->
                    "%02x".format(b)
                }
            }",
        )
        return outUuidBytes
    }

    companion object {
        private const val UUID_SIZE = 16
    }
}
