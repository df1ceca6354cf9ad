/*
 * Maps the Logger2 interface onto one SLF4J logger named CarConnection, passing each level
 * through, with verbose sent to SLF4J trace.
 */
package com.torvatec.car_connection.service

import app.common.Logger2
import org.slf4j.LoggerFactory

class SLF4jLogger : Logger2 {
    private val logger = LoggerFactory.getLogger("CarConnection")

    override fun debug(msg: String) = logger.debug(msg)

    override fun error(msg: String, throwable: Throwable?) = logger.error(msg, throwable)

    override fun verbose(msg: String) = logger.trace(msg)

    override fun warn(msg: String) = logger.warn(msg)
}
