/*
 * Turns a started recording, plus the vehicle's credentials and announced recorder service, into
 * an observable recording state, and feeds messages from an SME chat into that recording.
 * startRecording and stopRecording only swap the current recording. The setter pushes that
 * recording into stateFlow, and state combines it with the connector's credentials and feature
 * services. It then switches to the recording's own state flow, and each Ready emission runs
 * createRecordingState, which opens a chat when both credentials and a matching service exist and
 * otherwise closes any previous chat. When the chat completes or fails, the recording it was
 * feeding is closed.
 */
package cytato

import app.exchange.SimpleExchangeMessage
import app.quarozo.AccessCredentials
import app.quarozo.FeatureService
import app.quarozo.VehicleConnector
import carconnection2.CarConnectionEvo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import timber.log.Timber

class AppRecordingSmeProvider(
    private val storage: RecordingFileStore,
    private val smeManager: SmeManager,
    private val appRecordingFactory: AppRecordingFactory = AppRecordingFactory(),
    private val dateProvider: DateProvider = DateProvider(),
    coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
    carConnectionEvo: VehicleConnector = CarConnectionEvo.getInstance()
) {
    private val messageParser = MessageParser()
    private val lock = Any()

    /**
     * The field is read and written under lock, but the lock does not cover the flow update in the
     * setter.
     */
    private var currentRecording: CytaTo? = null
        get() = synchronized(lock) {
            field
        }
        set(value) {
            synchronized(lock) {
                field = value
            }
            // Publishing here is what drives state, because state never reads the field directly.
            stateFlow.value = value
        }

    private val stateFlow: MutableStateFlow<CytaTo?> = MutableStateFlow(null)
    /**
     * combine re-emits whenever any input changes, and flatMapLatest then drops the collection of
     * the previous recording's state. Idle or Closed maps to Stopped, as does having no recording.
     * WhileSubscribed means upstream, and so chat start-up, only runs while state has a
     * subscriber.
     */
    val state: StateFlow<AppRecordingState> = combine(
        stateFlow,
        carConnectionEvo.observeCredentials().distinctUntilChanged(),
        // The app recorder service announced by the vehicle, if any
        carConnectionEvo.observeFeatureServices().map {
            // Both name and type must match exactly. With no match the value is null, so
            // startSmeChat closes the chat instead of opening one.
            it.firstOrNull {
                it.name == "cytato_ipnext" && it.type == "_driverecorder._tcp"
            }
        }.distinctUntilChanged()
    ) { recording, credentials, featureService ->
        Triple(recording, credentials, featureService)
    }.flatMapLatest { (recording, credentials, featureService) ->
        recording?.state?.map {
            when (it) {
                is RecordingResult2.Ready -> createRecordingState(recording, credentials, featureService)
                else -> AppRecordingState.Stopped
            }
        } ?: flowOf(AppRecordingState.Stopped)
    }.onEach {
        Timber.d("EVO: AppRecordingStateUpdate:$it")
    }.stateIn(coroutineScope, SharingStarted.WhileSubscribed(), AppRecordingState.Stopped)

    val frames: RecordingSizeResult
        get() {
            // The property is copied into a local once, so the null check and computeSize use the
            // same instance even if stopRecording runs concurrently.
            val currentRecording = this.currentRecording
            return if (currentRecording != null) {
                RecordingSizeResult(
                    currentRecording.computeSize().sizes.values.toList()
                )
            } else {
                RecordingSizeResult(
                    emptyList()
                )
            }
        }

    private fun createRecordingState(
        appRecording: CytaTo,
        credentials: AccessCredentials?,
        featureService: FeatureService?
    ): AppRecordingState {
        // The listener is null when credentials or the feature service are missing.
        val smeListener: SmeListener? = startSmeChat(appRecording, credentials, featureService)
        return AppRecordingState.Recording(
            appRecording,
            smeListener
        )
    }

    private fun startSmeChat(
        appRecording: CytaTo,
        credentials: AccessCredentials?,
        featureService: FeatureService?
    ): SmeListener? {
        // The caption is built from the toString of all three values and is used only in logs.
        val chatName = "SME chat for: $appRecording, $credentials, $featureService"
        // A connection needs both values. Otherwise whatever chat SmeManager still holds is
        // closed, and a failure there is only logged, so the state can still be built with a null
        // listener.
        return if (featureService != null && credentials != null) {
            val smeListener = SmeListener(smeManager)
            smeListener.start(
                address = featureService.address,
                port = featureService.port,
                accessCredentials = credentials,
                onMessage = { handleMessage(appRecording, chatName, it) },
                onCompleted = { onChatFinished(appRecording, chatName) },
                onError = { onChatFailed(chatName, appRecording, it) }
            )
            Timber.d("EVO: Started $chatName")
            smeListener
        } else {
            try {
                smeManager.closePreviousChat()
                Timber.d("EVO: Closed $chatName")
            } catch (e: Exception) {
                Timber.w("EVO: Unable to close $chatName, error: $e")
            }
            null
        }
    }

    private fun handleMessage(
        appRecording: CytaTo,
        smeChatCaption: String,
        message: SimpleExchangeMessage
    ) {
        val appRecordingData = messageParser.parseMessage(message)
        // Messages whose subject the parser does not recognise are logged and dropped without
        // failing the chat.
        if (appRecordingData != null) {
            appRecording.addData(appRecordingData)
        } else {
            Timber.w("EVO: $smeChatCaption received unknown message: $message")
        }
    }

    /**
     * Completion and failure both close the recording; only failure is logged as an error.
     */
    private fun onChatFinished(
        appRecording: CytaTo,
        smeChatCaption: String
    ) {
        appRecording.close()
        Timber.d("EVO: $smeChatCaption finished")
    }

    private fun onChatFailed(
        smeChatCaption: String,
        appRecording: CytaTo,
        it: Throwable
    ) {
        Timber.e("EVO: $smeChatCaption failed, error: $it")
        appRecording.close()
    }

    fun startRecording() {
        // The new recording is stamped with the current time and writes through the shared
        // storage.
        val appRecording: CytaTo = appRecordingFactory.create(
            at = dateProvider.now(),
            storage = storage
        )
        Timber.d("EVO: startRecording() -> $appRecording")
        this.currentRecording = appRecording
    }

    fun stopRecording() {
        Timber.d("EVO: stopRecording()")
        // Setting null makes state fall back to Stopped through flowOf.
        this.currentRecording = null
    }

    sealed class AppRecordingState {
        object Stopped : AppRecordingState()
        /**
         * smeListener is null when no chat could be started for this recording.
         */
        data class Recording(val appRecording: CytaTo, val smeListener: SmeListener?) :
            AppRecordingState()
    }
}
