/*
 * Room row in the "download" table for one file: its source URL, target path, group, status, byte
 * counters and expected hash. The var fields can be updated in place on the same instance.
 * Equality compares column contents rather than the generated key.
 */
package download.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A unique index on uniqueDownloadId rejects a second row with the same non-null value; SQLite
 * treats NULLs as distinct, so any number of rows may leave it null.
 */
@Entity(
    tableName = "download",
    indices = [Index(value = ["uniqueDownloadId"], unique = true, name = "index_download_uniqueDownloadId")]
)
class DownloadEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    @ColumnInfo(name = "url")
    val url: String,
    @ColumnInfo(name = "relative_path")
    var relativePath: String,
    @ColumnInfo(name = "group_id")
    val groupId: String = "",
    @ColumnInfo(name = "state")
    var state: DownloadStatus = DownloadStatus.UNKNOWN,
    @ColumnInfo(name = "totalSizeBytes")
    var totalSizeBytes: Long? = null,
    @ColumnInfo(name = "downloadedBytes")
    var downloadedBytes: Long? = null,
    @ColumnInfo(name = "downloadId")
    var downloadId: Long? = null,
    @ColumnInfo(name = "expectedHashSum")
    var expectedHashSum: String? = null,
    @ColumnInfo(name = "acknowledged")
    var acknowledged: Boolean = false,
    @ColumnInfo(name = "uniqueDownloadId")
    var uniqueDownloadId: String? = null
) {

    /**
     * Equal when every column except id and relativePath matches, so an unsaved instance equals
     * its stored copy if nothing else changed; the same url and group with downloadedBytes 10
     * versus 20 gives false.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is DownloadEntity) {
            other.downloadId == this.downloadId
                    && other.url == this.url
                    && other.groupId == this.groupId
                    && other.totalSizeBytes == this.totalSizeBytes
                    && other.downloadedBytes == this.downloadedBytes
                    && other.state == this.state
                    && other.expectedHashSum == this.expectedHashSum
                    && other.acknowledged == this.acknowledged
                    && other.uniqueDownloadId == this.uniqueDownloadId
        } else {
            // other is not a DownloadEntity here, so the identity check in Any.equals always
            // returns false.
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        // Hash uses url and groupId, which equals also compares and which never change.
        return 31 * url.hashCode() + groupId.hashCode()
    }

    /**
     * Prints every column, including id and relativePath, which equals ignores.
     */
    override fun toString(): String {
        return "DownloadEntity(id=$id, url=$url, relativePath=$relativePath, groupId=$groupId, state=$state" +
                ", totalSizeBytes=$totalSizeBytes, downloadedBytes=$downloadedBytes, downloadId=$downloadId" +
                ", expectedHashSum=$expectedHashSum, acknowledged=$acknowledged, uniqueDownloadId=$uniqueDownloadId)"
    }
}
