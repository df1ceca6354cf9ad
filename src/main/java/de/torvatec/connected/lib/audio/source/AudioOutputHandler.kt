/*
 * Decides whether audio output currently goes to a Bluetooth device, and exposes the system's
 * becoming-noisy broadcast as an Rx stream. The Bluetooth check first scans the listed output
 * devices for A2DP and then SCO types. Only if neither is listed does it fall back to
 * AudioManager's Bluetooth A2DP and SCO flags. The noisy stream is built from
 * OnSubscribeBroadcastRegister with the noisy intent filter, and each received Intent is mapped to
 * Unit.
 */
package de.torvatec.connected.lib.audio.source

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.media.AudioManager
import de.torvatec.connected.lib.logging.Loggers
import de.torvatec.connected.lib.util.OnSubscribeBroadcastRegister
import io.reactivex.rxjava3.core.Observable
import logging.Logger2
import logging.LoggerFactory

class AudioOutputHandler(private val context: Context) : IAudioOutputHandler {
    /**
     * Matches only ACTION_AUDIO_BECOMING_NOISY and is shared by every noisy stream created below.
     */
    private val noisyIntentFilter: IntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)

    override fun isUsingBluetoothAudio(): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        if (audioManager == null) {
            logger.error("AudioManager was null")
            return false
        }

        val audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        // A2DP is tested before SCO, so when both types are listed only the A2DP result is logged.
        val isConnectedToA2dp = audioDevices.any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP }
        if (isConnectedToA2dp) {
            logger.debug("Connected audio to an A2DP Bluetooth device")
            return true
        }
        val isConnectedToSco = audioDevices.any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
        if (isConnectedToSco) {
            logger.debug("Connected audio to a SCO Bluetooth device")
            return true
        }
        logger.info(
            "No Bluetooth output device found, found: {}",
            audioDevices.joinToString { it.type.toString() }
        )

        // No Bluetooth output device is listed, fall back to the AudioManager's Bluetooth flags
        if (audioManager.isBluetoothA2dpOn) {
            logger.info("Bluetooth A2dpOn, assuming Bluetooth audio")
            return true
        }

        // This needs both flags; SCO on without off-call availability falls through to the check
        // below.
        if (audioManager.isBluetoothScoAvailableOffCall && audioManager.isBluetoothScoOn) {
            logger.info("Bluetooth SCO is available off call and on, assuming Bluetooth audio")
            return true
        }

        // Reached when SCO is not both available off call and on; SCO being on still counts as Bluetooth
        // audio.
        if (audioManager.isBluetoothScoOn) {
            logger.warn("Bluetooth SCO is on BUT not available off call, assuming Bluetooth audio")
            return true
        }

        logger.info("No Bluetooth output device found")
        return false
    }

    override fun getBecomingNoisyObserver(): Observable<Unit> = becomingNoisyIntentObserver.map { Unit }

    /**
     * The getter builds a new Observable on every access, so each call to getBecomingNoisyObserver
     * gets its own broadcast source.
     */
    private val becomingNoisyIntentObserver: Observable<Intent>
        get() = Observable.create(OnSubscribeBroadcastRegister(context, noisyIntentFilter))

    private val logger: Logger2 = LoggerFactory.getLogger(Loggers.ALEXA_LOGGER_NAME)
}
