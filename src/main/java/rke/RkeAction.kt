/*
 * Value pair of a function id and an action id, equal only when both ids match, so it works as a
 * set element or map key.
 */
package rke

class RkeAction(val functionId: Int, val actionId: Int) {
    override fun equals(other: Any?): Boolean {
        if (other is RkeAction) {
            return other.actionId == actionId &&
                    other.functionId == functionId
        }

        return false
    }

    override fun hashCode(): Int {
        // Equal pairs give equal list hashes, so scaling by 31 keeps hashCode consistent with
        // equals.
        return listOf(functionId, actionId).hashCode() * 31
    }

    override fun toString(): String {
        return "RkeAction(functionId=$functionId, actionId=$actionId)"
    }
}
