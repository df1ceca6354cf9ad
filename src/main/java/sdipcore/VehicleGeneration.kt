package sdipcore

/**
 * Head-unit generation from the HUGEN TXT value of the SDIP core.
 */
enum class VehicleGeneration { IDC_EVO }
