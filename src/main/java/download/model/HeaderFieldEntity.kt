/*
 * One HTTP request header per row, linked to its download through downloadId, which holds the
 * download table's id rather than its downloadId column.
 */
package download.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "header_field")
data class HeaderFieldEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    @ColumnInfo(name = "downloadId")
    var downloadId: Int? = null,
    @ColumnInfo(name = "key")
    val key: String,
    @ColumnInfo(name = "value")
    val value: String
)
