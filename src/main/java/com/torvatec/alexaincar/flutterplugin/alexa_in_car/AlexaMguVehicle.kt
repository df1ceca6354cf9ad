/*
 * Implements the vehicle interface over a keyed JSON message connection to the MGU. Incoming
 * messages enter through onMessageReceived, which routes on the key. Directive and owner info
 * payloads are parsed by the marshaller and pushed into the relays behind the two observables. The
 * head unit language payload is stored raw in the JSON info source. An account request is answered
 * by sending account info. Outgoing operations wrap a send call in a Completable. Account info is
 * also sent whenever the account source reports an update, through the handler installed at
 * construction.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car

import com.torvatec.alexaincar.flutterplugin.alexa_in_car.model.IncomingOapMessage
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.model.OutgoingOapMessage
import de.torvatec.connected.lib.alexa_in_car.car.IAlexaVehicle
import de.torvatec.connected.lib.alexa_in_car.car.VehicleInfo
import de.torvatec.connected.lib.alexa_in_car.directives.DirectivePayloadId
import de.torvatec.connected.lib.apis.avs.models.AudioProvider
import de.torvatec.connected.lib.audio.models.IAudioMetadata
import de.torvatec.connected.lib.audio.volume.VolumeNotificationType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import com.jakewharton.rxrelay3.PublishRelay
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Locale

class AlexaMguVehicle(
    private val accountInfoSource: AccountInfoSource,
    private val mguConnection: MguConnection,
    private val oapMessageParser: OapMessageMarshaller,

    private val vehicleJsonInfoSource: VehicleJsonInfoSource
) :
    IAlexaVehicle {

    private val logger: Logger = LoggerFactory.getLogger("AlexaInCar")

    /**
     * Publish relays buffer nothing, so a subscriber sees only directives and owner info emitted
     * after it subscribed.
     */
    private val directivesRelay: PublishRelay<DirectivePayloadId> = PublishRelay.create()
    private val ownerInfoRelay: PublishRelay<Boolean> = PublishRelay.create()

    init {
        // Replaces any handler already set on the source; the AccountInfo passed to the handler is
        // ignored, because sendAccountInfo reads the source's current value again.
        accountInfoSource.accountInfoUpdateHandler = { sendAccountInfo() }
    }

    /**
     * Read once from the connection at construction; this value is included in every outgoing
     * account info message.
     */
    override var vehicleInfo: VehicleInfo = mguConnection.vehicleInfo

    /**
     * Invalid JSON is logged and dropped without emitting. Otherwise exactly one
     * DirectivePayloadId is emitted, and isPreparation decides whether it is marked as a preparing
     * directive.
     */
    private fun handleDirectivePayload(payload: String, isPreparation: Boolean) {
        val directive = oapMessageParser.parseMessage(payload, IncomingOapMessage.Directive::class.java)
        if (directive == null) {
            logger.warn("Received invalid directive JSON: $payload")
            return
        }

        if (isPreparation) {
            logger.debug("Got MGU directive payload id for preparation: ${directive.id}")
        } else {
            logger.debug("Got MGU directive payload id: ${directive.id}")
        }
        // A missing locale stays null; a present one such as "en_US" is turned into the tag
        // "en-US" by toLocale before parsing.
        directivesRelay.accept(
            DirectivePayloadId(
                payloadID = directive.id,
                payloadLocale = directive.locale?.toLocale(),
                isPreparingDirective = isPreparation
            )
        )
    }

    /**
     * The elvis branch runs only when parsing yields null; a parsed message emits its
     * isOwnerChanged flag to the owner info relay.
     */
    private fun handleOwnerInfo(payload: String) {
        val ownerInfo = oapMessageParser.parseMessage(payload, IncomingOapMessage.OwnerInfo::class.java)
        ownerInfo?.let { ownerInfoRelay.accept(it.isOwnerChanged) } ?:
            logger.warn("Received invalid owner info JSON: $payload")
    }

    /**
     * Stores the payload string as received, without parsing or checking it.
     */
    private fun handleVehicleJsonInfo(payload: String) {
        vehicleJsonInfoSource.vehicleJsonInfo = payload
    }

    /**
     * accountInfo may be null and is passed through unchanged, together with the vehicle info held
     * by this object.
     */
    private fun sendAccountInfo() {
        mguConnection.send(
            KEY_ACCOUNT_INFO,
            OutgoingOapMessage.MguAccountInfo(
                accountInfoSource.accountInfo,
                vehicleInfo
            )
        )
    }

    override fun directivesObservable(): Observable<DirectivePayloadId> {
        return directivesRelay
    }


    /**
     * As with the other senders, nothing is sent until the Completable is subscribed. isFastForWardPressed
     * is always true here.
     */
    override fun ignoreFastForwardCommand(): Completable = Completable.fromAction {
        logger.debug("Sending ignore fast forward command")
        mguConnection.send(FAST_FORWARD_PRESS, OutgoingOapMessage.FastForwardPress(isFastForWardPressed = true))
    }

    override fun ownerInfoObservable(): Observable<Boolean> {
        return ownerInfoRelay
    }

    /**
     * Metadata without a provider completes normally and sends nothing. Otherwise the provider and
     * cover URL are sent with debug set to true.
     */
    override fun sendAudioInfo(audioMetadata: IAudioMetadata): Completable = Completable.fromAction {
        if (audioMetadata.provider == null) {
            logger.debug("Sending audio info ignored because no provider found")
        } else {
            logger.debug("Sending audio info for provider ${audioMetadata.provider?.name} and has cover: ${audioMetadata.albumCoverUrl != null}")
            mguConnection.send(
                KEY_SHOW_AUDIO_INFO,
                OutgoingOapMessage.AudioInfo(
                    provider = audioMetadata.provider?.toProvider(),
                    albumCoverUrl = audioMetadata.albumCoverUrl
                ),
                debug = true
            )
        }
    }

    override fun sendNoBluetoothAudioFound(): Completable = Completable.fromAction {
        logger.info("Missing Bluetooth connection")
    }

    /**
     * The device name travels in the displayMessage field. The notification type is sent
     * unchanged, including NO_NOTIFICATION, and nothing is sent until subscription.
     */
    override fun sendPhoneVolumeNotification(volumeNotificationType: VolumeNotificationType, deviceName: String): Completable {
        return Completable.fromAction {
            logger.debug("Sending volume notification $volumeNotificationType")
            mguConnection.send(KEY_BT_VOLUME, OutgoingOapMessage.BtVolume(
                displayMessage = deviceName,
                volumeNotificationType = volumeNotificationType
            ))
        }
    }

    /**
     * Both branches send the same message type carrying the enable value, but under different
     * keys: true goes out as a switch request, and false goes out under the hide audio info key.
     */
    override fun switchAudioSourceForStreaming(enable: Boolean): Completable = Completable.fromAction {
        if (enable) {
            logger.debug("Sending request to switch to Bluetooth")
            mguConnection.send(KEY_SWITCH_AUDIO_SOURCE, OutgoingOapMessage.SwitchAudioSource(useStreamingAudioSource = enable))
        } else {
            logger.debug("Hiding audio info")
            mguConnection.send(KEY_HIDE_AUDIO_INFO, OutgoingOapMessage.SwitchAudioSource(useStreamingAudioSource = enable))
        }
    }

    /**
     * For example, "de_DE" becomes "de-DE" before Locale.forLanguageTag parses it.
     */
    private fun String.toLocale(): Locale =
        // MGU might use underscores instead of dashes in the language tag ...
        Locale.forLanguageTag(this.replace('_', '-'))

    /**
     * The logo is null when the provider has no logo or its sources are null. Otherwise each
     * source's url and dark background url are copied into the outgoing logo.
     */
    private fun AudioProvider.toProvider(): OutgoingOapMessage.AudioInfo.Provider {
        return OutgoingOapMessage.AudioInfo.Provider(
            name = name,
            logo = logo?.sources?.map { OutgoingOapMessage.AudioInfo.Provider.LogoSource(it.url, it.darkBackgroundUrl) }?.toList()?.let { sources ->
                OutgoingOapMessage.AudioInfo.Provider.Logo(sources)
            }
        )
    }

    // Returns true if the message key was handled by this vehicle
    fun onMessageReceived(key: String, json: String) : Boolean {
        // Unknown keys return false so the caller can route the message elsewhere; account-get is
        // answered at once by sending account-info.
        return when (key) {
            KEY_DIRECTIVE_ID -> {
                handleDirectivePayload(json, false)
                true
            }
            KEY_PREPARE_DIRECTIVE_ID -> {
                handleDirectivePayload(json, true)
                true
            }
            KEY_HU_LANGUAGE -> {
                handleVehicleJsonInfo(json)
                true
            }
            KEY_OWNER_INFO -> {
                handleOwnerInfo(json)
                true
            }
            KEY_ACCOUNT_GET -> {
                sendAccountInfo()
                return true
            }
            else -> false
        }
    }

    private companion object {
        /**
         * Keys naming messages on the connection: directiveId, prepare-id, hu-language, owner-info
         * and account-get are received, and all other keys are sent.
         */
        @Deprecated("Legacy") const val KEY_DIRECTIVE_ID = "directiveId"

        @Deprecated("Legacy") const val KEY_HU_LANGUAGE = "hu-language"
        @Deprecated("Legacy") const val KEY_HIDE_AUDIO_INFO = "hide-audio-info"
        @Deprecated("Legacy") const val KEY_SHOW_AUDIO_INFO = "show-audio-info"
        @Deprecated("Legacy") const val KEY_SWITCH_AUDIO_SOURCE = "switchAudioSource"
        @Deprecated("Legacy") const val KEY_OWNER_INFO = "owner-info"
        @Deprecated("Legacy") const val KEY_PREPARE_DIRECTIVE_ID = "prepare-id"
        @Deprecated("Legacy") const val KEY_BT_VOLUME = "bt-volume"
        @Deprecated("Legacy") const val FAST_FORWARD_PRESS = "fast-forward-press"

        @Deprecated("Legacy") const val KEY_ACCOUNT_GET = "account-get"
        @Deprecated("Legacy") const val KEY_ACCOUNT_INFO = "account-info"
    }
}
