/*
 * Single-method interface supplying a StubHelpers instance, so a lambda can implement it.
 */
package app.koin

import support.StubHelpers

fun interface KoinApplicationProvider {
    fun get(): StubHelpers
}
