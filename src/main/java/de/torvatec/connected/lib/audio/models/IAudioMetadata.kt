/*
 * Display data for a stream; audioItemId ties it to the player item with that id.
 */
package de.torvatec.connected.lib.audio.models

import de.torvatec.connected.lib.apis.avs.models.AudioProvider

interface IAudioMetadata {
    val audioItemId: String
    val title: String?
    val subtitle: String?
    val provider: AudioProvider?
    val albumCoverUrl: String?
    val mediaLengthInMillis: Long?
}
