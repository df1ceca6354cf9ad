/*
 * Parses Winamp-style PLS playlists. parsePls checks the header, collects file, title and length
 * values keyed by their section number, and joins them into entries. parse then keeps only the
 * entries whose file is an absolute URL, as unresolved streams.
 */
package de.torvatec.connected.lib.audio.formats

import okhttp3.MediaType
import java.io.BufferedReader
import java.io.Reader
import java.net.MalformedURLException
import java.net.URL
import java.text.ParseException

internal class PlsPlaylistParser : IPlaylistParser {

    override val playlistTypeName: String
        get() = "PLS"

    override fun parse(input: IPlaylistParser.Input, streamInformation: StreamInformation): List<StreamInformation> {
        val plsPlaylist = parsePls(input.reader)
        return plsPlaylist.mapToStreams()
    }

    override fun match(urlPath: String, contentType: MediaType?) =
            isPlsSuffix(urlPath) || contentType?.let(::isPlsMime) == true

    /**
     * Parses a "Winamp-style" playlist (PLS).
     *
     * This function tolerates any media section number (also none),
     * but it is always an error to miss the playlist section heading.
     * A missing media section's property is reported as "null" value.
     */
    @Suppress("ComplexMethod", "ThrowsCount")
    fun parsePls(input: Reader): PlsPlaylist {
        // Reuses a BufferedReader if one is passed in, so its buffered lines stay available;
        // otherwise it wraps the reader to get readLine.
        val reader = input as? BufferedReader ?: BufferedReader(input)

        // Assert that playlist section present
        if (reader.readLine()?.startsWith("[playlist]", ignoreCase = true) != true) {
            throw ParseException("[playlist] header not present", 0)
        }

        // A sorted map keeps entries in section order whatever the line order: File10 written
        // before File2 still yields section 2, then 10.
        val files : MutableMap<Int, String> = sortedMapOf<Int, String>()
        val titles = mutableMapOf<Int, String>()
        val lengths = mutableMapOf<Int, Int>()

        for (line in reader.lineSequence()) {
            val match = entryRegex.matchEntire(line)
            if (match != null) {
                val property = match.groupValues[1].lowercase()
                // A digit run beyond Int range makes toInt throw, which ends parsing with that
                // exception.
                val mediaSectionNumber = match.groupValues[2].toInt()
                val value = match.groupValues[3]

                // If a property appears twice for one section, the later line overwrites the
                // earlier one.
                when (property) {
                    "file" -> files[mediaSectionNumber] = value
                    "title" -> titles[mediaSectionNumber] = value
                    "length" -> value.toIntOrNull().let {
                        if (it != null) {
                            lengths[mediaSectionNumber] = it
                        } else {
                            // Incorrect length is tolerated, ignore further processing
                        }
                    }
                    else -> {
                        // Unsupported properties are dropped.
                    }
                }
            }
        }

        // Only sections with a file become entries. A title or length without a file is dropped,
        // and a missing title or length becomes null.
        val entries = files.entries.map { (section, file) ->
            PlsPlaylist.Entry(file, titles[section], lengths[section])
        }

        return PlsPlaylist(entries)
    }

    /**
     * Entries whose file is not an absolute URL, such as a relative path, are dropped, so the
     * result can be empty.
     */
    private fun PlsPlaylist.mapToStreams() = entries.mapNotNull { entry ->
        try {
            StreamInformation(null, URL(entry.file), StreamInformation.StreamType.UNRESOLVED)
        } catch (e : MalformedURLException) {
            null
        }
    }

    companion object {

        private val plsMimeSubtypes = setOf(
                "x-scpls",
                "scpls"
        )

        fun isPlsMime(contentType: MediaType) = contentType.subtype.lowercase() in plsMimeSubtypes
        fun isPlsSuffix(path: String) = path.endsWith(".pls", ignoreCase = true)
        private val entryRegex = Regex("([a-zA-Z]+)(\\d+)=(.*)")
    }

}
