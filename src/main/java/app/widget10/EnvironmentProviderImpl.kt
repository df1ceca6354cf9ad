/*
 * Decides the BuildEnvironment from the app's package name and, when the name carries no marker,
 * from the RegionInfo region and the URL returned by AuthRedirectParser.getStoredUrl. The first
 * matching rule wins, so the order of the checks is part of the result. getStoredUrl is called
 * afresh for each test rather than held in a local.
 */
package app.widget10

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class EnvironmentProviderImpl(
    private val regionManager: RegionInfo,
    private val baseUrlManager: AuthRedirectParser,
    private val appContext: Context
) : EnvironmentProvider {
    /**
     * The package name decides first, in this order: a "dev", "int" or "prod" suffix, then a "de"
     * prefix for STORE. Only names matching none of these, such as
     * "com.torvatec.myBMW.preseries.row.univ", fall through to the region and stored-URL check.
     */
    override fun getEnvironment(): BuildEnvironment {
        // Suffix tests run before the prefix test, so a name that starts with "de" and also ends
        // in dev, int or prod gets the suffix result rather than STORE.
        return if (appContext.packageName.endsWith("dev")) {
            BuildEnvironment.DEV
        } else {
            if (appContext.packageName.endsWith("int")) {
                BuildEnvironment.INT
            } else {
                if (appContext.packageName.endsWith("prod")) {
                    BuildEnvironment.PROD
                } else {
                    if (appContext.packageName.startsWith("de")) {
                        BuildEnvironment.STORE
                    } else {
                        // This when is an expression over the Region enum and must stay
                        // exhaustive, so a new Region entry needs its own branch here.
                        when (regionManager.region) {
                            Region.CN -> {
                                // CN uses "-dst" as the dev marker and "-stg" as the int marker.
                                // An empty stored URL or one containing "-dst" gives DEV, then
                                // "-stg" gives INT, and anything else gives PROD.
                                if (baseUrlManager.getStoredUrl().isNotEmpty() && !baseUrlManager.getStoredUrl().contains("-dst")) {
                                    if (baseUrlManager.getStoredUrl().contains("-stg")) {
                                        BuildEnvironment.INT
                                    } else {
                                        BuildEnvironment.PROD
                                    }
                                } else {
                                    BuildEnvironment.DEV
                                }
                            }
                            Region.HK -> {
                                // HK uses "-dev" and "-int", and a URL containing both is DEV
                                // because the dev test comes first.
                                if (baseUrlManager.getStoredUrl().isNotEmpty() && !baseUrlManager.getStoredUrl().contains("-dev")) {
                                    if (baseUrlManager.getStoredUrl().contains("-int")) {
                                        BuildEnvironment.INT
                                    } else {
                                        BuildEnvironment.PROD
                                    }
                                } else {
                                    BuildEnvironment.DEV
                                }
                            }
                            Region.ROW -> {
                                // ROW, KR and NA share one rule with the hyphen after the marker.
                                // For example, a stored URL containing "int-" but not "dev-" gives
                                // INT, and one containing neither gives PROD.
                                if (baseUrlManager.getStoredUrl().isNotEmpty() && !baseUrlManager.getStoredUrl().contains("dev-")) {
                                    if (baseUrlManager.getStoredUrl().contains("int-")) {
                                        BuildEnvironment.INT
                                    } else {
                                        BuildEnvironment.PROD
                                    }
                                } else {
                                    BuildEnvironment.DEV
                                }
                            }
                            Region.KR -> {
                                if (baseUrlManager.getStoredUrl().isNotEmpty() && !baseUrlManager.getStoredUrl().contains("dev-")) {
                                    if (baseUrlManager.getStoredUrl().contains("int-")) {
                                        BuildEnvironment.INT
                                    } else {
                                        BuildEnvironment.PROD
                                    }
                                } else {
                                    BuildEnvironment.DEV
                                }
                            }
                            Region.NA -> {
                                if (baseUrlManager.getStoredUrl().isNotEmpty() && !baseUrlManager.getStoredUrl().contains("dev-")) {
                                    if (baseUrlManager.getStoredUrl().contains("int-")) {
                                        BuildEnvironment.INT
                                    } else {
                                        BuildEnvironment.PROD
                                    }
                                } else {
                                    BuildEnvironment.DEV
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
