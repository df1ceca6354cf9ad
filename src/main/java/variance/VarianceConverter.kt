/*
 * Maps each Kotlin type variance kind onto its protobuf metadata constant; the when is exhaustive,
 * so a new kind breaks compilation here.
 */
package variance

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.TypeParameter.Variance as EvreZaUpdate
import kotlin.reflect.jvm.internal.impl.types.Variance as VarianceKind

fun VarianceKind.toTypeVariance(): EvreZaUpdate =
    when (this) {
        VarianceKind.INVARIANT -> EvreZaUpdate.INV
        VarianceKind.IN_VARIANCE -> EvreZaUpdate.IN
        VarianceKind.OUT_VARIANCE -> EvreZaUpdate.OUT
    }
