/*
 * Produces the render state of a Mini vehicle overview widget by merging app config, vehicle data,
 * vehicle state, a left side-view car bitmap, a widget error message and the toggled flag into one
 * StateFlow. Each combined value goes through buildScreenStateFor, which returns an error state
 * from buildVehicleState or a success state from buildChargingState. The success state is built by
 * the injected helpers and holds composed car images, status icons, mileage texts, route URIs and
 * remote-control shortcuts. Until data arrives, the loading state from buildErrorPlaceholder is
 * the initial value, and reloadUi follows that state and every emitted one.
 * startPeriodicalDataFetchForMiniVehicleOverview drives the refresh cycle and also reloads sibling
 * widget view models, while refreshData only enqueues the background task.
 */
package app.widget.minioverview

import android.graphics.Bitmap
import androidx.compose.runtime.internal.StabilityInferred
import app.climate.ChargingState
import app.climate.ClimateActivityType
import app.climate.DoorState
import app.climate.ElectricChargingState
import app.climate.SecurityState
import app.di.ServiceContainer
import app.image.BaseUseCase
import app.image.WidgetScope
import app.image.launchWith
import app.logging2.WidgetLogger
import app.network.error.WidgetDataSource
import app.network.error.WidgetState
import app.network.error.WidgetStringProvider
import app.vehicle.AppConfigDataModel
import app.vehicle.Brand
import app.vehicle.ConnectionState
import app.vehicle.ModuleType
import app.vehicle.PowertrainType
import app.vehicle.SideViewType
import app.vehicle.VehicleDataModel
import app.vehicle.VehicleStateDataModel
import app.vehicle.WidgetColorDataModel
import app.vehicle.isElectrified
import app.vehicle.overview2.VehicleOverviewMileageData
import app.vehicle.overview2.VehicleOverviewMileageIconAndText
import app.widget10.AnalyticsMapper
import app.widget10.BitmapManager
import app.widget10.DateFormatter
import app.widget10.WidgetTypeProvider
import app.widget10.WidgetImageRenderer
import app.widget10.ImageBridge
import app.widget10.LabelProvider
import app.widget10.RemoteCapabilities
import app.widget10.WidgetGradientRenderer
import app.widget10.WidgetTextFormatter
import app.widget10.WidgetUpdateHandler
import vehicle.mapping.DistanceUnit2
import vehicle.mapping.VolumeUnit
import com.torvatec.native_extension_flutter_plugin.src.model.CropImageType
import com.torvatec.native_extension_flutter_plugin.src.model.MimiVehicleOverviewVehicleImage
import com.torvatec.native_extension_flutter_plugin.src.model.WidgetType
import com.torvatec.native_extension_flutter_plugin.src.service.widget.image.ImageService
import data.cache.AppConfigCache
import data.cache.VehicleDataCache
import data.cache.VehicleStateCache
import data.cache.WidgetErrorCache
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import strings.StringIds
import workscheduler.MiniVehicleOverviewTask

/**
 * The four caches, the image service and the logger are plain constructor parameters, not
 * properties. They are only read while the properties below are initialised, to build the
 * subscriptions and the combined flow.
 */
