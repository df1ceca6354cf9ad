/*
 * Describes which head units and which vehicle brand a car connection supports, and derives
 * per-unit support flags from that set.
 */
package app.talritia

data class CarConnectionConfiguration(
    val supportedHeadUnits: Set<HeadUnitType>,
    val supportedBrand: VehicleBrand,
    val a4AConfiguration: A4AConfiguration?,
    val mguConfiguration: MGUConfiguration?
) {
    val supportsA4A: Boolean
        get() = HeadUnitType.A4A in supportedHeadUnits

    /**
     * MGU support is reported false for TOYOTA even when MGU is in the set.
     */
    val supportsMgu: Boolean
        get() = HeadUnitType.MGU in supportedHeadUnits && supportedBrand != VehicleBrand.TOYOTA
}
