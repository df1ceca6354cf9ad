package de.torvatec.connected.lib.audio.volume

interface IAudioManagerService {
    val audioMode: AudioMode

    /**
     * Raises the media volume to a level that needs no warning; false when it could not.
     */
    fun adjustMusicVolume(): Boolean

    enum class AudioMode {
        NORMAL,
        UNKNOWN,
        PLAYING_RINGTONE,
        IN_PHONE_CALL,
        IN_VOIP_CALL
    }
}
