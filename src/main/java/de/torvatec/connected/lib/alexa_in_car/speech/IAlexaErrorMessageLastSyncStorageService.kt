package de.torvatec.connected.lib.alexa_in_car.speech

import java.util.Date

interface IAlexaErrorMessageLastSyncStorageService {
    /**
     * When the error prompts were last synchronized; the epoch before the first time.
     */
    var lastCheckedOn: Date
}
