/*
 * Holds a fixed, ordered list of parsers and returns those whose match accepts the path and
 * content type, in list order. Callers try them in that order.
 */
package de.torvatec.connected.lib.audio.formats

import okhttp3.MediaType

internal class PlaylistParsersProvider : IPlaylistParsersProvider {

    override fun findSuitableParsers(urlPath: String, contentType: MediaType?) =
            playlistParsers.filter { it.match(urlPath, contentType) }

    /**
     * For an M3U suffix or MIME type, HLS comes before plain M3U in the returned list.
     */
    private val playlistParsers = listOf<IPlaylistParser>(
            HlsPlaylistParser(),
            M3uPlaylistParser(),
            PlsPlaylistParser()
    )
}
