/*
 * Builds a MediaStore selection string from a bit-flag Int, with bit 1 for images, 2 for video and
 * 4 for audio, joining one media_type test per set flag with OR.
 */
package app.media

import android.provider.MediaStore

object MediaTypeFlags {
    private fun Int.hasFlag(flag: Int): Boolean = (this and flag) == flag

    val Int.hasImageFlag: Boolean
        get() = hasFlag(1)

    val Int.hasAudioFlag: Boolean
        get() = hasFlag(4)

    val Int.hasVideoFlag: Boolean
        get() = hasFlag(2)

    private fun Int.mediaTypeLabel(): CharSequence =
        "media_type = $this"

    /**
     * Returns a query string for the [MediaStore] query based on the `BitFlag Int` bit flags.
     */
    fun Int.toQueryString() =
        mutableListOf<Int>().apply {
            // Flags are tested in image, audio, video order. For 5 the result is "( media_type = 1
            // OR media_type = 2 )", and with no known flag set it is "(  )".
            if (hasImageFlag) {
                add(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            }
            if (hasAudioFlag) {
                add(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)
            }
            if (hasVideoFlag) {
                add(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
            }
        }.joinToString(separator = " OR ", prefix = "( ", postfix = " )") { it.mediaTypeLabel() }
}
