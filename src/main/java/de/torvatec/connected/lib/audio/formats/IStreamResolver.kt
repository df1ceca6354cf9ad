package de.torvatec.connected.lib.audio.formats

import java.io.IOException
import java.net.URL

internal interface IStreamResolver {
    /**
     * Reads the URL and gives the streams it leads to: the URL itself for a direct stream, else the
     * entries of the playlist it serves (resolved one level deep when resolvePlaylist is true).
     */
    @Throws(IOException::class)
    fun resolveStreamsFromUrl(url: URL, resolvePlaylist: Boolean): List<StreamInformation>
}
