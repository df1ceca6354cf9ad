/*
 * Holds the entries that parsePls builds, one per media section that has a file.
 */
package de.torvatec.connected.lib.audio.formats

internal class PlsPlaylist(val entries: List<Entry>) {

    data class Entry(val file: String, val title: String?, val length: Int?)
}
