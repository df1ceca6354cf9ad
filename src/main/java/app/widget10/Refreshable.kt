package app.widget10

/**
 * Interface for components that can be refreshed.
 */
internal interface Refreshable {
    /**
     * Triggers a refresh.
     */
    fun refresh()
    
    /**
     * Returns whether a refresh is currently in progress.
     * @return true if a refresh operation is in progress, false otherwise
     */
    fun isRefreshing(): Boolean
}
