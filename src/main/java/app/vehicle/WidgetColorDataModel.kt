/*
 * Optional widget colours stored as Long values; bmwColorValue is null when omitted.
 */
package app.vehicle

data class WidgetColorDataModel internal constructor(

    val persistentAccent: Long?,
    val gradientColor: Long?,
    val bmwColorValue: Long? = null
)
