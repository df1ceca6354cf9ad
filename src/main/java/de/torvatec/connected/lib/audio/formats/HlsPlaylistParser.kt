package de.torvatec.connected.lib.audio.formats

import android.net.Uri
import okhttp3.MediaType

/**
 * Parser for HLS streams.
 *
 * The content is only checked to be a valid HLS playlist.
 *
 * The only goal of this parser is to indicate that the given stream is an HLS stream and
 * it is safe to call it a single stream.
 */
internal class HlsPlaylistParser : IPlaylistParser {

    override val playlistTypeName: String
        get() = "HLS"

    /**
     * Matches the same suffixes and MIME subtypes as the M3U parser, so both are offered for one
     * response and this one is tried first.
     */
    override fun match(urlPath: String, contentType: MediaType?) =
            M3uPlaylistParser.isM3uSuffix(urlPath) || contentType?.let(M3uPlaylistParser.Companion::isM3uMime) == true

    override fun parse(input: IPlaylistParser.Input, streamInformation: StreamInformation): List<StreamInformation> {
        // Parsed only to validate the content; the parsed playlist itself is not used
        val url = Uri.parse(streamInformation.url.toString())
        // Throws on content the media3 parser rejects, so the resolver moves on to the next
        // suitable parser.
        androidx.media3.exoplayer.hls.playlist.HlsPlaylistParser().parse(url, input.inputStream)
        return listOf(streamInformation.copy(streamType = StreamInformation.StreamType.HLS))
    }
}
