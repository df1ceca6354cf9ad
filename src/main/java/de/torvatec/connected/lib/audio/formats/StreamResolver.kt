/*
 * Turns a URL into a list of stream entries. resolveStreamsFromUrl treats URLs that name a known
 * media file as direct streams. For other URLs it sends an HTTP request and, when asked to, passes
 * the response to resolvePlaylist, which runs the matching parsers through parsePlaylist. For
 * playlists with several entries, startListWithFirstPlayableStream calls resolveStreamsFromUrl
 * again with playlist resolution off, so nested playlists are not followed. Parsers read the body
 * through HttpResponseInput, which peeks a bounded copy, so each parser attempt starts at the
 * beginning.
 */
package de.torvatec.connected.lib.audio.formats

import de.torvatec.connected.lib.audio.formats.StreamInformation.StreamType.DIRECT
import de.torvatec.connected.lib.audio.formats.StreamInformation.StreamType.UNRESOLVED
import de.torvatec.connected.lib.audio.player.HttpErrorCodeException
import de.torvatec.connected.lib.logging.Loggers
import java.io.IOException
import java.io.InputStream
import java.io.Reader
import java.net.URL
import java.util.Locale
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import org.slf4j.LoggerFactory

internal class StreamResolver(
        private val httpCallFactory: Call.Factory,
        private val playlistParsersProvider: IPlaylistParsersProvider
) : IStreamResolver {

    @Throws(IOException::class)
    override fun resolveStreamsFromUrl(url: URL, resolvePlaylist: Boolean): List<StreamInformation> {
        // url.file holds the path plus the query. Any occurrence of a listed extension counts,
        // e.g. '/live.mp3?id=1', and no request is made.
        if (isDirectStreamUrl(url)) {
            logger.info("Resolved as a direct stream based on the URL: $url")
            return listOf(StreamInformation(null, url, DIRECT))
        }

        logger.info("Resolving streams from url: $url")

        val request = Request.Builder().url(url).build()
        // execute blocks, and a network failure surfaces as IOException to the caller.
        val response = httpCallFactory.newCall(request).execute()
        if (response.isSuccessful) {
            val body = response.body ?: throw IOException("HTTP response has no body")
            val contentType = body.contentType()
            val streamInfo = StreamInformation(contentType, url, UNRESOLVED)
            // With resolvePlaylist false, the body is closed unread and a successful answer alone
            // marks the URL as direct.
            return if (resolvePlaylist) {
                resolvePlaylist(response, streamInfo)
            } else {
                body.close()
                listOf(streamInfo.copy(streamType = DIRECT))
            }

        } else {
            // Closed before throwing so the connection is released; the code and message stay
            // readable.
            response.close()
            throw HttpErrorCodeException(response.code, response.message, "$url")
        }
    }

    @Suppress("ComplexMethod")
    private fun resolvePlaylist(response: Response, streamInfo: StreamInformation): List<StreamInformation> {
        // Parsing must finish before the close, because parsers peek the body of the still-open
        // response.
        var playlist: List<StreamInformation>? = parsePlaylist(streamInfo, response)
        response.close()

        // Null means that no parser matched, or that every matching parser threw.
        if (playlist == null) {
            // If no parser understands the response, the URL is treated as a direct stream.
            logger.warn("Assuming that ${streamInfo.url} is a stream")
            playlist = listOf(streamInfo.copy(streamType = DIRECT))

        } else if (playlist.size == 1) {
            // A single entry is returned unchecked, without a reachability request.
            val singleStreamInfo = playlist.first()
            logger.debug("Checking resulted in one stream of type ${singleStreamInfo.streamType}: ${singleStreamInfo.url}")

        } else {
            // Check which URL actually gives some result.
            val playableStreams = startListWithFirstPlayableStream(playlist)

            // With 5 entries where the first two fail, 3 remain and skippedCount is 2. An empty
            // parsed list, or one where no entry loads, ends as an empty result without this log.
            val skippedCount = playlist.size - playableStreams.size
            if (playableStreams.isNotEmpty()) {
                logger.debug("Skipping first $skippedCount items of list that could not be loaded")
            }

            // If some stream manages to be reachable, continue with it.
            playlist = playableStreams
        }
        return playlist
    }

    /**
     * Goes through the list and returns it starting at the first stream that can be resolved.
     *
     * If that stream resolves to exactly one stream, the resolved one replaces the first item.
     *
     * If none of the items can be resolved, returns an empty list.
     * If the list is empty, returns empty list, as well.
     */
    @Suppress("NestedBlockDepth")
    private fun startListWithFirstPlayableStream(playlistStreams: List<StreamInformation>): List<StreamInformation> {
        for ((i, streamInfo) in playlistStreams.withIndex()) {
            try {
                // With resolution off, each call either throws or yields one DIRECT entry.
                val playableStreams = resolveStreamsFromUrl(streamInfo.url, false)
                if (playableStreams.isNotEmpty()) {
                    // Return this and all following items as new playlist.
                    val result = playlistStreams.subList(i, playlistStreams.size).toMutableList()

                    if (playableStreams.size == 1) {
                        // The first reachable item becomes DIRECT with the server's content type;
                        // the following items stay UNRESOLVED.
                        result[0] = playableStreams[0]
                    }

                    return result
                }
            } catch (e: Exception) {
                // Log the exception and continue with the next item.
                logger.error("Could not resolve stream at ${streamInfo.url}", e)
            }
        }

        // Also reached for an empty list, which reports 0 entries.
        logger.info("None of the ${playlistStreams.size} entries of the playlist is reachable")
        return emptyList()
    }

    @Suppress("SwallowedException")
    private fun parsePlaylist(streamInfo: StreamInformation, response: Response): List<StreamInformation>? {
        // url.path excludes the query, so '/live.m3u8?token=a' still matches by suffix.
        val playlistParsers = playlistParsersProvider.findSuitableParsers(streamInfo.url.path, streamInfo.contentType)
        var result: List<StreamInformation>? = null
        // The first parser that returns without throwing wins, even with an empty list. M3U runs
        // only if HLS parsing threw.
        for (playlistParser in playlistParsers) {
            try {
                result = playlistParser.parse(HttpResponseInput(response), streamInfo)
                logger.info("Resolved ${result.size} streams from playlist of type ${playlistParser.playlistTypeName}")
                break
            } catch (ex: Exception) {
                logger.debug("Could not parse the content as a ${playlistParser.playlistTypeName} playlist: ${ex.message}")
            }
        }
        return result
    }

    private fun isDirectStreamUrl(url: URL) = with(url.file.lowercase(Locale.US)) {
        STANDALONE_FORMATS_SUPPORTED.any { contains(it)}
    }

    private class HttpResponseInput(val response: Response) : IPlaylistParser.Input {

        /**
         * Each access peeks again, so the reader and the stream each start at the beginning of the
         * body.
         */
        override val reader: Reader
            get() = responseBody.charStream()

        override val inputStream: InputStream
            get() = responseBody.byteStream()

        /**
         * peekBody copies up to MAX_PLAYLIST_SIZE bytes into memory and leaves the response
         * unconsumed. A longer body is cut off for the parser.
         */
        private val responseBody
            get() = response.peekBody(MAX_PLAYLIST_SIZE)

    }

    private companion object {
        private val logger = LoggerFactory.getLogger(Loggers.ALEXA_LOGGER_NAME)

        private val STANDALONE_FORMATS_SUPPORTED = listOf(".mp3", ".m4a", ".mp4", ".fmp4", ".webm", ".mkv", ".ogg", ".wav", ".flv", ".amr")
        /**
         * 16 * 1024 * 1024 = 16,777,216 bytes.
         */
        private const val MAX_PLAYLIST_SIZE = 16L * 1024L * 1024L
    }
}
