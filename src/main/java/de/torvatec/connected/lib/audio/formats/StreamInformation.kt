package de.torvatec.connected.lib.audio.formats

import okhttp3.MediaType
import java.net.URL

/**
 * contentType is null unless it came from a fetched response, for example for streams judged
 * direct by URL or read from a playlist.
 */
internal data class StreamInformation(val contentType: MediaType?, val url: URL, val streamType: StreamType) {

    enum class StreamType {
        /**
         * The type of the stream is unknown
         */
        UNRESOLVED,

        /**
         * The stream is known to use the HLS protocol
         */
        HLS,

        /**
         * The stream is direct stream in some media format
         */
        DIRECT
    }

}
