/*
 * Built from AlexaModule and the Storage bindings, with the player, car communicator and audio
 * output handler bound as instances at creation. Each of the six accessors returns an object whose
 * provider is Singleton-scoped. That scope is held per component, so two calls to create yield two
 * separate sets of these objects, each with its own player service handler.
 */
package de.torvatec.connected.lib.setup.di;

import dagger.BindsInstance;
import dagger.Component;
import de.torvatec.connected.lib.alexa_in_car.car.IAlexaCarCommunicator;
import de.torvatec.connected.lib.alexa_in_car.directives.IAudioPlayerDirectiveHandler;
import de.torvatec.connected.lib.alexa_in_car.events.IAvsAudioPlayerEventHandler;
import de.torvatec.connected.lib.alexa_in_car.speech.AlexaErrorMessageLastSyncStorageService;
import de.torvatec.connected.lib.alexa_in_car.speech.AlexaLanguageStorageService;
import de.torvatec.connected.lib.alexa_in_car.speech.IAlexaErrorMessageLastSyncStorageService;
import de.torvatec.connected.lib.alexa_in_car.speech.IAlexaLanguageStorageService;
import de.torvatec.connected.lib.alexa_in_car.speech.IAlexaPlaybackErrorHandlerService;
import de.torvatec.connected.lib.audio.player.IAudioPlayer;
import de.torvatec.connected.lib.audio.services.IAudioPlayerServiceHandler;
import de.torvatec.connected.lib.audio.source.IAudioOutputHandler;
import de.torvatec.connected.lib.audio.source.IAudioSourceHandler;
import de.torvatec.connected.lib.audio.volume.IAudioVolumeNotificationHandler;
import javax.inject.Singleton;

/**
 * The library's object graph: the module's parts, with the player, the car and the audio output
 * that the app hands in. Dagger writes DaggerAlexaComponent from it.
 */
@Singleton
@Component(modules = {AlexaModule.class, AlexaComponent.Storage.class})
public interface AlexaComponent {
  // Repeated calls on one component return the same instance, since its provider in AlexaModule is
  // scoped.
  IAudioPlayerServiceHandler audioPlayerServiceHandler();

  IAudioPlayerDirectiveHandler audioPlayerDirectiveHandler();

  IAvsAudioPlayerEventHandler avsAudioPlayerEventHandler();

  IAlexaPlaybackErrorHandlerService alexaPlaybackErrorHandlerService();

  IAudioVolumeNotificationHandler audioVolumeNotificationHandler();

  IAudioSourceHandler audioSourceHandler();

  /** Builds the graph; Kotlin callers reach Dagger's class through here, as javac writes it after kotlinc. */
  static AlexaComponent create(
      AlexaModule module,
      IAudioPlayer audioPlayer,
      IAlexaCarCommunicator alexaCarCommunicator,
      IAudioOutputHandler audioOutputHandler) {
    // The generated factory takes the module and the three instances in this order; Dagger's
    // factory rejects a null instance.
    return DaggerAlexaComponent.factory().create(module, audioPlayer, alexaCarCommunicator, audioOutputHandler);
  }

  @Component.Factory
  interface Factory {
    /**
     * Parameter order must match create above, which passes its arguments by position.
     */
    AlexaComponent create(
        AlexaModule module,
        @BindsInstance IAudioPlayer audioPlayer,
        @BindsInstance IAlexaCarCommunicator alexaCarCommunicator,
        @BindsInstance IAudioOutputHandler audioOutputHandler);
  }

  /** The stored settings behind their interfaces. */
  @dagger.Module
  interface Storage {
    /**
     * Each injection of the interface is served by the concrete class, which Dagger must be able
     * to build.
     */
    @dagger.Binds
    IAlexaLanguageStorageService alexaLanguageStorageService(AlexaLanguageStorageService service);

    @dagger.Binds
    IAlexaErrorMessageLastSyncStorageService alexaErrorMessageLastSyncStorageService(
        AlexaErrorMessageLastSyncStorageService service);
  }
}
