/*
 * A closed set of four singleton window states, so a when over them needs no else branch.
 */
package app.climate

sealed interface WindowState {
    data object Open : WindowState
    data object Closed : WindowState
    data object Unknown : WindowState
    data object NotSet : WindowState
}
