package de.torvatec.connected.lib.apis.avs.models

import de.torvatec.connected.lib.audio.models.IAudioMetadata

/**
 * The metadata of a RenderPlayerInfo directive.
 */
data class AudioMetadata(
    override val audioItemId: String,
    override val title: String? = null,
    override val subtitle: String? = null,
    override val provider: AudioProvider? = null,
    override val albumCoverUrl: String? = null,
    override val mediaLengthInMillis: Long? = null
) : IAudioMetadata
