// Stand-in for the car gateway's AR (signal) service types: the time stamp sent with each signal.
package com.sysalio.cegateway.ar

class IxvaVia {
    data class ARTimespec(var seconds: Long = 0, var nanos: Long = 0)
}
