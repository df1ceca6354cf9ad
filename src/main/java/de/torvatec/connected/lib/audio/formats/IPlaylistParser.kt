/*
 * Contract for playlist parsers: match says by URL path or MIME type whether a parser applies, and
 * parse turns an Input into stream entries.
 */
package de.torvatec.connected.lib.audio.formats

import okhttp3.MediaType
import java.io.InputStream
import java.io.Reader

internal interface IPlaylistParser {

    fun parse(input: Input, streamInformation: StreamInformation): List<StreamInformation>

    fun match(urlPath: String, contentType: MediaType?): Boolean

    val playlistTypeName: String

    interface Input {

        val inputStream: InputStream

        val reader: Reader
    }
}
