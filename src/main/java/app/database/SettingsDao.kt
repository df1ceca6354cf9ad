/*
 * Stores settings rows, replacing any row whose key conflicts, and reads one back by key or gets
 * null.
 */
package app.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import download.model.SettingsEntity

@Dao
interface SettingsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSetting(setting: SettingsEntity)

    @Query("SELECT * FROM settings WHERE key=:key")
    fun getSettingByKey(key: String): SettingsEntity?
}
