/*
 * Exception thrown by SharedPrefsVehicleIdStore.persist when all three preference commits fail.
 */
package vehicle.store

class WriteFailedException(message: String) : Exception(message)
