package app.weldania.wifi

import com.sysalio.sdip.Uuid
import java.util.UUID

/*
 * Utility functions for working with UUIDs and byte lists.
 *
 * These extensions convert between different UUID representations
 * used throughout the application.
 */

/**
 * Converts a list of bytes to a hexadecimal string representation.
 *
 * @receiver List of bytes to convert
 * @return Hexadecimal string representation of the bytes
 */
fun List<Byte>.bytesToHexString() =
    joinToString("") { "%02x".format(it) }

/**
 * Converts an SDIP UUID to a standard Java UUID.
 *
 * @receiver The SDIP UUID to convert
 * @return Equivalent Java UUID
 */
fun Uuid.toUuid() = UUID(msb, lsb)
