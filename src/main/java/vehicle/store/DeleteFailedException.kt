/*
 * Exception thrown by SharedPrefsVehicleIdStore.deleteAll when all three preference commits fail.
 */
package vehicle.store

class DeleteFailedException(message: String) : Exception(message)
