/*
 * Each subscription to zipFile fetches the AVS settings, then runs a blocking OkHttp call to the
 * prompt address inside map, on whatever thread delivers the settings. A non-2xx response is
 * closed and signalled as an IOException. On success the still-open body goes to the subscriber,
 * who must close it.
 */
package de.torvatec.connected.lib.apis.avs

import io.reactivex.rxjava3.core.Single
import java.io.IOException
import javax.inject.Inject
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

/**
 * Downloads the prompts from the address that the AVS settings give.
 */
class AvsPrerecordedAudioApiProxy @Inject constructor(private val avsApi: IAvsApi) : IAvsPrerecordedAudioApi {
    private val httpClient = OkHttpClient()

    override val zipFile: Single<ResponseBody>
        get() = avsApi.fetchSettings().map { settings ->
            val response = httpClient.newCall(Request.Builder().url(settings.prerecordedAudioUrl).build()).execute()
            if (!response.isSuccessful) {
                response.close()
                throw IOException("Unsuccessful HTTP response (${response.code}) for ${settings.prerecordedAudioUrl}")
            }
            response.body ?: throw IOException("HTTP response has no body")
        }
}
