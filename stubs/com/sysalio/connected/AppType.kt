// Stand-in for the car SDK's kind of phone app.
package com.sysalio.connected

enum class AppType { UNKNOWN }
