/*
 * True only when the application's package name equals the fixed example-app name.
 */
package app.widget10

import android.content.Context

fun Context.isExampleApp(): Boolean {
    return applicationInfo.packageName == "com.torvatec.native_extension_flutter_plugin_example"
}
