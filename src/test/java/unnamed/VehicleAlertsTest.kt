/*
 * Checks how VehicleAlerts.summarize counts alerts from a vehicle state and a demands response.
 * Only the front-left tire's ranked issue changes between cases.
 */
package unnamed

import com.google.gson.Gson
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleDemandsApiResponse
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleStateApiResponse
import org.junit.Assert.assertEquals
import org.junit.Test

class VehicleAlertsTest {
    private val gson = Gson()

    /**
     * Builds the state JSON with an optional ranked tire issue; a null type leaves rankedIssues
     * empty.
     */
    private fun state(tireIssueType: String?) = gson.fromJson(
        """{"state": {
            "checkControlMessages": [{"type": "TIRE_PRESSURE"}, {"type": "ENGINE_OIL"}, {"type": "BRAKE_PADS"}],
            "requiredServices": [{"status": "OK", "type": "OIL"}, {"status": "PENDING", "type": "BRAKE_FLUID"}],
            "tireState": {"frontLeft": {"status": {"rankedIssues": [${tireIssueType?.let { """{"category": "TIRE", "type": "$it"}""" } ?: ""}]}}}
        }}""",
        VehicleStateApiResponse::class.java,
    )

    private val demands = gson.fromJson(
        """{"bat": [{"type": "ENGINE_OIL", "name": "Starter battery"}],
            "cbs": [{"status": "UNKNOWN", "type": "VEHICLE_CHECK"}, {"status": "PENDING", "type": "BRAKE_FLUID"}],
            "ccm": []}""",
        VehicleDemandsApiResponse::class.java,
    )

    @Test
    fun tirePressureCountsOnlyWithATireIssueAndEngineOilOnlyWhenNamed() {
        // Brake pads and the named battery message count; unnamed engine oil never does.
        assertEquals(CalculatedMessages(3, 1), VehicleAlerts.summarize(state(tireIssueType = "WEAR"), demands))
        // With no tire issue, or with type UNKNOWN, tire pressure drops out and the first count
        // goes from 3 to 2. The second count stays 1 in all three cases.
        assertEquals(CalculatedMessages(2, 1), VehicleAlerts.summarize(state(tireIssueType = null), demands))
        assertEquals(CalculatedMessages(2, 1), VehicleAlerts.summarize(state(tireIssueType = "UNKNOWN"), demands))
    }
}
