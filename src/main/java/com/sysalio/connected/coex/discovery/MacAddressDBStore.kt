/*
 * Keeps vehicles in a SQLite table keyed by MAC address and reads them back as
 * BluetoothVehicleDevice objects. Every call goes through one process-wide DatabaseHelper, which
 * creates the table on first open and drops and recreates it when the schema version changes. The
 * vehicle type is written as its enum ordinal and turned back into a constant on read, with
 * out-of-range values mapped to UNKNOWN. Addresses are uppercased on save, and trimmed and
 * uppercased before lookup and delete.
 */
package com.sysalio.connected.coex.discovery

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import timber.log.Timber

import java.util.Locale

internal class MacAddressDBStore(private val context: Context) : MacAddressStore {

    companion object {
        private const val COLUMN_NAME_MAC_ADDRESS = "address"
        private const val COLUMN_NAME_DEVICE_NAME = "device_name"
        private const val COLUMN_NAME_HU_TYPE = "hutype"
        /**
         * The address is the primary key, so there is at most one row per MAC; hutype holds
         * BluetoothVehicleType.ordinal and cannot be null.
         */
        private const val SQL_CREATE_ENTRIES =
            "CREATE TABLE macaddress " +
                    "( " + COLUMN_NAME_MAC_ADDRESS + " TEXT primary key " +
                    ", " + COLUMN_NAME_DEVICE_NAME + " TEXT" +
                    ", " + COLUMN_NAME_HU_TYPE + " INTEGER not null" +
                    " );"
        private const val SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS macaddress"
        /**
         * SQLiteOpenHelper compares this with the version on disk to decide whether onUpgrade
         * runs.
         */
        private const val DATABASE_VERSION = 3
        private const val DATABASE_NAME = "MAC.db"
        private const val TABLE_NAME = "macaddress"
    }

    private class DatabaseHelper private constructor(context: Context) :
        SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

        companion object {
            @Volatile
            private var INSTANCE: DatabaseHelper? = null

            /**
             * The volatile read skips the lock once the helper exists, and the second check inside
             * synchronized stops two threads from each building one. The helper is built from the
             * application context, not the context passed in.
             */
            fun getInstance(context: Context): DatabaseHelper = INSTANCE ?: synchronized(this) {
                INSTANCE ?: DatabaseHelper(context.applicationContext).also { INSTANCE = it }
            }
        }

        @Suppress("Unused")
        protected fun finalize() {
            INSTANCE?.writableDatabase?.let { db ->
                db.close()
            }
            INSTANCE?.close()
        }

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(SQL_CREATE_ENTRIES)
        }

        /**
         * Any version change from an older database discards all saved devices instead of
         * migrating them.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL(SQL_DELETE_ENTRIES)
            onCreate(db)
        }
    }

    override suspend fun delete(macAddress: String) {
        // Strips surrounding whitespace and control characters, then uppercases, e.g. "
        // 0a:1b:2c:3d:4e:5f " becomes "0A:1B:2C:3D:4E:5F"; an address with no row leaves the table
        // unchanged.
        val mac = macAddress.trim { it <= ' ' }.uppercase(Locale.ROOT)
        DatabaseHelper.getInstance(context).readableDatabase.delete(
            TABLE_NAME,
            "$COLUMN_NAME_MAC_ADDRESS=?",
            arrayOf(mac)
        )
        Timber.d("deleted($macAddress)")
    }

    override suspend fun deleteAll() {
        // A null where clause removes every row but keeps the table.
        DatabaseHelper.getInstance(context).readableDatabase.delete(TABLE_NAME, null, null)
        Timber.d("deleteAll()")
    }

    override suspend fun getDevice(macAddress: String): BluetoothVehicleDevice? {
        val projection = arrayOf(
            COLUMN_NAME_MAC_ADDRESS,
            COLUMN_NAME_DEVICE_NAME,
            COLUMN_NAME_HU_TYPE
        )
        val selection = "$COLUMN_NAME_MAC_ADDRESS = ?"
        // The key is trimmed and uppercased to match the uppercased form written by save.
        val selectionArgs = arrayOf(macAddress.trim().uppercase(Locale.getDefault()))
        val cursor = DatabaseHelper.getInstance(context).readableDatabase.query(
            TABLE_NAME,
            projection,
            selection,
            selectionArgs,
            null,
            null,
            null
        )
        // With zero rows, the cursor is closed and null is returned at once; otherwise at most one
        // row matches, because the address is the primary key.
        val numEntries = cursor.count
        var device: BluetoothVehicleDevice? = null
        if (numEntries > 0) {
            if (cursor.moveToFirst()) {
                val macAddressColumnIndex: Int = cursor.getColumnIndex(COLUMN_NAME_MAC_ADDRESS)
                val nameColumnIndex: Int = cursor.getColumnIndex(COLUMN_NAME_DEVICE_NAME)
                val hutypeColumnIndex: Int = cursor.getColumnIndex(COLUMN_NAME_HU_TYPE)
                // getColumnIndex gives -1 for a missing column; then device stays null and null is
                // returned after the cursor closes.
                if (macAddressColumnIndex >= 0 && nameColumnIndex >= 0 && hutypeColumnIndex >= 0) {
                    val address: String = cursor.getString(macAddressColumnIndex)
                    // The name column has no NOT NULL constraint, so it may be null.
                    val name: String? = cursor.getString(nameColumnIndex)
                    val entries = enumValues<BluetoothVehicleType>()
                    val hutypeIndex: Int = cursor.getInt(hutypeColumnIndex)
                    // With eleven constants, a stored 7 gives IDC_BMW, while 11 or -1 fall back to
                    // UNKNOWN.
                    val hutype = if (hutypeIndex >= 0 && hutypeIndex <= entries.lastIndex) {
                        entries[hutypeIndex]
                    } else {
                        Timber.e("This should never be possible, report this log!")
                        BluetoothVehicleType.UNKNOWN
                    }
                    device = BluetoothVehicleDevice(address, name, hutype)
                } else {
                    Timber.e(
                        """One of the column indexes was not >= 0. macIndex: ($macAddressColumnIndex), 
                            |nameIndex: ($nameColumnIndex), huTypeIndex: ($hutypeColumnIndex)""".trimMargin()
                    )
                }
            } else {
                Timber.d("No device found for mac ($macAddress)")
            }
        } else {
            cursor.close()
            return null
        }
        cursor.close()
        return device
    }

    override suspend fun save(device: BluetoothVehicleDevice) {
        Timber.d("save($device)")
        val macAddress = ContentValues()
        macAddress.put(COLUMN_NAME_MAC_ADDRESS, device.macAddress.uppercase())
        macAddress.put(COLUMN_NAME_DEVICE_NAME, device.name)
        // Stored by ordinal, so adding, removing or reordering BluetoothVehicleType constants
        // changes what existing rows decode to.
        macAddress.put(COLUMN_NAME_HU_TYPE, device.vehicleType.ordinal)
        // CONFLICT_REPLACE overwrites the row with the same address, so saving a known device
        // again updates its name and type.
        DatabaseHelper.getInstance(context).writableDatabase.insertWithOnConflict(
            TABLE_NAME, null, macAddress,
            SQLiteDatabase.CONFLICT_REPLACE
        )
        Timber.d("save.insert($TABLE_NAME, $macAddress)")
    }
}
