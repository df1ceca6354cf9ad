package de.torvatec.connected.lib.apis.avs

import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody

interface IAvsPrerecordedAudioApi {
    /**
     * The zip of the prerecorded error prompts, one mp3 a locale.
     */
    val zipFile: Single<ResponseBody>
}
