package variance

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.TypeParameter.Variance as Written
import kotlin.reflect.jvm.internal.impl.types.Variance
import org.junit.Assert.assertEquals
import org.junit.Test

/** X3: a type parameter's variance as the metadata writes it. */
class VarianceConverterTest {
    @Test
    fun eachVarianceMapsToItsWrittenForm() {
        assertEquals(listOf(Written.INV, Written.IN, Written.OUT), Variance.values().map { it.toTypeVariance() })
    }
}
