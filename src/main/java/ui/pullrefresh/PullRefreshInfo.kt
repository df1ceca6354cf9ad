/*
 * Describes a refresh callback in logs by its runtime class name.
 */
package ui.pullrefresh

class PullRefreshInfo(val onRefresh: () -> Unit) {
    override fun toString(): String {
        return "PullRefreshInfo{, function=${onRefresh::class.java.name}}"
    }
}
