package de.torvatec.connected.lib.alexa_in_car.directives

import de.torvatec.connected.lib.apis.avs.models.AudioItem
import de.torvatec.connected.lib.apis.avs.models.AudioMetadata

/**
 * One directive of a payload. payloadId is set when the payload's directives are fetched;
 * executesPreparedDirective marks a directive that was already run while it was prepared.
 */
data class AvsAudioPlayerDirective(
    val name: DirectiveName,
    val behavior: DirectiveBehavior? = null,
    val audioItem: AudioItem? = null,
    val audioMetadata: AudioMetadata? = null,
    val payloadId: DirectivePayloadId = DirectivePayloadId("", null, false),
    val executesPreparedDirective: Boolean = false
) : AvsDirective {
    override val directivePayloadId: DirectivePayloadId get() = payloadId
}
