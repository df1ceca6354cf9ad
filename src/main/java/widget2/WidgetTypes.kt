/*
 * Side view types that have widget images; the cleaner deletes one file per entry.
 */
package widget2

import app.vehicle.SideViewType

val widgetTypes = listOf(SideViewType.SideViewLeft, SideViewType.AngleSideViewForty)
