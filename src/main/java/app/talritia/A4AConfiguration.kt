/*
 * Holds settings for the A4A head unit; debug mode is off unless set.
 */
package app.talritia

data class A4AConfiguration(
    val isDebug: Boolean = false
)
