package de.torvatec.connected.lib.audio.source

import de.torvatec.connected.lib.alexa_in_car.car.IAlexaCarCommunicator
import de.torvatec.connected.lib.audio.models.PlaybackActionType
import de.torvatec.connected.lib.audio.models.PlayerState
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler
import io.reactivex.rxjava3.core.Completable
import java.util.concurrent.TimeUnit

class AudioSourceHandler(
    private val alexaCarCommunicator: IAlexaCarCommunicator,
    private val playerServiceHandler: IAudioPlayerServiceHandler
) : IAudioSourceHandler {

    /**
     * @return: Reports the end of streaming to the car when the loaded player finishes or is stopped
     */
    override fun switchAudioBackAfterFinish(): Completable {
        // switchMap disposes the previous player's state subscription, and any report still
        // running, once another player is loaded.
        return playerServiceHandler.loadedPlayer.switchMapCompletable { player ->

            player.stateWithTriggerObservable.switchMapCompletable { eventTrigger ->

                when (eventTrigger.playerState) {
                    // A newer state event cancels a report still in progress, because the inner
                    // switchMap disposes it.
                    PlayerState.FINISHED -> {
                        // The finished report is bound to a 15 second window
                        alexaCarCommunicator.reportStreamingFinished()
                            .timeout(15, TimeUnit.SECONDS)
                    }

                    // Unlike FINISHED, the stop report has no 15 second bound.
                    PlayerState.STOPPED -> {
                        alexaCarCommunicator.reportStreamingFinished()
                    }

                    else -> Completable.complete()
                }
            }
        }
    }

    /**
     * Switches audio source to Bluetooth when PLAY commands are sent to the player.
     */
    override fun switchAudioOnPlayCommands(): Completable {
        return playerServiceHandler.loadedPlayer.switchMapCompletable { player ->

            player.commandsObservable
                .filter { it.playbackActionType == PlaybackActionType.PLAY }
                .flatMapCompletable {
                    alexaCarCommunicator.switchAutomaticallyToBluetooth()
                }
        }
    }
}
