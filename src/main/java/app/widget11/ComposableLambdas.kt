/*
 * Exposes six shared composable lambdas that draw nothing. The companion builds each one once by
 * wrapping an EmptyLambdaN singleton with composableLambdaInstance and casting it to the plain
 * (Composer, Int) -> Unit type. The instance getters only read those companion fields, so every
 * ComposableLambdas object hands out the same six lambdas.
 */
package app.widget11

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

class ComposableLambdas {
    val lambda1: (Composer, Int) -> Unit
        get() = Companion.lambda1
    val lambda2: (Composer, Int) -> Unit
        get() = Companion.lambda2
    val lambda3: (Composer, Int) -> Unit
        get() = Companion.lambda3
    val lambda4: (Composer, Int) -> Unit
        get() = Companion.lambda4
    val lambda5: (Composer, Int) -> Unit
        get() = Companion.lambda5
    val lambda6: (Composer, Int) -> Unit
        get() = Companion.lambda6

    companion object {
        /**
         * Shared holder object; a new instance would add nothing, since its getters return
         * companion state.
         */
        val instance = ComposableLambdas()

        /**
         * Each wrapper gets its own integer key and tracked = false.
         */
        val lambda1: (Composer, Int) -> Unit =
            composableLambdaInstance(668608073, false, EmptyLambda1.instance) as (Composer, Int) -> Unit

        val lambda2: (Composer, Int) -> Unit =
            composableLambdaInstance(-1903407931, false, EmptyLambda2.instance) as (Composer, Int) -> Unit

        val lambda3: (Composer, Int) -> Unit =
            composableLambdaInstance(1330671644, false, EmptyLambda3.instance) as (Composer, Int) -> Unit

        val lambda4: (Composer, Int) -> Unit =
            composableLambdaInstance(693395644, false, EmptyLambda4.instance) as (Composer, Int) -> Unit

        val lambda5: (Composer, Int) -> Unit =
            composableLambdaInstance(-298529371, false, EmptyLambda5.instance) as (Composer, Int) -> Unit

        val lambda6: (Composer, Int) -> Unit =
            composableLambdaInstance(1670086026, false, EmptyLambda6.instance) as (Composer, Int) -> Unit
    }
}
