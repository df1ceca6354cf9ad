/*
 * Runs SDK setup inside the constructor and afterwards forwards named OkHttp client and builder
 * calls. Setup builds an options string from the reinit value and a device ID that buildOptions
 * reads from the TokenStore, or creates and saves there. Any Exception raised during setup is
 * logged and swallowed, so construction still succeeds when setup fails.
 */
package quamevia

import android.content.Context
import app.logging2.WidgetLogger
import app.settings.TokenStore
import okhttp3.OkHttpClient
import java.util.Base64
import java.util.UUID

public class QuameviaConfig(
  context: Context,
  quameviaToken: String,
  quameviaDevKey: String,
  quameviaReinit: String,
  private val storage: TokenStore,
  logger: WidgetLogger
  ) {

  init {
    try {
      val options = buildOptions(quameviaReinit)
      logger.log("Quamevia SDK config: options=$options")
      hz.d_2.c(context.applicationContext, quameviaToken, options)
      if (quameviaDevKey.isNotEmpty()) {
        hz.d_2.d(quameviaDevKey)
      }
      hz.d_2.f(true)
      logger.log("init Quamevia SDK success")
    } catch (e: Exception) {
      logger.log("init Quamevia SDK failed: ${e}")
    }
  }

  private fun buildOptions(quameviaReinit: String): String {
    // An empty reinit value yields an empty options string and skips the device-ID lookup and
    // creation entirely.
    if (quameviaReinit.isEmpty()) {
      return ""
    }
    var uid = storage.getQuameviaDeviceId2()
    if (uid.isEmpty()) {
      // generate a device id once and regenerate until its encoding has no '0'
      do {
        // A UUID is 32 hex characters once the dashes are removed, and keeping the first 16 gives
        // 16 ASCII bytes, which Base64 encodes as 24 characters ending in "==".
        uid = UUID.randomUUID().toString().replace("-", "").substring(0, 16)
        uid = Base64.getEncoder().encodeToString(uid.toByteArray())
      } while (uid.contains("0"))
      // The ID is saved so later constructions reuse it instead of generating a new one.
      storage.setQuameviaDeviceId(uid)
    }
    return "options:did:$quameviaReinit:$uid"
  }

  public fun getOkHttpClient2(builderName: String): OkHttpClient {
    val client: OkHttpClient = hz.d_2.b(builderName)
    return client
  }

  public fun setOkHttpBuilder(builderName: String, builder: OkHttpClient.Builder) {
    hz.d_2.e(builderName, builder)
  }
}
