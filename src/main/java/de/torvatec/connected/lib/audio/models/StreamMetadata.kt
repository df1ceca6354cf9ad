/*
 * Holds a stream's string metadata and cover bitmap, and merges newer snapshots into itself
 * through updateWith, which returns whether anything changed. The companion names the ICY and ID3
 * keys used in the map.
 */
package de.torvatec.connected.lib.audio.models

import android.graphics.Bitmap

class StreamMetadata(
    val data: MutableMap<String, String> = mutableMapOf(),
    var coverImage: Bitmap? = null
) {
    /**
     * Copies only the entries whose value differs. Keys missing from newMetadata stay as they are,
     * so merging never removes data. The !! cannot throw because each key comes from newMetadata's
     * own key set.
     */
    private fun mergeMaps(metadata: MutableMap<String, String>, newMetadata: Map<String, String>): Boolean {
        var changed = false
        for (key in newMetadata.keys) {
            if (metadata[key] != newMetadata[key]) {
                metadata[key] = newMetadata[key]!!
                changed = true
            }
        }
        return changed
    }

    fun updateWith(newMetadata: StreamMetadata): Boolean {
        var changed = false
        if (coverImage != newMetadata.coverImage) {
            coverImage = newMetadata.coverImage
            changed = true
        }
        // mergeMaps runs before the || so the map is merged even when the cover already changed;
        // with the operands swapped, a changed cover would short-circuit and skip the merge.
        return mergeMaps(data, newMetadata.data) || changed
    }

    override fun toString(): String {
        return "StreamMetadata(data=$data, coverImage=${coverImage != null})"
    }

    companion object Tag {
        // Metadata keys of ICY and ID3 tags
        const val ICY_TITLE = "StreamTitle"
        const val ID3_TITLE = "TIT2"
        const val ID3_PERFORMER = "TPE1"
        const val ID3_BAND = "TPE2"
        const val ID3_ALBUM = "TALB"
    }
}
