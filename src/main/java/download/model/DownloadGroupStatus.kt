/*
 * Summary of one download group: its combined downloaded bytes and overall state.
 */
package download.model

data class DownloadGroupStatus(
    val groupId: String,
    val totalDownloadedBytes: Long,
    val groupState: DownloadStatus
)
