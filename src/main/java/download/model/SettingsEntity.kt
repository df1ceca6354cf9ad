/*
 * Key-value settings row storing the value as a BLOB. equals, hashCode and toString are written by
 * hand because a ByteArray would otherwise compare and print by reference.
 */
package download.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "settings")
class SettingsEntity(
    @PrimaryKey
    val key: String,
    @ColumnInfo(name = "value", typeAffinity = ColumnInfo.BLOB)
    val value: ByteArray
) {
    /**
     * Compares array contents, so entities with the same key and equal bytes match even when the
     * arrays are different objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SettingsEntity

        if (key != other.key) return false
        if (!value.contentEquals(other.value)) return false

        return true
    }

    /**
     * contentHashCode keeps hashing consistent with the content-based equals.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + value.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "SettingsEntity(key=$key, value=${value.contentToString()})"
    }
}
