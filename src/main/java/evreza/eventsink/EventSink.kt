package evreza.eventsink

/**
 * A sink for digital key events; the plugin has none when no client implementation matches.
 */
interface EventSink
