/*
 * Describes a linked app by host, name and version, and converts it to and from a three-item list.
 */
package bridge2

data class DeviceLinkApp(
    val hostName: String,
    val appName: String,
    val appVersion: Long
) {
    companion object {
        fun fromList(__pigeon_list: List<Any?>): DeviceLinkApp {
            val hostName = __pigeon_list[0] as String
            val appName = __pigeon_list[1] as String
            // Numbers may arrive as Int or Long.
            val appVersion = __pigeon_list[2].let { num -> if (num is Int) num.toLong() else num as Long }
            return DeviceLinkApp(hostName, appName, appVersion)
        }
    }

        /**
         * Order is hostName, appName, appVersion, the same order fromList reads, so a round trip
         * keeps every field.
         */
        fun asList(): List<Any?> {
            val output: List<Any?> = listOf(
                hostName, appName, appVersion
            )
            return output
        }

}
