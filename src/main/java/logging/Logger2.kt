package logging

/**
 * The plain SLF4J logger, as the callers name it.
 */
typealias Logger2 = org.slf4j.Logger
