/*
 * Supplies a fixed debug user id and device id to crash monitoring.
 */
package cn.fenvomex.apm.cn_apm_plugin

import com.apm.insight.MonitorCrash

class DebugDynamicParams : MonitorCrash.Config.IDynamicParams {
    override fun getUserId(): String {
        return "Android-debug"
    }

    override fun getDid(): String {
        return "Android-debug"
    }
}
