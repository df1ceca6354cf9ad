/*
 * Stores the download state enum as its toString text and reads it back with valueOf, which throws
 * for text matching no constant name.
 */
package com.torvatec.downloader.services

import androidx.room.TypeConverter
import download.model.DownloadStatus as DownloadState

internal class DownloadStateConverter {
  @TypeConverter
  public fun fromString(name: String): DownloadState {
    return DownloadState.valueOf(name)
  }

  @TypeConverter
  public fun stateToString(state: DownloadState): String {
    return state.toString()
  }
}
