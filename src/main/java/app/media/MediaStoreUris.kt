package app.media

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore

object MediaStoreUris {
    /**
     * Maps a type value (1, 2 or 3) to the matching `media_type` value of
     * [MediaStore.Files.FileColumns], or [MediaStore.Files.FileColumns.MEDIA_TYPE_NONE] otherwise.
     */
    fun Int.toMediaType() =
        when (this) {
            // These values are not the bit flags of MediaTypeFlags, where video is 2 and audio 4.
            1 -> MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
            2 -> MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
            3 -> MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
            else -> MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
        }

    /**
     * Returns the external content URI for a `media_type` value, or the default content URI
     * for any other value.
     */
    fun Int.contentUri(): Uri =
        when (this) {
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            else -> DefaultContentUri.get()
        }

    fun Long.contentUriForId(mediaType: Int): Uri {
        // The id becomes the last path segment: id 42 with MEDIA_TYPE_IMAGE gives the images
        // external URI ending in /42.
        return ContentUris.withAppendedId(mediaType.contentUri(), this)
    }
}
