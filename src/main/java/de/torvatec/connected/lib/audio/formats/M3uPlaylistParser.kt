/*
 * Reads an M3U playlist line by line and turns each non-comment line that parses as an absolute
 * URL into an unresolved stream entry. The companion's suffix and MIME checks are also used by the
 * HLS parser, so both parsers match exactly the same responses. The parser that runs first decides
 * which of the two interprets the content.
 */
package de.torvatec.connected.lib.audio.formats

import okhttp3.MediaType
import java.net.MalformedURLException
import java.net.URL

/**
 * Parser for M3U playlists (also: HLS or M3U8).
 *
 * Entries are parsed literally as URLs.
 *
 */
internal class M3uPlaylistParser : IPlaylistParser {

    override val playlistTypeName: String
        get() = "M3U"

    override fun parse(input: IPlaylistParser.Input, streamInformation: StreamInformation): List<StreamInformation> {

        val content = input.reader.readLines()

        val result = mutableListOf<StreamInformation>()
        for (line in content) {
            // Tag lines such as #EXTM3U or #EXTINF start with '#' and are skipped. Blank lines and
            // relative paths reach URL() and are dropped by the catch.
            if (line.startsWith("#"))
                continue

            try {
                result.add(StreamInformation(null, URL(line), StreamInformation.StreamType.UNRESOLVED))
            } catch (e: MalformedURLException) {
                // Lines that are not absolute URLs are skipped
            }
        }

        return result
    }

    override fun match(urlPath: String, contentType: MediaType?) =
            isM3uSuffix(urlPath) || contentType?.let(::isM3uMime) == true

    companion object {
        private val hlsMimeSubtypes = setOf(
                "vnd.apple.mpegurl",
                "vnd.apple.mpegurl.audio",
                "x-mpegurl",
                "mpegurl",
                "m3u",
                "m3u8",
                "hls"
        )

        /**
         * Only the subtype is compared, lowercased, so 'audio/x-mpegurl' and
         * 'application/vnd.apple.mpegurl' both match.
         */
        fun isM3uMime(contentType: MediaType) = contentType.subtype.lowercase() in hlsMimeSubtypes
        /**
         * Both suffixes are needed, since '.m3u8' does not end with '.m3u'.
         */
        fun isM3uSuffix(path: String) = path.endsWith(".m3u", ignoreCase = true) || path.endsWith(".m3u8", ignoreCase = true)
    }
}
