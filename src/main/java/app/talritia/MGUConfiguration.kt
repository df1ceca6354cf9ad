/*
 * Carries MGU head-unit settings; the virtual head-unit config is nullable and accepts any
 * DebugConfig.
 */
package app.talritia

data class MGUConfiguration(
    val certificateAssetFile: String,
    val certificateName: String,
    val enforceJwt: Boolean,
    val virtualHeadUnitConfig: DebugConfig?
)
