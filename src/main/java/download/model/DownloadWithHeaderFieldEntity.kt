/*
 * Room query result pairing one download row with every header_field row whose downloadId equals
 * that download's id.
 */
package download.model

import androidx.room.Embedded
import androidx.room.Relation

data class DownloadWithHeaderFieldEntity(
    @Embedded var download: DownloadEntity,
    @Relation(
        entity = HeaderFieldEntity::class,
        parentColumn = "id",
        entityColumn = "downloadId"
    )
    var headerFields: List<HeaderFieldEntity>
)
