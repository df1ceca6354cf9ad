/*
 * Reads and writes download rows and their linked header-field rows through Room, mostly scoped by
 * group_id. A group is saved by insertDownloadGroups, which inserts each download first and then
 * its header fields, tagged with the new row id. Bulk state changes use an SQL CASE, so only rows
 * in the given running states change state. Group totals come back as a raw Cursor of byte sums
 * per state.
 */
package app.database

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import download.model.DownloadEntity
import download.model.DownloadStatus as DownloadState
import download.model.DownloadWithHeaderFieldEntity as DownloadWithHeaderFields
import download.model.HeaderFieldEntity

@Dao
abstract class DownloadDao {
    @Insert
    abstract fun insertDownload(download: DownloadEntity): Long

    @Delete
    @Transaction
    abstract fun deleteDownload(download: DownloadEntity)

    @Transaction
    @Update
    abstract fun updateDownload(download: DownloadEntity)

    @Insert
    @Transaction
    abstract fun insertDownloadInfo(downloadInfo: HeaderFieldEntity)

    @Query("SELECT * FROM download WHERE group_id=:groupId")
    abstract fun getDownloadsByGroupId(groupId: String): List<DownloadEntity>

    @Query("SELECT * FROM download WHERE group_id=:groupId")
    @Transaction
    abstract fun getDownloadsWithInfoByGroupId(groupId: String): List<DownloadWithHeaderFields>

    /**
     * Null when no row matches; if several rows match, Room maps only the first.
     */
    @Query("SELECT * FROM download WHERE group_id=:groupId AND url=:url")
    abstract fun getDownloadByGroupIdAndUrl(groupId: String, url: String): DownloadEntity?

    @Query("UPDATE download SET state = (CASE WHEN state IN (:runningStates) THEN :waitingForNetworkState ELSE state END) WHERE group_id=:groupId")
    @Transaction
    abstract fun markRunningAsWaitingForNetwork(
        groupId: String,
        runningStates: List<DownloadState>,
        waitingForNetworkState: DownloadState
    ): Int

    /**
     * Every row in the group loses its uniqueDownloadId, but only rows whose state is in
     * runningStates change state; for a running row and a finished row, the first gets pauseState
     * and the second keeps its state. The returned count covers every row of the group, since the
     * WHERE clause matches them all.
     */
    @Query("UPDATE download SET uniqueDownloadId = null, state = (CASE WHEN state IN (:runningStates) THEN :pauseState ELSE state END) WHERE group_id=:groupId")
    @Transaction
    abstract fun pauseRunningDownloads(
        groupId: String,
        runningStates: List<DownloadState>,
        pauseState: DownloadState
    ): Int

    @Transaction
    @Update
    abstract fun updateDownloads(downloads: List<DownloadEntity>)

    /**
     * GROUP BY yields each distinct group_id once.
     */
    @Query("SELECT group_id FROM download GROUP BY group_id")
    abstract fun getGroupIds(): List<String>

    @Insert
    @Transaction
    open fun insertDownloadGroups(items: List<DownloadWithHeaderFields>) {
        items.forEach { item ->
            val id = insertDownload(item.download).toInt()
            item.headerFields.forEach { headerField ->
                headerField.downloadId = id
                insertDownloadInfo(headerField)
            }
        }
    }

    /**
     * There is one cursor row per state in the group: column 0 holds the summed downloadedBytes
     * and column 1 holds the state. The caller owns the Cursor and must close it.
     */
    @Query("SELECT SUM(downloadedBytes), state FROM download WHERE group_id=:groupId GROUP BY state")
    @Transaction
    abstract fun getStateSumsByGroupId(groupId: String): Cursor

    @Query("SELECT * FROM download WHERE state IN(:states)")
    @Transaction
    abstract fun getDownloadsWithInfoByStates(states: List<DownloadState>): List<DownloadWithHeaderFields>

    @Query("DELETE FROM download WHERE group_id=:groupId")
    @Transaction
    abstract fun deleteByGroupId(groupId: String)

}
