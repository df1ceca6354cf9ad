package com.torvatec.car_connection.service

import common.Logger2
import kb0.c_2

class SLF4jLogger : Logger2 {
    /**
     * There is one logger tagged "CarConnection", and every level below writes through it.
     */
    private val logger = c_2.i("CarConnection")

    override fun debug(msg: String) = logger.debug(msg)

    override fun error(msg: String, throwable: Throwable?) = logger.error(msg, throwable)

    override fun verbose(msg: String) = logger.n(msg)

    override fun warn(msg: String) = logger.warn(msg)
}
