package app.util.reflect

import app.util.Utils
import support.StubHelpers

/**
 * A provider of values.
 */
interface Provider {
    /**
     * Resolves the shared instance; the resolved value is not handed back, so this returns null.
     */
    fun provide(): StubHelpers? {
        // The fetched value is dropped; the call runs only for its effect.
        Utils.getSharedInstance().get()
        return null
    }
}
