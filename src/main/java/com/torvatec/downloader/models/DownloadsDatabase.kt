/*
 * Declares the Room database at schema version 8 with three entity tables, storing download state
 * through DownloadStateConverter and exposing one DAO for downloads and one for settings.
 */
package com.torvatec.downloader.models

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.database.DownloadDao
import app.database.SettingsDao
import com.torvatec.downloader.services.DownloadStateConverter
import download.model.DownloadEntity
import download.model.HeaderFieldEntity
import download.model.SettingsEntity

/**
 * Raising this version needs a matching Migration in DatabaseService's list, which currently ends
 * at 7 to 8.
 */
@Database(entities = [DownloadEntity::class, HeaderFieldEntity::class, SettingsEntity::class], version = 8, exportSchema = true)
@TypeConverters(DownloadStateConverter::class)
internal abstract class DownloadsDatabase : RoomDatabase() {
    abstract fun getDownloadDao(): DownloadDao
    abstract fun getGroupDao(): SettingsDao
}
