package app.widget10

/**
 * Interface for components that can be refreshed.
 */
interface Refreshable {
    /**
     * Triggers a refresh.
     */
    fun refresh()
    
    /**
     * Returns whether a refresh is currently in progress.
     * @return true if a refresh operation is in progress, false otherwise
     */
    val isRefreshing: Boolean
}
