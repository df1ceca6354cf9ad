/*
 * Fallback provider whose get always throws an IllegalStateException through error.
 */
package app.koin

import support.StubHelpers

object KoinNotStarted : KoinApplicationProvider {
    override fun get(): StubHelpers = error("KoinApplication has not been started")
}
