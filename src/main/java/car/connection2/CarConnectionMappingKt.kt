/*
 * Turns the bridge2 configuration into the CarConnectionConfiguration used to set up the manager.
 * The set of supported head units decides which per-head-unit settings are kept. A4A and MGU
 * settings are built only when their flag is on, and stay null otherwise even if the bridge
 * supplied them. The lookup function turns the MGU certificate path into an asset key.
 */
package car.connection2

import app.talritia.A4AConfiguration
import app.talritia.CarBrand2
import app.talritia.CarConnectionConfiguration
import app.talritia.HeadUnitType
import app.talritia.MGUConfiguration
import app.talritia.MGUMockHeadUnitConfiguration
import app.talritia.VmDebugConfig
import bridge2.BridgeBrand
import bridge2.BridgeCarConnectionConfiguration
import bridge2.BridgeTargetType

fun createCarConnection(
    configuration: BridgeCarConnectionConfiguration,
    lookup: (String) -> String
): CarConnectionConfiguration {
    return buildCarConnection(configuration, lookup)
}


/**
 * This is an exhaustive when expression, so adding a BridgeBrand value breaks compilation until
 * the new value is mapped.
 */
fun BridgeBrand.toConnectionBrand(): CarBrand2 {
    return when (this) {
        BridgeBrand.BMW -> CarBrand2.BMW
        BridgeBrand.MINI -> CarBrand2.MINI
        BridgeBrand.TOYOTA -> CarBrand2.TOYOTA
    }
}

private fun buildCarConnection(config: BridgeCarConnectionConfiguration ,lookup: (String) -> String): CarConnectionConfiguration {
    // setOfNotNull drops the head units whose flag is false; with only isA4aSupported true, the
    // set is {A4A}.
    val supportedHeadUnits = setOfNotNull(
        HeadUnitType.A4A.takeIf() { config.isA4aSupported },
        HeadUnitType.MGU.takeIf() {config.isMguSupprted}
    )
    val a4aConfiguration = config.a4AConfiguration.takeIf { supportedHeadUnits.contains(HeadUnitType.A4A) }?.let{
        A4AConfiguration(it.isDebugMode)
    }
    val mguConfiguration = config.mguConfiguration?.let {
        // The virtual head unit depends on the target type: VDT gives VmDebugConfig(ip), MOCK
        // gives MGUMockHeadUnitConfiguration(ip), and any other type gives none.
        val debugConfig = if (it.bridgeTargetType == BridgeTargetType.VDT) VmDebugConfig(it.ip) else null
        val vmDebugConfig = if (it.bridgeTargetType == BridgeTargetType.MOCK) MGUMockHeadUnitConfiguration(it.ip) else null

        val config =  if (debugConfig != null) debugConfig else vmDebugConfig

        if (supportedHeadUnits.contains(HeadUnitType.MGU)) {
            MGUConfiguration(
                certificateAssetFile = lookup(it.applicationCertificatePath),
                certificateName = it.applicationId,
                enforceJwt = it.isEnforceJwt,
                virtualHeadUnitConfig = config
            )
        } else null
    }
    return CarConnectionConfiguration(
        supportedHeadUnits = supportedHeadUnits,
        supportedBrand = config.brand.toConnectionBrand(),
        a4AConfiguration = a4aConfiguration,
        mguConfiguration = mguConfiguration
    )
}
