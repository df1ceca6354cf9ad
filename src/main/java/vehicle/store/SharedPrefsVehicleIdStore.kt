package vehicle.store

import android.content.SharedPreferences
import di.ServiceLocator
import pairing2.PreferencesProvider
import timber.log.Timber
import vehicle.VehicleIdentification
import java.util.UUID

class SharedPrefsVehicleIdStore(sharedPreferencesProvider: PreferencesProvider) : VehicleIdStore {
  private val preferences: SharedPreferences = sharedPreferencesProvider.getPreferences()
  private val lock = Any()
  /**
   * Loaded once at construction; after that, reads come from this set and writes go through
   * persist.
   */
  private var identifications: MutableSet<VehicleIdentification> = loadIdentifications()

  constructor(dependencyContainer: ServiceLocator)
    : this(dependencyContainer.resolve(PreferencesProvider::class.java))

  private fun loadIdentifications(): MutableSet<VehicleIdentification> {
    val identifications = mutableSetOf<VehicleIdentification>()

    if (preferences.contains(SAVED_VEHICLE_IDENTIFICATIONS_KEY)) {
      // Stored as one "uuid,vin" line per entry, with a missing part left empty, e.g. ",ABC" for a
      // VIN without a UUID.
      val idListString = preferences.getString(SAVED_VEHICLE_IDENTIFICATIONS_KEY, "")
      Timber.d("EVO: Got $idListString from SharedPreferences")
      if (idListString != null && idListString.isNotEmpty()) {
        identifications.addAll(
          idListString.lines().mapNotNull { line ->
            val (uuidString, vin) = line.split(",").map { entry ->
              if (entry.isNotBlank()) entry else null
            }

            val uuid = uuidString?.let {
              try {
                UUID.fromString(it)
              } catch (exception: IllegalArgumentException) {
                // An unparseable UUID is logged and dropped; the line is still kept if it has a
                // VIN.
                Timber.e("EVO: $exception: invalid UUID string found: $it")
                null
              }
            }

            if (uuid != null || vin != null) {
              VehicleIdentification(uuid, vin)
            } else {
              null
            }
          }
        )
      }
    } else {
      Timber.d("EVO: SharedPreferences do not contain key $SAVED_VEHICLE_IDENTIFICATIONS_KEY")
    }

    return identifications
  }

  /**
   * Checks whether the given [identification] contains a [VehicleIdentification.uuid] and a [VehicleIdentification.vin].
   *
   * @return true if [identification] has a uuid and a non-blank vin
   */
  private fun hasUuidAndVin(identification: VehicleIdentification): Boolean {
    return identification.uuid != null && !identification.vin.isNullOrBlank()
  }

  private fun isSafeToSave(identification: VehicleIdentification): Boolean {
    val vin = identification.vin

    // Commas and newlines separate fields and lines in the stored format, so no VIN may contain
    // them.
    if (vin != null && (vin.contains(",") || vin.contains("\n"))) {
      return false
    }

    if (identification.uuid != null) {
      return true
    }

    return vin != null && vin.isNotBlank()
  }

  /**
   * Removes duplicates of a VehicleIdentification that has both a uuid and a vin.
   *
   * An entry is considered a duplicate if it lacks the uuid or the vin and shares either the uuid
   * or the vin with [identification].
   *
   * @param identification the identification whose uuid and vin are searched for duplicates
   */
  private fun removeDuplicates(identification: VehicleIdentification) {
    if (!hasUuidAndVin(identification)) {
      return
    }

    // Reassigned to a filtered copy; callers already hold the lock.
    identifications = identifications
      .filterNot {
        !hasUuidAndVin(it) && (it.vin == identification.vin || it.uuid == identification.uuid)
      }
      .toMutableSet()
  }

  private fun removeByVin(vin: String) {
    identifications = identifications.filterNot { it.vin == vin }.toMutableSet()
  }

