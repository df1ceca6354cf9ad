/*
 * Declares blocking refresh operations that each take a request, return a request or null, and may
 * throw InterruptedException.
 */
package app.auth

import okhttp3.Request

interface TokenRefreshServiceCN {

    @Throws(InterruptedException::class)
    fun refresh(request: Request): Request?

    @Throws(InterruptedException::class)
    fun refreshIdToken(request: Request): Request?
}
