/*
 * Resets static state of the car connection classes by reflection so each test starts as in a
 * fresh process. Each field is found by name in the named class or its declared nested classes and
 * made accessible. It is then set to null or false, or its collection or map is cleared.
 * CarConnectionDart.startApp calls reset before starting the app.
 */
package bridge2

import com.sysalio.headunit.MguHeadUnit

/**
 * The car connection keeps its state in singletons, as one process would; each test starts it afresh.
 */
object CarConnectionReset {
    /**
     * firstNotNullOf throws NoSuchElementException when no class in the list declares the field,
     * so a renamed field makes reset fail instead of being skipped.
     */
    private fun field(owner: String, name: String) =
        Class.forName(owner).let { cls -> (listOf(cls) + cls.declaredClasses).firstNotNullOf { c -> c.declaredFields.firstOrNull { it.name == name } } }
            .apply { isAccessible = true }

    /**
     * Passing null as the owner works only for static fields; an instance field would make set and
     * get throw.
     */
    private fun set(owner: String, name: String, value: Any?) = field(owner, name).set(null, value)

    private fun clear(owner: String, name: String) = (field(owner, name).get(null) as MutableCollection<*>).clear()

    fun reset() {
        MguHeadUnit.disconnect()
        clear("com.sysalio.headunit.MguHeadUnit", "connections")
        (field("com.sysalio.headunit.MguHeadUnit", "velraRioServices").get(null) as MutableMap<*, *>).clear()
        set("app.devicelink.CarConnectionManager", "instance", null)
        clear("app.devicelink.CarConnectionManager", "pendingActions")
        set("com.sysalio.carconnection.service.CarConnectionService", "serviceStateManager", null)
        set("bluetooth2.BluetoothConnection", "brand", null)
        set("bluetooth2.BluetoothConnection", "carConnected", false)
        clear("bluetooth2.BluetoothConnection", "observers")
        set("com.sysalio.connected.coex.discovery.BluetoothConnectionMonitor", "INSTANCE", null)
        set("com.sysalio.carconnection.a4a.CarConnectionApplication", "runningApplication", null)
        set("com.sysalio.connected.Connected", "carBrand", null)
    }
}
