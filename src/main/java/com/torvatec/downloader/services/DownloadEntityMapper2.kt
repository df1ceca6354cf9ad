/*
 * Converts stored download entities and group status into the progress and status types sent to
 * Flutter.
 */
package com.torvatec.downloader.services

import download.model.DownloadEntity
import download.model.DownloadGroupStatus
import downloader.DownloadProgressUpdate
import downloader.DownloadStatus

interface DownloadEntityMapper2 {
    fun mapToDownloads(entities: List<DownloadEntity>): List<DownloadStatus>
    fun mapToDownloadStatus(groupStatus: DownloadGroupStatus): DownloadProgressUpdate
}