  private fun persist(identification: VehicleIdentification) {
    // The whole set is written every time, replacing the previous stored value.
    val serializedIdentifications = identifications.joinToString("\n") { id ->
      "${id.uuid ?: ""},${id.vin ?: ""}"
    }

    /** Try three times */
    val maxTries = 4
    var isStoredSuccessfully = false
    for (tryNumber in 1 until maxTries) {
      val isStored =
        preferences.edit().putString(SAVED_VEHICLE_IDENTIFICATIONS_KEY, serializedIdentifications)
          .commit()
      Timber.d("EVO: $tryNumber. Try: $identification isStoredSuccessfully: $isStored")
      /** if success break, attempt didn't succeed try again */
      if (isStored) {
        isStoredSuccessfully = isStored
        break
      }
    }
    // The in-memory set is already changed by now, so a failure leaves memory ahead of storage
    // until the next load.
    if (!isStoredSuccessfully) {
      /** update failed three times, throw an exception */
      Timber.e("EVO: update failed 3 times on: \"$identification\". Throwing exception")
      throw WriteFailedException("Could not write $serializedIdentifications to storage.")
    }
  }

  override fun save(identification: VehicleIdentification) {
    val uuid = identification.uuid
    val vin = identification.vin

    Timber.d("EVO: update value with new id: $uuid, $vin")

    if (!isSafeToSave(identification)) {
      return
    }

    synchronized(lock) {
      // An equal entry is already held, so nothing is written.
      if (identifications.contains(identification)) {
        Timber.d("EVO: VehicleInfo($uuid, $vin) is already saved in the shared Preferences")
        return
      }

      /**
       * if VehicleInfo has full Info, remove duplicates and make sure stored VehicleInfo is correct
       */
      if (hasUuidAndVin(identification)) {
        vin?.let {
          Timber.d("EVO: removing entries with duplicate vin")
          // Every entry with this VIN is dropped first, including a full one with another UUID, so
          // the VIN ends up tied to this UUID only.
          removeByVin(it)
        }

        identifications.add(identification)
        // Partial entries that share this UUID or VIN are then dropped as superseded by the full
        // one.
        removeDuplicates(identification)
      } else {
        /** VehicleInfo has partial info only */
        val isCompletedVehicleInfoAvailable = identifications.any {
          hasUuidAndVin(it) && (it.vin == identification.vin || it.uuid == identification.uuid)
        }
        // if the corresponding whole info is already present; don't save
        if (!isCompletedVehicleInfoAvailable) {
          identifications.add(identification)
        }
      }

      persist(identification)
    }
  }

  override fun getVin(headUnitId: UUID): String? {
    synchronized(lock) {
      // If several entries share this UUID, the first one in the set's iteration order wins.
      val storedId = identifications.firstOrNull { it.uuid == headUnitId }
      return storedId?.vin
    }
  }

  override fun deleteAll() {
    synchronized(lock) {
      Timber.d("EVO: deleteAll() VehicleInfo: $identifications")
      // Memory is cleared before the write; if every attempt fails, the key stays stored and
      // returns on the next load.
      identifications.clear()

      val maxTries = 4
      var successful = false
      for (tryNumber in 1 until maxTries) {
        val deleteSuccessful = preferences.edit().remove(SAVED_VEHICLE_IDENTIFICATIONS_KEY).commit()
        Timber.d("EVO: $tryNumber. Try: deleteAll successfully? $deleteSuccessful")
        /** if success break, attempt didn't succeed try again */
        if (deleteSuccessful) {
          successful = deleteSuccessful
          break
        }
      }
      if (!successful) {
        /** deleteAll failed three times, throw an exception */
        Timber.e("EVO: deleteAll failed 3 times. Throwing exception")
        throw DeleteFailedException("Could not delete stored UUIDs from storage.")
      }
    }
  }

  override fun getAll(): List<VehicleIdentification> {
    synchronized(lock) {
      Timber.v("EVO: getAll() UUIDs: $identifications")
      // Returns a copy, so callers can iterate without holding the lock.
      return identifications.toList()
    }
  }

  companion object {
    const val SAVED_VEHICLE_IDENTIFICATIONS_KEY: String = "savedVehicleIdentifications"
  }
}
