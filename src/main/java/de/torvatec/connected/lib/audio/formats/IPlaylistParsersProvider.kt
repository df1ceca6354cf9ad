/*
 * Picks the playlist parsers to try for a URL path and optional content type.
 */
package de.torvatec.connected.lib.audio.formats

import okhttp3.MediaType

internal interface IPlaylistParsersProvider {

    fun findSuitableParsers(urlPath: String, contentType: MediaType?): List<IPlaylistParser>
}
