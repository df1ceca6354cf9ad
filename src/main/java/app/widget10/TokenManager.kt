/*
 * Contract for storing and removing session tokens and clearing cached widget data and images.
 */
package app.widget10

import com.torvatec.native_extension_flutter_plugin.src.model.api.token.TokenInfoApiResponse

interface TokenManager {
    fun saveTokens(response: TokenInfoApiResponse)
    fun clearCarImages()
    fun removeTokens()
    fun clearCaches()
    fun saveSessionTokens(response: TokenInfoApiResponse)
}
