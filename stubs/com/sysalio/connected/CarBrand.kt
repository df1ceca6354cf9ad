// Stand-in for the car SDK's brands.
package com.sysalio.connected

enum class CarBrand { BMW, MINI, TOYOTA }
