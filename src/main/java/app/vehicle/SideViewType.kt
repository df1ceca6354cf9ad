/*
 * A closed set of three vehicle view angles, each a stateless singleton.
 */
package app.vehicle

sealed interface SideViewType {
    data object FrontView : SideViewType
    data object SideViewLeft : SideViewType
    data object AngleSideViewForty : SideViewType
}
