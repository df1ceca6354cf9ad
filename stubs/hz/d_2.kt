// Stands in for the app-attestation SDK (its obfuscated entry point hz.d_2): keeps the OkHttp builders by name and hands out their clients; it attests nothing.
package hz

import android.content.Context
import okhttp3.OkHttpClient

object d_2 {
    private val builders = HashMap<String, OkHttpClient.Builder>()
    private val clients = HashMap<String, OkHttpClient>()

    /** Starts the SDK with the app's configuration and options. */
    fun c(context: Context, config: String, options: String) {}

    /** Registers a development key. */
    fun d(devKey: String) {}

    fun f(enabled: Boolean) {}

    /** Keeps [builder] under [name]; the next [b] for that name builds from it. */
    @Synchronized
    fun e(name: String, builder: OkHttpClient.Builder) {
        builders[name] = builder
        clients.remove(name)
    }

    /** The client built from the builder kept under [name] (a default one when none was set). */
    @Synchronized
    fun b(name: String): OkHttpClient = clients.getOrPut(name) { (builders[name] ?: OkHttpClient.Builder()).build() }
}
