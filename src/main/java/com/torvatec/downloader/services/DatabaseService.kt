/*
 * Builds and holds the single Room database, registering every schema migration. init must run
 * before db is read, or the lateinit access throws. allowMainThreadQueries lets DAO calls run on
 * the main thread.
 */
package com.torvatec.downloader.services

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.torvatec.downloader.models.DownloadsDatabase
import org.slf4j.LoggerFactory

internal object DatabaseService {
    private val logger = LoggerFactory.getLogger("DownloaderPlugin")
    lateinit var db: DownloadsDatabase
    fun init(context: Context) {
        var roomBuilder = Room
                .databaseBuilder(context, DownloadsDatabase::class.java, "downloads-db")
                .allowMainThreadQueries()

        migrations.forEach {
            roomBuilder = roomBuilder.addMigrations(it)
        }
        db = roomBuilder.build()
    }

    /**
     * The migrations chain 5 to 6 to 7 to 8, so Room can reach version 8 from any of 5, 6 or 7 by
     * applying them in sequence.
     */
    private val migrations = arrayOf(
        object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                logger.info("Migrate download table from 5 to 6")
                database.execSQL("ALTER TABLE download " + " ADD COLUMN expectedHashSum TEXT")
            }
        },
        object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                logger.info("Migrate download table from 6 to 7")
                database.execSQL("ALTER TABLE download " + " ADD COLUMN acknowledged INTEGER not null default 0")
            }
        },
        object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                logger.info("Migrate download table from 7 to 8")

                // Remove existing downloads
                database.execSQL("DELETE FROM download")

                // Add unique id column if its 'not' existing
                val cursor = database.query("SELECT * FROM download LIMIT 0")
                // LIMIT 0 returns column names without rows, so the ALTER runs only when the
                // column is absent.
                val columnNames = cursor.columnNames
                cursor.close()
                if (!columnNames.contains("uniqueDownloadId")) {
                    database.execSQL("ALTER TABLE download ADD COLUMN uniqueDownloadId TEXT")
                }

                // IF NOT EXISTS keeps this step from failing when the index is already present.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_download_uniqueDownloadId ON download (uniqueDownloadId)")
            }
        })
}
