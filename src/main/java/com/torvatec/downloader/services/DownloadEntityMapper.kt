/*
 * Converts Room download rows into DownloadStatus objects and group status into
 * DownloadProgressUpdate objects, translating each state through toStatus.
 */
package com.torvatec.downloader.services

import download.model.DownloadEntity
import download.model.DownloadGroupStatus
import downloader.DownloadProgressUpdate
import downloader.DownloadStatus

internal class DownloadEntityMapper : DownloadEntityMapper2 {
  companion object {
  }

  override fun mapToDownloads(downloadEntities: List<DownloadEntity>): List<DownloadStatus> {
    // The list is presized to the input count and keeps the input order; an empty input gives an
    // empty list.
    val downloads = ArrayList<DownloadStatus>(downloadEntities.size)
    for (downloadEntity in downloadEntities) {
      // Null downloaded or total byte counts become -1.
      downloads.add(
        DownloadStatus(
          downloadEntity.url,
          downloadEntity.state.toStatus(),
          downloadEntity.relativePath,
          downloadEntity.downloadedBytes ?: -1,
          downloadEntity.totalSizeBytes ?: -1,
          downloadEntity.expectedHashSum,
          downloadEntity.acknowledged
        )
      )
    }
    return downloads
  }

  /**
   * Carries only the group id, the converted group state and the total downloaded bytes.
   */
  override fun mapToDownloadStatus(downloadGroupStatus: DownloadGroupStatus): DownloadProgressUpdate {
    return DownloadProgressUpdate(
      downloadGroupStatus.groupId,
      downloadGroupStatus.groupState.toStatus(),
      downloadGroupStatus.totalDownloadedBytes
    )
  }
}
