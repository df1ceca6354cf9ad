/*
 * Converts the connection library's link objects and error reasons into the bridge data types sent
 * to Flutter.
 */
package app.carconnection

import app.velrario.SdlErrorReason
import app.velrario.SdlLink
import bridge2.BridgeVelraRioConsumer
import bridge2.BridgeVelraRioData
import bridge2.ErrorCode

/**
 * Copies only the link id, serviceName and the consumer's id and name, for example a link with id
 * "7" yields linkId "7".
 */
internal fun SdlLink.toServiceLink(): BridgeVelraRioData {
    val bridgeLinkConsumer =
        BridgeVelraRioConsumer(consumerId = this.consumer.id, consumerName = this.consumer.name)
    return BridgeVelraRioData(
        linkId = this.id,
        serviceName = this.serviceName,
        velraRioConsumer = bridgeLinkConsumer,
    )
}

/**
 * Because this is a when expression with no else branch, it compiles only while every
 * SdlErrorReason case has a mapping.
 */
internal fun SdlErrorReason.toErrorCode(): ErrorCode =
    when (this) {
        SdlErrorReason.INVALID_ARGUMENT -> ErrorCode.INVALID_ARGUMENT
        SdlErrorReason.ALREADY_IN_USE -> ErrorCode.ALREADY_IN_USE
        SdlErrorReason.PERMISSION_DENIED -> ErrorCode.PERMISSION_DENIED
        SdlErrorReason.INADEQUATE_ENTITLEMENT -> ErrorCode.INADEQUATE_ENTITLEMENT
        SdlErrorReason.INVALID_LINK -> ErrorCode.INVALID_LINK
        // The bridge uses a differently named code for an invalid service.
        SdlErrorReason.INVALID_SERVICE -> ErrorCode.INVALID_SERVICE_NAME
        SdlErrorReason.BANNED_FOR_LIFECYCLE -> ErrorCode.BANNED_FOR_LIFECYCLE
        SdlErrorReason.EXCEEDS_BUFFER_SIZE -> ErrorCode.EXCEEDS_BUFFER_SIZE
        // Both ALREADY_IN_USE and APP_ALREADY_REGISTERED map to ErrorCode.ALREADY_IN_USE, so the
        // Flutter side cannot tell them apart.
        SdlErrorReason.APP_ALREADY_REGISTERED -> ErrorCode.ALREADY_IN_USE
        SdlErrorReason.CONNECTION_ERROR -> ErrorCode.NOT_SENDABLE_DUE_TO_HU_ERROR
    }
