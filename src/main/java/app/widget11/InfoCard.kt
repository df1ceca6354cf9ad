package app.widget11

import androidx.compose.runtime.Composable
import app.vehicle.Brand

/**
 * Orchestrateur de rendu de la carte d'information.
 *
 * Réutilise les composants génériques : `renderTitleSubtitle` (titre + subtitle),
 * `statBlock` (pourcentage + libellé), `renderBrandBadge` (barre
 * brand/état), `drawPanel` (panneau central) et `drawCaption` (caption).
 */
@Composable
fun renderInfoCard(
    responsiveSize: (Int) -> Float,
    shiftWidthPxApplied: Int,
    brandBadgeCompact: Boolean?,
    title: String?,
    subtitle: String?,
    brandBadge100: Int?,
    brandBadge0: Int?,
    caption: String?,
    panelTitle: String?,
    panelLabel: String?,
    panelValue: String?,
    panelFooter: String?,
    statPercent: String?,
    statLabelOverride: String?,
    brand: Brand
) {
    // === Titre + sous-titre ===
    renderTitleSubtitle(
        responsiveSize = responsiveSize,
        title = title,
        subtitle = subtitle
    )

    // === Pourcentage + libellé ===
    StatBlock.statBlock(responsiveSize, shiftWidthPxApplied, statLabelOverride, statPercent, brandBadgeCompact)

    // === Barre brand / état ===
    renderBrandBadge(
        responsiveSize = responsiveSize,
        brandBadgeCompact = brandBadgeCompact,
        brandBadge100 = brandBadge100,
        brandBadge0 = brandBadge0,
        brand = brand
    )

    // === Panneau central ===
    drawPanel(responsiveSize, panelTitle, panelLabel, panelValue, panelFooter)

    // === Caption ===
    drawCaption(responsiveSize, caption)
}
