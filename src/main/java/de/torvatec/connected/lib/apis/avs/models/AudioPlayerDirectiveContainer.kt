/*
 * Holds the directives that each IAvsApi call answers with.
 */
package de.torvatec.connected.lib.apis.avs.models

import de.torvatec.connected.lib.alexa_in_car.directives.AvsAudioPlayerDirective

data class AudioPlayerDirectiveContainer(val directives: List<AvsAudioPlayerDirective>)
