package app.carconnection3

/**
 * Information about the vehicle that a service-state client reports with its state.
 */
class VehicleInfo
