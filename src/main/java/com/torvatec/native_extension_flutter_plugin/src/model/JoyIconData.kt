/*
 * Holds one-character strings from the Unicode Private Use Area, grouped by vehicle feature: fuel
 * type, openings, doors, windows, climate, alarm and remote actions. These characters draw as
 * icons only with a font that defines those code points. Each value is a const val, so it is
 * inlined into callers at compile time, and changing one means rebuilding those callers.
 */
package com.torvatec.native_extension_flutter_plugin.src.model

object JoyIconData {
    const val COMBINED = "\ue92b"

    const val ELECTRIC = "\ue92e"

    const val FUEL = "\ue922"

    const val HOOD_OPEN = "\ue93a"

    const val TRUNK_OPEN = "\ue938"

    const val ROOF_OPEN = "\ue939"

    /**
     * There are fifteen door-state glyphs, one for each four-digit suffix from 0001 to 1111.
     */
    const val DOOR_STATE_1111 = "\ue94e"
    const val DOOR_STATE_1110 = "\ue940"
    const val DOOR_STATE_1101 = "\ue93f"
    const val DOOR_STATE_1100 = "\ue941"
    const val DOOR_STATE_1011 = "\ue943"
    const val DOOR_STATE_1010 = "\ue944"
    const val DOOR_STATE_1001 = "\ue942"
    const val DOOR_STATE_1000 = "\ue945"
    const val DOOR_STATE_0111 = "\ue93c"
    const val DOOR_STATE_0110 = "\ue93d"
    const val DOOR_STATE_0101 = "\ue93b"
    const val DOOR_STATE_0100 = "\ue93e"
    const val DOOR_STATE_0011 = "\ue947"
    const val DOOR_STATE_0010 = "\ue948"
    const val DOOR_STATE_0001 = "\ue946"

    /**
     * Four window glyphs each have exactly one 1 in the suffix, plus separate back and error
     * glyphs.
     */
    const val WINDOW_STATE_0001 = "\ue936"
    const val WINDOW_STATE_0010 = "\ue937"
    const val WINDOW_STATE_0100 = "\ue934"
    const val WINDOW_STATE_1000 = "\ue935"
    const val WINDOW_STATE_BACK = "\ue949"
    const val WINDOW_STATE_ERROR = "\ue933"

    const val CLIMATE = "\uea7c"

    const val ALARM_SYSTEM_PARTLY_DEACTIVATED = "\uecea"
    const val ALARM_SYSTEM_ACTIVATED = "\ueba6"
    const val ALARM_SYSTEM_DEACTIVATED = "\ueba5"


    const val LOCATE = "\ue96e"

    const val HORN = "\ue972"

    const val LIGHTS = "\ue974"

    const val LOCKED = "\ue96d"

    const val UNLOCKED = "\ue959"

    const val CHARGING = "\uece7"

    const val CLIMATIZE = "\ue955"

    const val CLIMATIZE_ENGINE_START = "\ue962"

    const val CONVERTIBLE = "\ue94b"

    const val CHARGING_STATUS_WIDGET = "\ued67"

    const val MORE_STATUS = "\ue9a5"

    const val WARNING = "\ueb39"

}
