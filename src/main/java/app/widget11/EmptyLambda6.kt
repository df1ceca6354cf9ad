package app.widget11

import androidx.compose.runtime.Composer

/**
 * Draws nothing. The private constructor keeps the companion instance as the only one.
 */
class EmptyLambda6 private constructor() : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Nothing to draw; skip the group when the inputs are unchanged
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        }
    }

    companion object {
        val instance = EmptyLambda6()
    }
}
