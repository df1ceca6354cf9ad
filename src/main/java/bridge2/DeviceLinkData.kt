package bridge2

data class DeviceLinkData(
    val key: String,
    val data: ByteArray,
    val app: DeviceLinkApp
) {
    companion object {
        fun fromList(__pigeon_list: List<Any?>): DeviceLinkData {
            val key = __pigeon_list[0] as String
            val data = __pigeon_list[1] as ByteArray
            // The nested app must arrive already decoded as a DeviceLinkApp; a plain list
            // here fails the cast.
            val app = __pigeon_list[2] as DeviceLinkApp
            return DeviceLinkData(key, data, app)
        }
    }

        fun asList(): List<Any?> {
            val output: List<Any?> = listOf(
                key, data, app
            )
            return output
        }

}
