/*
 * Parameters for one download: URL, target path, group, headers, optional size and hash.
 */
package download.model

data class DownloadRequest(
    val relativePath: String,
    val url: String,
    val groupId: String,
    val expectedFileSizeInBytes: Long?,
    val headers: Map<String, String>,
    val expectedHashSum: String?
)
