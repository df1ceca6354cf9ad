package com.sysalio.connected.sdk.util

import timber.log.Timber

/**
 * [BtSocketWrapper] Base class containing shared logic for the bluetooth wrapper classes.
 */
abstract class BtBaseWrapper {

    private val noPermissionsGrantedMessage = "Bluetooth permissions not granted."

    /**
     * Forwards a method and catches potentially thrown [SecurityException]
     *
     * @param method the forwarded method.
     */
    @Suppress("SwallowedException")
    protected fun guardForward(method: () -> Unit) {
        // Only SecurityException is swallowed. Any other exception thrown by method still reaches
        // the caller.
        try {
            method()
        } catch (securityException: SecurityException) {
            Timber.e("$noPermissionsGrantedMessage. ${securityException.message}")
        }
    }

    /**
     * Forwards a method and catches potentially thrown [SecurityException].
     * Can return a default value in case of exception.
     *
     * @param method the forwarded method: [R] is the return type.
     * @param defaultResult provides a mechanism to manipulate the returned result in case of a
     * SecurityException.
     */
    @Suppress("SwallowedException")
    protected fun <R> guardForward(method: () -> R, defaultResult: R): R {
        // The result keeps defaultResult only when method throws. The caller evaluates
        // defaultResult before the call, even when the call succeeds.
        var result = defaultResult
        try {
            result = method()
        } catch (securityException: SecurityException) {
            Timber.e("$noPermissionsGrantedMessage. ${securityException.message}")
        }
        return result
    }

    /**
     * Forwards a method and catches potentially thrown [SecurityException].
     * Can return a default value in case of exception.
     *
     * @param method the forwarded method: [T] is the parameter type and [R] the return type.
     * @param param a single parameter
     * @param defaultResult provides a mechanism to manipulate the returned result in case of a
     * SecurityException.
     */
    @Suppress("SwallowedException")
    protected fun <T, R> guardForward(method: (T) -> R, param: T, defaultResult: R): R {
        var result = defaultResult
        try {
            // Same contract as the other overloads. param is passed through unchanged and method
            // runs exactly once.
            result = method(param)
        } catch (securityException: SecurityException) {
            Timber.e("$noPermissionsGrantedMessage ${securityException.message}")
        }
        return result
    }

    /**
     * Forwards a method and catches potentially thrown [SecurityException].
     * Can return a default value in case of exception.
     *
     * @param method the forwarded method: [T1] and [T2] are the parameter types and [R] the
     * return type.
     * @param param1 a first parameter
     * @param param2 a second parameter
     * @param defaultResult provides a mechanism to manipulate the returned result in case of a
     * SecurityException.
     */
    @Suppress("SwallowedException")
    protected fun <T1, T2, R> guardForward(
        method: (T1, T2) -> R,
        param1: T1,
        param2: T2,
        defaultResult: R
    ): R {
        var result = defaultResult
        try {
            // Parameters are passed in declaration order, so the bound function reference must
            // take them in that order.
            result = method(param1, param2)
        } catch (securityException: SecurityException) {
            Timber.e("$noPermissionsGrantedMessage ${securityException.message}")
        }
        return result
    }

    /**
     * Forwards a method and catches potentially thrown [SecurityException].
     * Can return a default value in case of exception.
     *
     * @param method the forwarded method: [T1], [T2] and [T3] are the parameter types and [R] the
     * return type.
     * @param param1 a first parameter
     * @param param2 a second parameter
     * @param param3 a third parameter
     * @param defaultResult provides a mechanism to manipulate the returned result in case of a
     * SecurityException.
     */
    @Suppress("SwallowedException")
    protected fun <T1, T2, T3, R> guardForward(
        method: (T1, T2, T3) -> R,
        param1: T1,
        param2: T2,
        param3: T3,
        defaultResult: R
    ): R {
        var result = defaultResult
        try {
            // With a Unit-returning method, defaultResult only fixes the inferred R, and the
            // caller discards the result.
            result = method(param1, param2, param3)
        } catch (securityException: SecurityException) {
            Timber.e("$noPermissionsGrantedMessage ${securityException.message}")
        }
        return result
    }
}
