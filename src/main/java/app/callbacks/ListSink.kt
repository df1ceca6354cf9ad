/*
 * Callback contract receiving a reported list or three dispatched lists.
 */
package app.callbacks

interface ListSink {
    fun report(items: List<String>)
    fun dispatch(pending: List<String>, eventList: List<String>, added: List<String>)
}
