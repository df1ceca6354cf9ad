package com.sysalio.connected.sdk.util.extension

import java.util.LinkedList
import timber.log.Timber

/**
 * Fetches a string from the map
 *
 * @param key the key used to fetch the value in the map
 * @return the fetched string
 */
fun Map<*, *>.getStringValue(key: String): String? =
    try {
        get(key) as String?
    } catch (e: Exception) {
        // A missing key returns null without logging; only a value of another type is caught and
        // logged here.
        Timber.i(e, "unable to get the key %s from the sys info etch map", key)
        null
    }

/**
 * Fetches an integer from the map
 *
 * @param key the key used to fetch the value in the map
 * @return the fetched integer
 */
fun Map<*, *>.getIntegerValue(key: String): Int? =
    try {
        get(key) as Int?
    } catch (e: Exception) {
        // A boxed Long is not converted: a stored 5L fails the cast and yields null.
        Timber.i(e, "unable to get the key %s from the sys info etch map", key)
        null
    }

/**
 * Fetches a long from the map
 *
 * @param key the key used to fetch the value in the map
 * @return the fetched long
 */
fun Map<*, *>.getLongValue(key: String): Long? =
    try {
        get(key) as Long?
    } catch (e: Exception) {
        Timber.i(e, "unable to get the key %s from the sys info etch map", key)
        null
    }

/**
 * Fetches a boolean from the map
 *
 * @param key the key used to fetch the value in the map
 * @return the fetched boolean
 */
fun Map<*, *>.getBooleanValue(key: String): Boolean? =
    try {
        get(key) as Boolean?
    } catch (e: Exception) {
        Timber.i(e, "unable to get the key %s from the sys info etch map", key)
        null
    }

/**
 * Fetches a list of strings from the map
 *
 * @param key the key used to fetch the value in the map
 * @return the fetched list of strings
 */
fun Map<*, *>.getStringListValue(key: String): List<String> {
    // An empty list, never null, is returned on a missing key or a cast failure.
    val list = LinkedList<String>()
    try {
        // The value must be an Array, so a List under this key fails the cast and yields an empty
        // list.
        val array = get(key) as Array<*>?
        array?.forEach {
            if (it is String) {
                list.add(it)
            } else {
                // Non-String elements are skipped, so the result may be shorter than the stored
                // array.
                Timber.w("invalid element %s in the etch system map for key %s", it, key)
            }
        }
    } catch (e: Exception) {
        Timber.i(e, "unable to get the key %s from the sys info etch map", key)
    }
    return list
}
