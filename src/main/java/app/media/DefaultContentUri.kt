package app.media

import android.net.Uri
import android.provider.MediaStore

/**
 * The content URI of all files on the external volume, for a media type without a table of its own.
 */
object DefaultContentUri {
    fun get(): Uri = MediaStore.Files.getContentUri("external")
}
