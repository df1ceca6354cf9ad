/*
 * Builds a version-5 download database by hand, then lets DatabaseService open the same file and
 * migrate it. The checks show that migration drops the old downloads and makes uniqueDownloadId
 * unique. The schema is created first, and DatabaseService.init runs only after that block has
 * closed the file.
 */
package com.torvatec.downloader.services

import android.app.Application
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import download.model.DownloadEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseServiceTest {
    @Test
    fun version5DatabaseMigratesTo8WithoutItsDownloadsAndWithUniqueWorkIds() {
        val app = RuntimeEnvironment.getApplication()
        // Same file name that the service opens; Robolectric's sandbox may lack the databases
        // folder, hence mkdirs.
        app.getDatabasePath("downloads-db").apply { parentFile!!.mkdirs() }.let { SQLiteDatabase.openOrCreateDatabase(it, null) }.use { db ->
            db.execSQL("CREATE TABLE download (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, relative_path TEXT NOT NULL, " +
                "group_id TEXT NOT NULL, state TEXT NOT NULL, totalSizeBytes INTEGER, downloadedBytes INTEGER, downloadId INTEGER)")
            db.execSQL("CREATE TABLE header_field (id INTEGER PRIMARY KEY AUTOINCREMENT, downloadId INTEGER, `key` TEXT NOT NULL, value TEXT NOT NULL)")
            db.execSQL("CREATE TABLE settings (`key` TEXT NOT NULL PRIMARY KEY, value BLOB NOT NULL)")
            // A queued download that must not survive the migration.
            db.execSQL("INSERT INTO download (url, relative_path, group_id, state) VALUES ('http://old', 'old.bin', 'old', 'QUEUED')")
            // Marking the file as version 5 makes the service's open run its migrations from 5
            // onward.
            db.version = 5
        }

        DatabaseService.init(app)
        val dao = DatabaseService.db.getDownloadDao()

        // No group ids are left, so the old row is gone.
        assertEquals(emptyList<String>(), dao.getGroupIds())
        dao.insertDownload(DownloadEntity(url = "http://a", relativePath = "a", groupId = "g", uniqueDownloadId = "w1"))
        // A second download with the same uniqueDownloadId breaks the unique constraint and
        // throws.
        assertThrows(SQLiteConstraintException::class.java) {
            dao.insertDownload(DownloadEntity(url = "http://b", relativePath = "b", groupId = "g", uniqueDownloadId = "w1"))
        }
        assertEquals(listOf("http://a"), dao.getDownloadsByGroupId("g").map { it.url })
        // Closes the database so the file is released when the test ends.
        DatabaseService.db.close()
    }
}
