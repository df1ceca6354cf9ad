/*
 * Read-only contract exposing an app's numeric version code and name.
 */
package app.widget10

interface AppVersionInfo {
    val versionCode: Long
    val versionName: String
}
