/*
 * Declares suspending operations that each take a request and give back a request or null.
 */
package app.auth

import okhttp3.Request

interface TokenRefreshService {

    suspend fun runThreeStepAuth(request: Request): Request?

    suspend fun refresh(request: Request): Request?
}
