/*
 * Carries the outcome of one operation and turns it into a map with three fixed keys; a null path
 * or message stays in the map as a null value.
 */
package bridge.result

import java.util.HashMap

class OperationResult(
    private var success: Boolean,
    private var filePath: String?,
    private var errorMessage: String?,
) {
    fun toMap(): HashMap<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("isSuccess", success)
            put("filePath", filePath)
            put("errorMessage", errorMessage)
        }
    }
}
