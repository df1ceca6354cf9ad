/*
 * Contract for reading the installation id as text or as a protobuf Uuid.
 */
package pairing2

import com.sysalio.sdip.Uuid

interface InstallationIdSource {
    fun getInstallationId(): String
    fun toProto(): Uuid
}
