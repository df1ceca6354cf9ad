/*
 * Checks the media extension helpers on plain values. A type number maps to a MediaStore media
 * type, an id is appended to the matching content table, type 0 falls back to the external Files
 * table, and a flag set becomes a selection string.
 */
package app.media

import android.app.Application
import android.provider.MediaStore
import app.media.MediaStoreUris.contentUri
import app.media.MediaStoreUris.contentUriForId
import app.media.MediaStoreUris.toMediaType
import app.media.MediaTypeFlags.toQueryString
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Media helpers: type values to MediaStore types, tables and the query of a bit-flag set. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaStoreUrisTest {
    @Test
    fun typesMapToTheirTablesAndOthersToAllFiles() {
        assertEquals(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 2.toMediaType())
        assertEquals("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/42", 42L.contentUriForId(1.toMediaType()).toString())
        assertEquals(MediaStore.Files.getContentUri("external"), 0.toMediaType().contentUri())
        // Flags 1 or 2 give 3: bit 1 maps to media_type 1 and bit 2 to media_type 3, joined by OR.
        assertEquals("( media_type = 1 OR media_type = 3 )", (1 or 2).toQueryString())
    }
}
