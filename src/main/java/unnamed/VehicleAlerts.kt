/*
 * Counts a vehicle's alerts from two API responses: its current state and its demands. summarize
 * merges required services, check control messages and per-wheel tire issues from both sources
 * before any counting. It then hands them to the counting functions, which return Long counts
 * wrapped in CalculatedMessages. The tire merge must come first, because tire pressure messages
 * are judged against the merged tire issues.
 */
package unnamed

import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.CheckControlMessagesApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.CheckControlMessagesTypeApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.RequiredServiceStatusApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.RequiredServicesApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleDemandsApiResponse
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleStateApiResponse
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleTireApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleTireStatusApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleTireStatusIssueCategoryApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleTireStatusIssueTypeApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleTiresApi

fun summarize(
    currentState: VehicleStateApiResponse,
    demands: VehicleDemandsApiResponse
): CalculatedMessages {
    // The set union keeps entries that compare equal only once, so a service reported in both
    // sources is counted once. A null state adds an empty set.
    val requiredServices = currentState.state?.requiredServices
        ?.toSet()
        .orEmpty() + demands.cbs.toSet() + demands.ccm.toSet()

    // Battery demands join the check control messages under the same union rule.
    val checkControlMessages = currentState.state?.checkControlMessages?.toSet()
        .orEmpty() + demands.bat.toSet()

    val tireStateFromCurrentState = currentState.state?.tireState
    val tiresDemands = demands.tire
    val mergedTireState = mergeTires(tireStateFromCurrentState, tiresDemands)

    val summary = countCheckControlMessages(
        checkControlMessagesList = checkControlMessages.toList(),
        tiresState = mergedTireState
    )

    val requiredServicesCount = countRequiredServices(requiredServices.toList())
    return CalculatedMessages(summary, requiredServicesCount)
}

/**
 * Engine oil messages are never counted. Tire pressure messages are counted only when
 * the tires report a tire defect, tire wear or a check control issue. All other
 * messages are counted.
 */
private fun isCountedCheckControl(
    checkControlMessages: CheckControlMessagesApi,
    tiresState: VehicleTiresApi?
): Boolean {
    return when {
        checkControlMessages.type == CheckControlMessagesTypeApi.ENGINE_OIL -> false
        // Only a nonzero sum matters. For example, a single front-left issue of category TIRE and
        // type WEAR gives 0 + 1 = 1, so the message is counted.
        checkControlMessages.type == CheckControlMessagesTypeApi.TIRE_PRESSURE -> {
            if (tiresState == null) return false
            listOf(
                tiresState.frontLeft,
                tiresState.frontRight,
                tiresState.rearRight,
                tiresState.rearLeft,
            )
                .filter { it?.status?.rankedIssues?.isNotEmpty() == true }
                .flatMap { it!!.status!!.rankedIssues!! }
                .let { issues ->
                    issues.count { issue -> ((issue.category == VehicleTireStatusIssueCategoryApi.TIRE) && (issue.type == VehicleTireStatusIssueTypeApi.DEFECT)) || (issue.category == VehicleTireStatusIssueCategoryApi.CHECK_CONTROL_MESSAGE) } +
                        issues.count { issue -> (issue.category == VehicleTireStatusIssueCategoryApi.TIRE) && (issue.type == VehicleTireStatusIssueTypeApi.WEAR) }
                }
                .let { countOfIssues -> countOfIssues != 0 }
        }
        else -> true
    }
}

fun countCheckControlMessages(
    checkControlMessagesList: List<CheckControlMessagesApi>?,
    tiresState: VehicleTiresApi?
): Long {
    // A message with a non-null name is always counted, whatever its type. Only unnamed messages
    // go through the engine oil and tire pressure rules. A null list gives 0.
    return checkControlMessagesList?.filter {
        it.name != null || isCountedCheckControl(it, tiresState)
    }?.count()?.toLong() ?: 0L
}

/**
 * All four wheels are always built, even when both inputs are null, so every wheel has a non-null
 * status.
 */
private fun mergeTires(
    tireStateFromCurrentState: VehicleTiresApi?,
    tiresDemands: VehicleTiresApi?
): VehicleTiresApi = VehicleTiresApi(
    frontLeft = VehicleTireApi(mergeTireStatus(tireStateFromCurrentState?.frontLeft, tiresDemands?.frontLeft)),
    frontRight = VehicleTireApi(
        mergeTireStatus(
            tireStateFromCurrentState?.frontRight,
            tiresDemands?.frontRight
        )
    ),
    rearLeft = VehicleTireApi(mergeTireStatus(tireStateFromCurrentState?.rearLeft, tiresDemands?.rearLeft)),
    rearRight = VehicleTireApi(mergeTireStatus(tireStateFromCurrentState?.rearRight, tiresDemands?.rearRight)),
)

private fun mergeTireStatus(
    tireState: VehicleTireApi?,
    tireDemand: VehicleTireApi?
): VehicleTireStatusApi {
    val rankedIssuesFromStateFL = tireState?.status?.rankedIssues ?: emptyList()
    val rankedIssuesFromDemands = tireDemand?.status?.rankedIssues ?: emptyList()
    // State issues come first, then demand issues. Duplicates are kept, which does not change the
    // tire pressure result because that rule only tests for a nonzero count.
    return VehicleTireStatusApi(rankedIssues = rankedIssuesFromStateFL + rankedIssuesFromDemands)
}

fun countRequiredServices(requiredServicesList: List<RequiredServicesApi>?): Long {
    // A service counts when its status is neither OK nor UNKNOWN. A null list gives 0.
    return requiredServicesList
        ?.filter { it.status != RequiredServiceStatusApi.OK && it.status != RequiredServiceStatusApi.UNKNOWN }
        ?.count()
        ?.toLong() ?: 0L
}

/** The name under which the vehicle status use cases call [summarize]. */
object VehicleAlerts {
    /**
     * The package-qualified name points the call at the top-level summarize rather than at this
     * member.
     */
    fun summarize(currentState: VehicleStateApiResponse, demands: VehicleDemandsApiResponse): CalculatedMessages =
        unnamed.summarize(currentState, demands)
}