@StabilityInferred(parameters = 0)
class MiniVehicleOverviewViewModel(
    private val bitmapManager: BitmapManager,
    private val backgroundProvider: WidgetGradientRenderer,
    private val widgetAppErrorProvider: WidgetDataSource,
    private val stringManager: WidgetStringProvider,
    private val vehicleStatusIssueProvider: WidgetTextFormatter,
    private val vehicleStatusDataProvider: ImageBridge,
    private val iconManager: WidgetImageRenderer,
    private val schemeManager: LabelProvider,
    private val dateManager: DateFormatter,
    private val remoteControlManager: RemoteCapabilities,
    private val taldeRixDataProvider: AnalyticsMapper,
    private var widgetRefreshManager: WidgetUpdateHandler,
    private val vehicleStatusUseCase: BaseUseCase<Unit, Unit>,
    private val generalWidgetManager: WidgetTypeProvider,
    private val updateMiniVehicleOverview: MiniVehicleOverviewTask,
    imageService: ImageService,
    widgetLogger: WidgetLogger,
    vehicleDataCache: VehicleDataCache,
    appConfigDataCache: AppConfigCache,
    vehicleStateDataCache: VehicleStateCache,

    widgetErrorMessageCache: WidgetErrorCache,
) : WidgetScope(widgetLogger = widgetLogger) {

    /**
     * Declared before vehicleImageState and combinedScreenState because properties initialise in
     * declaration order. buildErrorPlaceholder runs during initialisation of combinedScreenState
     * and reads these sizes, so moving them below it would give it 0 for both. Every image helper
     * gets them as height first, then width, except scaleBitmap, mergeThreeImages and
     * overlayImages, which take width first.
     */
    private val canvasWidth = 690.0F
    private val canvasHeight = 658.0F

    /**
     * Subscription for the left side view of the Mini brand, tied to this scope; its values arrive
     * as the Bitmap at args[3] of the combine below.
     */
    private val vehicleImageState = imageService.subscribeToCarView(SideViewType.SideViewLeft, Brand.MiniBrand, this)

    /**
     * Uses the vararg combine overload, so the values arrive untyped in an array whose indexes
     * follow the order of the six flows listed. The transform runs again whenever any one of them
     * emits, using the latest value of the others. Reordering the sources means changing the casts
     * as well.
     */
    val combinedScreenState: StateFlow<MiniVehicleOverviewUiState> = combine(
        appConfigDataCache.dataFlow,
        vehicleDataCache.dataFlow,
        vehicleStateDataCache.dataFlow,
        vehicleImageState,
        widgetErrorMessageCache.dataFlow,
        toggled,

    ) { args: Array<Any?> ->
        val appConfig = args[0] as AppConfigDataModel?
        val vehicleData = args[1] as VehicleDataModel?
        val vehicleState = args[2] as VehicleStateDataModel?
        val leftVehicleImage = args[3] as Bitmap?
        val widgetErrorMessage = args[4] as String
        // The casts above sit outside the try, so a value of the wrong type, or a null at args[4],
        // skips the inner fallback and reaches the outer catch operator instead.
        val triggerChange = args[5] as Boolean
        // Exceptions from building the state are turned into a value here. That includes
        // requireNotNull in composeVehicleImage when no car bitmap has arrived yet. The flow
        // therefore keeps running and later emissions can recover.
        try {
            buildScreenStateFor(
                appConfig, vehicleData, vehicleState,
                leftVehicleImage, widgetErrorMessage, triggerChange,
            )
        } catch (e: Exception) {
            // Only the cause and message are logged; the stack trace is not.
            log("MiniVehicleOverviewViewModel buildScreenStateFor failed cause: ${e.cause} message: ${e.message}")
            // The fallback is an error screen with a throwable error. Because the error is not
            // NoGeneralWidgetError, buildVehicleState shows its text rather than the status text.
            buildVehicleState(
                appConfig,
                WidgetState.WidgetStatus.NoWidgetSpecificError,
                WidgetState.WidgetError.ThrowableError,
            )
        }
    }.catch {
        // Reached only for exceptions thrown upstream of the transform's try, such as a cast
        // failure or an error in a source flow. The config is loaded straight from the cache
        // because the combined values are not available here. After this single emission the flow
        // completes, so later cache changes are no longer observed by this collection.
        emit(
            buildVehicleState(
                appConfigDataCache.load(),
                WidgetState.WidgetStatus.NoWidgetSpecificError,
                WidgetState.WidgetError.ThrowableError,
            ),
        )
    }.onCompletion { cause ->
        log("MiniVehicleOverviewViewModel Flow collection completed or cancelled cause: ${cause?.cause} message: ${cause?.message}")
    }.onEach {
        // Runs after catch, so the fallback value emitted there also triggers a widget reload.
        reloadUi()
    }.stateIn(
        scope = this,
        started = SharingStarted.Companion.WhileSubscribed(),
        initialValue = buildErrorPlaceholder().also { reloadUi() },
    )

    /**
     * Returns the cropped left car image as bytes, produced by bitmapManager itself rather than
     * from the subscribed bitmap. The placeholder and error states can therefore show a car before
     * vehicleImageState emits.
     */
    private fun createLeftVehicleImage(): ByteArray? {
        return bitmapManager.createCroppedImage(
            canvasHeight.toInt(),
            canvasWidth.toInt(),
            Brand.MiniBrand,
            CropImageType.VEHICLE_OVER_VIEW_LEFT_VEHICLE_IMAGE_MINI,
            SideViewType.SideViewLeft,
        )
    }

    // Cropping car picture if widget is not charging and overlay with cooling/heating.
    // Composing car picture, cable image and cooling/heating if vehicle is in charging mode.
    private fun composeVehicleImage(
        leftVehicleImage: Bitmap?,
        chargingStatus: Boolean,
        activityTypeCooling: Boolean,
        activityTypeHeatingOrDefrost: Boolean,
        activityTypeVentilationOrUndefined: Boolean,
        activityEta: Long,
    ): ByteArray? {
        // Built first because all three branches below depend on it. A null wave image means no
        // climate overlay, and the non-charging case then falls through to plain scaling.
        val waveImage = createWaveImage(
            activityTypeCooling,
            activityTypeHeatingOrDefrost,
            activityTypeVentilationOrUndefined,
            activityEta,
        )
        // Charging always wins over the wave check: the cable layer is merged even when waveImage
        // is null. All three branches throw IllegalArgumentException when leftVehicleImage is
        // null, and buildScreenStateFor's caller turns that into the throwable error state.
        return if (chargingStatus) {
            bitmapManager.mergeThreeImages(
                bitmapManager.cropBitmap(
                    canvasHeight.toInt(), canvasWidth.toInt(),
                    requireNotNull(leftVehicleImage),
                    CropImageType.VEHICLE_OVER_VIEW_LEFT_VEHICLE_IMAGE_MINI,
                ),
                waveImage,
                bitmapManager.createBrandImage(
                    Brand.MiniBrand, canvasHeight.toInt(), canvasWidth.toInt(),
                    CropImageType.VEHICLE_OVER_VIEW_CABLE_MINI,
                ),
                canvasWidth, canvasHeight,
            )
        } else if (waveImage != null) {
            // Not charging but a climate activity produced a wave image: only the cropped car and
            // the wave are layered.
            bitmapManager.overlayImages(
                bitmapManager.cropBitmap(
                    canvasHeight.toInt(), canvasWidth.toInt(),
                    requireNotNull(leftVehicleImage),
                    CropImageType.VEHICLE_OVER_VIEW_LEFT_VEHICLE_IMAGE_MINI,
                ),
                waveImage, canvasWidth, canvasHeight,
            )
        } else {
            // No charging and no wave image: the full bitmap is only scaled to the canvas size,
            // not cropped.
            bitmapManager.scaleBitmap(requireNotNull(leftVehicleImage), canvasWidth, canvasHeight)
        }
    }

    /**
     * The three flags are nullable so a null driveTrainType from isElectrified can be passed
     * straight in. Comparing with == true treats null like false. Called with no arguments, it
     * returns the plain vehicle route used by the placeholder, error and widget config states.
     */
    private fun buildRouteUri(
        hasErrors: Boolean? = false,
        isCharging: Boolean? = false,
        isPluginHybridOrElectric: Boolean? = false,
    ): String = when {
        // Checked first, so errors override charging. For example, hasErrors = true with
        // isCharging = true still yields the status-page route.
        hasErrors == true -> "${schemeManager.label()}://route/vehicle/shortcut-to-vehicle-status-page"
        // Either an electrified powertrain or a connected charger selects the charging-plan route.
        // buildChargingState passes only one of these two flags per call.
        isPluginHybridOrElectric == true || isCharging == true -> "${schemeManager.label()}://route/vehicle/charging_plan?source=nativeWidget"
        else -> "${schemeManager.label()}://route/vehicle?source=nativeWidget"
    }

    /**
     * Crops whatever getWaveColor returns to the wave crop type at canvas width.
     * composeVehicleImage reads a null result as "no overlay".
     */
    private fun createWaveImage(
        activityTypeCooling: Boolean,
        activityTypeHeatingOrDefrost: Boolean,
        activityTypeVentilationOrUndefined: Boolean,
        activityEta: Long,
    ): ByteArray? = vehicleStatusDataProvider.cropImage(
        getWaveColor(
            activityTypeCooling,
            activityTypeHeatingOrDefrost,
            activityTypeVentilationOrUndefined,
            activityEta,
        ),
        CropImageType.VEHICLE_OVER_VIEW_WAVE_IMAGE_MINI,
        canvasWidth.toInt(),
    )

    /**
     * The climate flags are mutually exclusive, because each one compares the same activity type.
     * The result is also null-checked in buildChargingState and passed on as the last flag of
     * encodeImages.
     */
    private fun getWaveColor(
        activityTypeCooling: Boolean,
        activityTypeHeatingOrDefrost: Boolean,
        activityTypeVentilationOrUndefined: Boolean,
        activityEta: Long,
    ) = vehicleStatusDataProvider.computeImageSize(
        activityTypeCooling,
        activityTypeHeatingOrDefrost,
        activityTypeVentilationOrUndefined,
        Brand.MiniBrand,
        activityEta,
    )

    /**
     * Builds the LoadingState used as the StateFlow's initial value. It holds the brand gradient
     * bar with the 20f value that every background call here uses, the freshly cropped car image
     * and the default route. It needs no vehicle data, so it can run during construction.
     */
    private fun buildErrorPlaceholder(): MiniVehicleOverviewUiState.LoadingState {
        val leftVehicleImage = createLeftVehicleImage()
        // The gradient bar takes no theme colours. Only the success and error states colour their
        // bars from appConfig.
        val bar = backgroundProvider.drawGradientBar(
            canvasHeight, canvasWidth,
            Brand.MiniBrand,
            20f,
        )
        // Called with no arguments, so all three flags default to false and the plain vehicle
        // route is returned.
        val link = buildRouteUri()
        val widgetConfigIvm = MiniVehicleOverviewWidgetConfigState(
            bar,
            leftVehicleImage,
            link,
        )
        // The config is wrapped as LoadingState even though this method's name mentions errors, so
        // callers receive the loading variant.
        return MiniVehicleOverviewUiState.LoadingState(
            widgetConfigIvm,
        )
    }

    // Builds the mileage icons and texts that fit the vehicle's powertrain type
    private fun createChargingInfo(
        chargingStatus: Boolean,
        vehicleData: VehicleDataModel?,
        appConfig: AppConfigDataModel?,
        vehicleState: VehicleStateDataModel?,
    ): VehicleOverviewMileageData {
        // Any missing level simply yields null fields. The presence flags below are derived from
        // those nulls.
        val fuelLevel = vehicleState?.combustionFuelLevel
        val electricChargingState = vehicleState?.electricChargingState

        // Receives five presence flags followed by the raw values they describe, in the same order
        // apart from the two electric fields: liters, percent, fuel range, charge level, electric
        // range. Ranges are passed in kilometres whatever the configured unit; the unit flags are
        // applied by the builders below.
        val missingConfig = taldeRixDataProvider.buildMetrics(
            fuelLevel?.remainingFuelLiters != null,
            fuelLevel?.remainingFuelPercent != null,
            fuelLevel?.range != null,
            electricChargingState?.chargingLevelPercent != null,
            electricChargingState?.range != null,
            fuelLevel?.remainingFuelLiters,
            fuelLevel?.remainingFuelPercent,
            fuelLevel?.range?.kilometers,
            electricChargingState?.range?.kilometers,
            electricChargingState?.chargingLevelPercent,
        )

        // The Long target is narrowed with toInt. It stays null when there is no charging state or
        // no target.
        val chargingTarget = electricChargingState?.chargingTarget?.toInt()
        // The three unit flags are false when the config or vehicle data is missing, so the
        // builders then take their non-litre, non-Atm1, non-kilometre branch.
        val isVolumeLiters = appConfig?.volumeUnitType == VolumeUnit.Liters
        val isAtm1Unit = vehicleData?.telematicsUnitType == ModuleType.Atm1
        val isDistanceKmUnit = appConfig?.distanceUnitType == DistanceUnit2.Kilometers

        // The checks below compare this same value with different constants, so at most one of
        // them is true and the order of the when branches does not change the result.
        val powerTrainType = vehicleData?.driveTrainType
        val isCombustionTrain = powerTrainType == PowertrainType.Hybrid ||
                powerTrainType == PowertrainType.MildHybrid ||
                powerTrainType == PowertrainType.Combustion

        val isPluginHybrid = powerTrainType == PowertrainType.PluginHybrid
        val isElectric = powerTrainType == PowertrainType.Electric
        val isElectricWithRangeExtender = powerTrainType == PowertrainType.ElectricWithRangeExtender

        // Each powertrain family has its own builder on taldeRixDataProvider. Only the combustion
        // family ignores chargingStatus and chargingTarget and uses the volume and telematics
        // flags instead. A null or unlisted powertrain gets a record with all eight fields null.
        return when {
            isCombustionTrain -> taldeRixDataProvider.buildScreenEvent(
                isVolumeLiters,
                isAtm1Unit,
                isDistanceKmUnit,
                missingConfig,
            )

            isElectric -> taldeRixDataProvider.buildOrderEvent(
                chargingStatus,
                isDistanceKmUnit,
                chargingTarget,
                missingConfig,
            )

            isElectricWithRangeExtender -> taldeRixDataProvider.buildPaymentEvent(
                chargingStatus,
                isDistanceKmUnit,
                chargingTarget,
                missingConfig,
            )

            isPluginHybrid -> taldeRixDataProvider.buildCartEvent(
                chargingStatus,
                isDistanceKmUnit,
                chargingTarget,
                missingConfig,
            )

            else -> VehicleOverviewMileageData(null, null, null, null, null, null, null, null)
        }
    }

    /**
     * Picks the icon and headline for the mileage section. chargingStatus here is the
     * charger-connected flag from buildChargingState, not a charging activity.
     */
    private fun buildStatusBadge(
        chargingStatus: Boolean,
        powertrainType: PowertrainType?,
        electricChargingState: ElectricChargingState?,
    ): VehicleOverviewMileageIconAndText {
        return when {
            // The combustion family gets a fixed 24 by 24 font icon and the combustion mileage
            // text, whatever the charging state.
            powertrainType in listOf(PowertrainType.Combustion, PowertrainType.Hybrid, PowertrainType.MildHybrid) -> {
                VehicleOverviewMileageIconAndText(
                    bitmapManager.getFontIcon(
                        24,
                        24,
                        Brand.MiniBrand,
                        "",
                    ),
                    stringManager.getString(StringIds.combustionMileageText),
                )
            }
            // Only fully electric vehicles always go through buildMileageBadge, which shows the
            // charger-not-connected text when chargingStatus is false.
            powertrainType is PowertrainType.Electric -> {
                buildMileageBadge(chargingStatus, electricChargingState)
            }
            // Any other powertrain, including plug-in hybrids and a null type, shows the charging
            // badge only while a charger is connected. Passing true is equivalent to passing
            // chargingStatus in this branch.
            chargingStatus -> {
                buildMileageBadge(true, electricChargingState)
            }
            else -> {
                // For example, a plug-in hybrid with no charger connected lands here and shows the
                // default mileage text.
                VehicleOverviewMileageIconAndText(
                    bitmapManager.getFontIcon(
                        24,
                        24,
                        Brand.MiniBrand,
                        "",
                    ),
                    stringManager.getString(StringIds.defaultMileageText),
                )
            }
        }
    }

    /**
     * Returns a 24f charging icon and a status text. The icon comes from iconManager, and the text
     * is chosen from the connection flag first and then from the reported ChargingState.
     */
    private fun buildMileageBadge(
        chargingStatus: Boolean,
        electricChargingState: ElectricChargingState?,
    ): VehicleOverviewMileageIconAndText {
        // Read once with a safe call, so a null charging state makes this null and the text falls
        // to the else branches.
        val currentChargingStatus = electricChargingState?.chargingStatus
        return VehicleOverviewMileageIconAndText(

            if (electricChargingState != null) {
                // Both the connection visual and the icon id derive from the same state, then are
                // rendered to bytes with the connection flag.
                val connectionVisual = iconManager.canRender(electricChargingState)
                // If rendering returns null, the elvis falls back to the same neutral render used
                // when there is no charging state: flag false and icon id 0.
                iconManager.renderToBytes(
                    chargingStatus,
                    24f,
                    iconManager.render(
                        electricChargingState.chargingStatus,
                        connectionVisual,
                        Brand.MiniBrand,
                    ),
                    Brand.MiniBrand,
                ) ?: iconManager.renderToBytes(
                    false,
                    24f,
                    0,
                    Brand.MiniBrand,
                )
            } else {
                // Without a charging state the icon is the neutral fallback, while the text still
                // depends on chargingStatus.
                iconManager.renderToBytes(
                    false,
                    24f,
                    0,
                    Brand.MiniBrand,
                )
            },

            stringManager.getString(
                when {
                    // Texts for a connected charger: ChargingState is only consulted in this
                    // branch. Without a connection the text is always charger-not-connected,
                    // whatever the state reports.
                    chargingStatus -> when {
                        // Only an active Charging state gets the charging text; a null state
                        // reaches the else branch and shows not-charging.
                        currentChargingStatus == ChargingState.Charging -> StringIds.chargingText
                        currentChargingStatus == ChargingState.WaitingForCharging -> StringIds.waitingForChargingText
                        // Error, NotCharging, Invalid and Initialization all share the
                        // not-charging text.
                        currentChargingStatus == ChargingState.Error ||
                                currentChargingStatus == ChargingState.NotCharging ||
                                currentChargingStatus == ChargingState.Invalid ||
                                currentChargingStatus == ChargingState.Initialization -> StringIds.notChargingText
                        // A vehicle that reports the target as reached gets that text directly,
                        // without comparing the numbers.
                        currentChargingStatus == ChargingState.FinishedTargetReached -> StringIds.chargingTargetReachedText
                        // Full charge can also mean a reached target. The comparison below picks
                        // the text.
                        currentChargingStatus == ChargingState.FinishedFullyCharged -> {
                            // Missing values default to 0, so a level and a target that are both
                            // absent count as equal.
                            val chargingLevel = electricChargingState?.chargingLevelPercent ?: 0L
                            val chargingTarget = electricChargingState?.chargingTarget ?: 0L
                            // For example, level 80 and target 80 give the target-reached text.
                            // Level 100 and target 100 give fully charged, because a target of 100
                            // is excluded. Level 100 with target 80 also gives fully charged.
                            if (chargingTarget != 100L && chargingLevel == chargingTarget) {
                                StringIds.chargingTargetReachedText
                            } else {
                                StringIds.fullyChargedText
                            }
                        }
                        else -> StringIds.notChargingText
                    }
                    else -> StringIds.chargerNotConnectedText
                },
            ),
        )
    }

    /**
     * Builds the ErrorState: an error text, a plain 20f background and a config with the
     * theme-coloured segmented bar, a freshly cropped car image and the default route. appConfig
     * may be null, and then both colours passed to the bar are null.
     */
    private fun buildVehicleState(
        appConfig: AppConfigDataModel?,
        lscStatus: WidgetState.WidgetStatus,
        widgetAppError: WidgetState.WidgetError,
    ): MiniVehicleOverviewUiState.ErrorState = MiniVehicleOverviewUiState.ErrorState(
        stringManager.getWidgetErrorText(
            if (widgetAppError != WidgetState.WidgetError.NoGeneralWidgetError) {
                // A general widget error takes precedence. The specific status text is shown only
                // when there is no general error.
                widgetAppError
            } else {
                // Reached from buildScreenStateFor with the combined status, never with
                // NoWidgetSpecificError there, because that case builds the success state instead.
                lscStatus
            },
            Brand.MiniBrand,
        ),
        backgroundProvider.drawSolidBackground(
            canvasHeight, canvasWidth, 20f,
        ),
        MiniVehicleOverviewWidgetConfigState(
            backgroundProvider.drawSegmentedBar(
                WidgetColorDataModel(
                    appConfig?.vehicleThemeType?.persistentAccent,
                    appConfig?.vehicleThemeType?.gradientColor,
                ),
                canvasHeight, canvasWidth, Brand.MiniBrand, 20f,
            ),
            createLeftVehicleImage(),
            buildRouteUri(),
        ),
    )

    /**
     * Builds the SuccessState from the vehicle state. It counts issues, derives the climate and
     * charger flags, then fills the vehicle, mileage and remote-control sections. Every input may
     * be null, and null fields fall back to false, 0 or empty values. lscStatus decides whether
     * the status parts are shown at all.
     */
    private fun buildChargingState(
        vehicleState: VehicleStateDataModel?,
        vehicleData: VehicleDataModel?,
        appConfig: AppConfigDataModel?,
        leftVehicleImage: Bitmap?,
        lscStatus: WidgetState.WidgetStatus,
    ): MiniVehicleOverviewUiState.SuccessState {
        // Locked and Secured both count as secured; any other state, or a null doors state, gives
        // false.
        val securityState =
            vehicleState?.doorsState?.combinedSecurityState == SecurityState.Locked || vehicleState?.doorsState?.combinedSecurityState == SecurityState.Secured

        // Missing counts default to 0 and a missing RSU flag to false, so absent data adds nothing
        // to the issue sum.
        val numberOfCheckControlMessages = vehicleState?.numberOfCheckControlMessages ?: 0L
        val numberOfRequiredServices = vehicleState?.numberOfRequiredServices ?: 0L
        val numberOfRecallMessages = vehicleState?.numberOfRecallMessages ?: 0L
        val isRsuAvailable = vehicleState?.isRsuAvailable ?: false
        // errorsSum covers service-type issues, and statusIssuesSum below covers openings and
        // alarm flags. Both are combined later to decide hasServiceErrors.
        val errorsSum = vehicleStatusIssueProvider.sumValues(
            numberOfCheckControlMessages,
            numberOfRequiredServices,
            numberOfRecallMessages,
            isRsuAvailable,
        )

        // The five flags collected here feed both the issue count and the status text passed to
        // encodeImages, so the count and the text stay based on the same values.
        val lockState = vehicleStatusIssueProvider.getFlagsFromBits(vehicleState?.doorsState)
        val carAlarmState = vehicleStatusIssueProvider.getFlagsFromStatus(vehicleState?.windowsState)
        val roofState = vehicleStatusIssueProvider.getStatusCode(vehicleState?.roofState)
        val isHoodOpen = vehicleState?.doorsState?.hood == DoorState.Open
        val isTrunkOpen = vehicleState?.doorsState?.trunk == DoorState.Open
        // Counts the set flags among the lock, alarm and roof results and the open hood and trunk.
        val statusIssuesSum = vehicleStatusIssueProvider.countFlagBits(
            lockState,
            carAlarmState,
            roofState,
            isHoodOpen,
            isTrunkOpen,
        )

        val electricChargingState = vehicleState?.electricChargingState
        // The battery icon is computed even when the status icons are not shown; it is only used
        // inside encodeImages.
        val batteryIcon = iconManager.render(
            electricChargingState?.chargingStatus,
            iconManager.canRender(
                electricChargingState,
            ), Brand.MiniBrand,
        )

        // Climate flags feed both the wave image and the last encodeImages flag. A null climate
        // state makes all three false and sets the remaining minutes to 0.
        val activityTypeCooling = vehicleState?.climateControlState?.climateControlActivityType == ClimateActivityType.Cooling
        val activityTypeHeatingOrDefrost = vehicleState?.climateControlState?.climateControlActivityType == ClimateActivityType.Heating || vehicleState?.climateControlState?.climateControlActivityType == ClimateActivityType.Defrost
        val activityTypeVentilationOrUndefined = vehicleState?.climateControlState?.climateControlActivityType == ClimateActivityType.Ventilation || vehicleState?.climateControlState?.climateControlActivityType == ClimateActivityType.Undefined
        val activityEta = vehicleState?.climateControlState?.remainingMinutes ?: 0L

        // "Charging" below means a charger is connected, not that energy is flowing. A missing
        // charging state counts as not connected.
        val isCharging = electricChargingState?.isChargerConnected ?: false
        // Demo and predelivery only affect the status text shown when there are no issues.
        val isEnableDemoState = vehicleData?.vehicleType == ConnectionState.Demo
        val isEnablePredeliveryState = vehicleData?.vehicleType == ConnectionState.Predelivery
        val cropModeSetting = vehicleStatusDataProvider.getImageUri(
            vehicleState?.securityOverviewMode,
        )
        // The vehicle section shows status icons only when the LSC status has no specific error.
        // This can differ from the combined status checked in buildScreenStateFor.
        val vehicleStatusState = lscStatus == WidgetState.WidgetStatus.NoWidgetSpecificError
        // For example, errorsSum 2 and statusIssuesSum 0 give a sum of 2, so hasServiceErrors is
        // true. With an LSC error it stays false regardless of counts.
        val hasServiceErrors = vehicleStatusState && errorsSum + statusIssuesSum != 0L

        // Both colours are null without a config; drawSegmentedBar receives them unchanged.
        val primaryColor = appConfig?.vehicleThemeType?.persistentAccent
        val accentColor = appConfig?.vehicleThemeType?.gradientColor
        // The car image parameter is left at its default here. The composed car image goes into
        // the vehicle state instead, and the config only carries the bar and the default route.
        val widgetConfig = MiniVehicleOverviewWidgetConfigState(
            backgroundProvider.drawSegmentedBar(
                WidgetColorDataModel(primaryColor, accentColor),
                canvasHeight, canvasWidth, Brand.MiniBrand, 20f,
            ),
            deepLink = buildRouteUri(),
        )
        // Both the badge and the mileage data receive the charger-connected flag as their charging
        // input.
        val statusBadge = buildStatusBadge(
            isCharging,
            vehicleData?.driveTrainType,
            electricChargingState,
        )
        val mileageInfo = createChargingInfo(
            isCharging,
            vehicleData,
            appConfig,
            vehicleState,
        )
        // Arguments are positional and must follow the state classes' parameter order exactly.
        // Several of them are adjacent Booleans that would still compile if swapped.
        return MiniVehicleOverviewUiState.SuccessState(
            widgetConfig,
            MiniVehicleOverviewVehicleState(
                vehicleStatusState,
                vehicleData?.modelName ?: "",
                buildString {
                    // Both formatters receive the same timestamp, possibly null, and the date and
                    // the relative form are joined by a single space.
                    append(dateManager.formatDate(vehicleState?.lastUpdatedAt))
                    append(' ')
                    append(dateManager.formatRelativeDate(vehicleState?.lastUpdatedAt))
                },
                if (vehicleStatusState) {
                    // The icon list is only built when the LSC status is clean. Its last argument
                    // is true when no wave colour exists, meaning no climate activity.
                    vehicleStatusDataProvider.encodeImages(
                        20,
                        18,
                        Brand.MiniBrand,
                        securityState,
                        cropModeSetting,
                        errorsSum,
                        batteryIcon,
                        statusIssuesSum,
                        vehicleStatusIssueProvider.buildStatusText(
                            lockState, carAlarmState, roofState, isHoodOpen, isTrunkOpen,
                        ),
                        false,
                        getWaveColor(
                            activityTypeCooling, activityTypeHeatingOrDefrost,
                            activityTypeVentilationOrUndefined, activityEta,
                        ) == null,
                    )
                } else {
                    // A non-clean status yields an empty icon list, not null.
                    arrayListOf()
                },
                when {
                    // Precedence: a stale status shows the not-updated text, then the issue-count
                    // text, and otherwise a text chosen by the demo and predelivery flags.
                    !vehicleStatusState -> stringManager.getString(StringIds.vehicleStatusNotUpdatedText)
                    hasServiceErrors -> vehicleStatusIssueProvider.formatCountText(
                        errorsSum, statusIssuesSum,
                    )
                    else -> vehicleStatusDataProvider.getCropSettingKey(
                        isEnableDemoState, isEnablePredeliveryState,
                    )
                },
                hasServiceErrors,
                !vehicleStatusState,
                isCharging,
                composeVehicleImage(
                    leftVehicleImage, isCharging,
                    activityTypeCooling, activityTypeHeatingOrDefrost, activityTypeVentilationOrUndefined,
                    activityEta,
                ),
                when {
                    // The charging image is chosen only when the status is clean and a charger is
                    // connected; every other case uses NOT_CHARGING.
                    !vehicleStatusState -> MimiVehicleOverviewVehicleImage.NOT_CHARGING
                    isCharging -> MimiVehicleOverviewVehicleImage.CHARGING
                    else -> MimiVehicleOverviewVehicleImage.NOT_CHARGING
                },
                buildRouteUri(
                    hasErrors = hasServiceErrors,
                    isCharging = isCharging,
                ),
            ),
            MiniVehicleOverviewMileageState(
                vehicleStatusState,
                isCharging,
                statusBadge.icon,
                statusBadge.text,
                mileageInfo.wavyLine,
                mileageInfo.remainingVolume,
                mileageInfo.remainingVolumeUnit,
                mileageInfo.backslash,
                mileageInfo.taldeRix,
                mileageInfo.taldeRixUnit,
                buildRouteUri(
                    isPluginHybridOrElectric = vehicleData?.driveTrainType?.isElectrified(),
                ),
            ),
            MiniVehicleOverviewControlState(
                stringManager.getString(StringIds.remoteControlsTitle),
                remoteControlManager.filterSecondary(
                    vehicleData?.remoteServiceCapability,
                ).map { option ->
                    bitmapManager.getFontIcon(
                        24, 24, Brand.MiniBrand,
                        remoteControlManager.iconCodeFor(option),
                    ) to
                            remoteControlManager.buildRouteUrl(
                                schemeManager.label(),
                                option,
                            )
                }.toMap(LinkedHashMap()),
            ),
        )
    }

    /**
     * Decides between the error and success screens using three results from
     * widgetAppErrorProvider, evaluated in the order shown. A general widget error always wins.
     * Next, a combined status other than NoWidgetSpecificError shows that status. Only a fully
     * clean result builds the success state, and the separate LSC status is passed on.
     */
    private fun buildScreenStateFor(
        appConfig: AppConfigDataModel?,
        vehicleData: VehicleDataModel?,
        vehicleState: VehicleStateDataModel?,
        leftVehicleImage: Bitmap?,
        widgetErrorMessage: String,
        triggerChange: Boolean,
    ): MiniVehicleOverviewUiState {
        // The LSC status is kept apart from the combined status. The success screen can still show
        // "not updated" when only this one reports an issue.
        val lscStatus = widgetAppErrorProvider.getLscStatus(vehicleData, vehicleState)
        val widgetAppStatus = widgetAppErrorProvider.getCombinedState(
            vehicleData,
            vehicleState,
        )
        // The error message string from the cache takes part in detecting a general error,
        // together with the vehicle data.
        val widgetAppError = widgetAppErrorProvider.getWidgetError(
            vehicleData,
            widgetErrorMessage,
        )
        // An error state built here always has the general error as its text source.
        return if (widgetAppError != WidgetState.WidgetError.NoGeneralWidgetError) {
            buildVehicleState(
                appConfig, widgetAppStatus,
                widgetAppError,
            )
        } else {
            // In this branch the general error is NoGeneralWidgetError, so buildVehicleState below
            // falls back to showing widgetAppStatus.
            if (widgetAppStatus == WidgetState.WidgetStatus.NoWidgetSpecificError) {
                buildChargingState(
                    vehicleState, vehicleData, appConfig, leftVehicleImage,
                    lscStatus,
                )
            } else {
                buildVehicleState(
                    appConfig, widgetAppStatus,
                    widgetAppError,
                )
            }
        }
    }

    /**
     * Collects the vehicle status use case in this scope and runs the block below on each
     * emission. Failures are only logged through the launchWith handler, so the widget keeps its
     * last state.
     */
    fun startPeriodicalDataFetchForMiniVehicleOverview() {
        vehicleStatusUseCase.execute(
            Unit,
        ).onEach {
            // Toggling before reloading feeds a new value into the toggled source of the combined
            // flow, so the state is rebuilt as well as redrawn.
            toggle()
            reloadUi()
            // Other Mini widgets are refreshed from the same fetch, but only the types currently
            // in use. Their view models are reached through the global ServiceContainer.manager,
            // and for them reloadUi runs before toggle.
            generalWidgetManager.getWidgetTypes().let { it ->
                if (it.contains(WidgetType.TaldeRix)) {
                    ServiceContainer.manager.miniTaldeRixViewModel.reloadUi()
                    ServiceContainer.manager.miniTaldeRixViewModel.toggle()
                }
                if (it.contains(WidgetType.VehicleStatus)) {
                    ServiceContainer.manager.miniVehicleStatusViewModel.reloadUi()
                    ServiceContainer.manager.miniVehicleStatusViewModel.toggle()
                }
            }
        }.launchWith(this) { throwable ->
            log(
                "MiniVehicleOverviewViewModel startPeriodicalDataFetchForMiniVehicleStatus error message: ${throwable.message} cause: ${throwable.cause}",
            )
        }
    }

    /**
     * Each call launches its own coroutine, so calls from onEach, the initial value and the
     * periodic fetch can overlap.
     */
    override fun reloadUi() {
        launch {
            // The qualified this is needed because inside launch a plain this would be the
            // coroutine scope, not this view model.
            widgetRefreshManager.handleChargingUpdate(this@MiniVehicleOverviewViewModel)
        }
    }

    /**
     * Only schedules the update task through enqueueWork; it does not touch the flows or the UI.
     */
    fun refreshData() {
        updateMiniVehicleOverview.enqueueWork()
    }
}
