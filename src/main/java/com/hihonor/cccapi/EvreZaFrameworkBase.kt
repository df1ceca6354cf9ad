/*
 * Forwards digital-key, sharing and remote-action requests to a service reached through a binder
 * from SeRemote, and turns the results into callbacks. Each request reads mCccEvreZaService, which
 * resolves the binder again on every access. The service call then runs inside runWithCallback: a
 * caller on the main thread is moved onto an IO coroutine, while a caller on any other thread runs
 * inline. Results and exceptions reach the caller's EvreZaCallback through CallbackWrapper, and a
 * missing binder makes a call yield null rather than fail. Register methods wrap the caller's
 * listeners in binder stubs that forward events, and their errors are only logged.
 */
package com.hihonor.cccapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import com.hihonor.baseapi.DkLog
import com.hihonor.baseapi.SeRemote
import com.hihonor.baseapi.checkAppInstalled
import com.hihonor.baseapi.isWalletNfcOn
import com.hihonor.cccapi.exception.FrameworkUnavailableException
import com.hihonor.cccapi.exception.UnspecifiedErrorException
import common.CallbackWrapper
import common.DigitalKeyEventCallback2
import common.DigitalKeyRkeEventCallback
import common.SharingEventCallback
import common.createException
import common.tag
import renlaVan.parcel.SharingSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Operations taking a EvreZaCallback report through runWithCallback. The register, unregister
 * and show methods run on the calling thread and return nothing.
 */
open class EvreZaFrameworkBase(private val mContext: Context) {

    // 每次访问时通过 SeRemote 获取服务
    private val mCccEvreZaService: CccEvreZaApi?
        get() = runBlocking {
            // Runs on whatever thread reads the property and blocks it until the suspend lookup
            // finishes. A null adapter throws FrameworkUnavailableException, which runWithCallback
            // passes to onError and the register and unregister methods catch and log.
            val adapter = SeRemote.getAdapter(mContext) ?: throw FrameworkUnavailableException()
            // A null binder makes the whole getter return null, so every mCccEvreZaService?.call
            // below evaluates to null instead of throwing.
            adapter.binder()?.let {
                // 优先使用同进程的本地接口，否则通过代理访问远程服务
                val localInterface = it.queryLocalInterface("com.hihonor.cccapi.ICccEvreZaApi")
                // queryLocalInterface returns the implementation object only when the service
                // lives in this process; otherwise the AIDL proxy marshals each call across the
                // binder.
                if (localInterface is CccEvreZaApi) localInterface else CccEvreZaApi.Stub.Proxy(it)
            }
        }

    // 通用执行器，用于统一处理线程和回调
    open fun <T> runWithCallback(
        callback: EvreZaCallback<T>,
        block: () -> T?
    ) {
        val wrapper = CallbackWrapper(callback)
        // From the main looper, the block runs on a new IO coroutine and this method returns
        // before the callback fires. From any other thread, including one with no looper where
        // myLooper() is null, both the block and the callback finish before this returns. Each
        // call builds its own scope with a SupervisorJob and keeps no handle to it, so the work
        // cannot be cancelled from here.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 如果在主线程，启动协程在子线程执行
            CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
                // runCatching catches every Throwable from the block, prints its stack trace and
                // routes it to onError. A successful result goes to onResult through an unchecked
                // cast, and that result may be null when the binder is absent.
                runCatching { block() }
                    .onFailure { it.printStackTrace();wrapper.onError(it) }
                    .onSuccess { wrapper.onResult(it as T) }
            }
        } else {
            // 如果已经在子线程，直接同步执行
            runCatching { block() }
                .onFailure { it.printStackTrace();wrapper.onError(it) }
                .onSuccess { wrapper.onResult(it as T) }
        }
    }

    /**
     * As in the other one-line operations, the service's return value, or null, becomes the
     * callback result. Exceptions reach onError as thrown, not rebuilt by createException as in
     * the logged methods.
     */
    fun cancelSharingSession(
        sessionId: String,
        callback: EvreZaCallback<Unit>
    ) = runWithCallback(callback) {
        mCccEvreZaService?.cancelSharingSession(sessionId)
    }

    /**
     * The exclude and include id arrays and the prohibition flag go to the service unchanged;
     * nothing on this side checks them.
     */
    fun changeRkeStatusSubscription(
        evreZaId: String,
        excludeIds: IntArray,
        includeIds: IntArray,
        prohibition: Boolean,
        callback: EvreZaCallback<Unit>
    ) = runWithCallback(callback) {
        mCccEvreZaService?.changeRkeStatusSubscription(
            evreZaId,
            excludeIds,
            includeIds,
            prohibition
        )
    }

    fun confirmEvreZaSharing(
        sessionId: String,
        callback: EvreZaCallback<Unit>
    ) = runWithCallback(callback) {
        mCccEvreZaService?.confirmEvreZaSharing(sessionId)
    }

    /**
     * actionData may be null and is forwarded as is. The sequence number is not checked or tracked
     * between calls here.
     */
    fun continueRkeAction(
        evreZaId: String,
        actionIdentifier: Int,
        sequenceNumber: Int,
        actionData: ByteArray?,
        callback: EvreZaCallback<Unit>
    ) = runWithCallback(callback) {
        mCccEvreZaService?.continueRkeAction(
            evreZaId,
            actionIdentifier,
            sequenceNumber,
            actionData
        )
    }

    @Keep
    fun createEvreZa(
        pairingPassword: String,
        friendlyName: String,
        vehicleBrandIdentifier: String,
        vehicleWirelessCapabilities: Set<Int>,
        nfcPlacementGraphicsIdentifier: String,
        callback: EvreZaCallback<EvreZaData>
    ) {
        // Logged on the caller's thread before any work is dispatched, so it appears even when the
        // service lookup later fails.
        DkLog.i(tag(), "==========>createDigitalKey")
        runWithCallback(callback) {
            // Translates the capability constants into transport names and drops values outside
            // 0..2. For example, setOf(2, 0, 7) yields ["UWB", "NFC"] in the set's iteration
            // order, and an empty or all-unknown set sends an empty list.
            val transports = vehicleWirelessCapabilities.mapNotNull {
                when (it) {
                    DIGITAL_KEY_WIRELESS_CAPABILITY_NFC -> "NFC"
                    DIGITAL_KEY_WIRELESS_CAPABILITY_BLE -> "BLE"
                    DIGITAL_KEY_WIRELESS_CAPABILITY_UWB -> "UWB"
                    else -> null
                }
            }
            // Any exception from the lookup or the call is logged and replaced by the exception
            // createException builds from its message alone, so the original type and stack trace
            // do not reach the callback.
            return@runWithCallback try {
                mCccEvreZaService?.createEvreZa(
                    pairingPassword,
                    friendlyName,
                    vehicleBrandIdentifier,
                    nfcPlacementGraphicsIdentifier,
                    transports
                ).also {
                    // Only the last four characters of the id are logged; with a null result, both
                    // values print as null.
                    DkLog.i(tag(), "==========>createEvreZa: ****${it?.evreZaId?.takeLast(4)}, status: ${it?.pairingStatus}")
                }
            } catch (e: Exception) {
                DkLog.e(tag(), "createEvreZa exception: ${e.message}")
                throw createException(e.message)
            }
        }
    }

    @Keep
    fun getEvreZa(
        evreZaId: String,
        callback: EvreZaCallback<EvreZaData>
    ) {
        // The id is masked the same way before the call, leaving only its last four characters
        // visible.
        DkLog.i(tag(), "==========>getEvreZa: ****${evreZaId.takeLast(4)}")
        runWithCallback(callback) {
            return@runWithCallback try {
                mCccEvreZaService?.getEvreZa(evreZaId).also {
                    DkLog.i(tag(), "==========>getEvreZa: ****${it?.evreZaId?.takeLast(4)}")
                }
            } catch (e: Exception) {
                DkLog.e(tag(), "getEvreZa exception: ${e.message}")
                throw createException(e.message)
            }
        }
    }

    fun getSharingSession(
        sessionId: String,
        callback: EvreZaCallback<SharingSession>
    ) = runWithCallback(callback) {
        mCccEvreZaService?.getSharingSession(sessionId)
    }

    /**
     * arbitraryData is passed through unmodified. The returned EvreZaSignature, or null without a
     * binder, goes to onResult.
     */
    fun getSignature(
        evreZaId: String,
        arbitraryData: ByteArray,
        callback: EvreZaCallback<EvreZaSignature>
    ) = runWithCallback(callback) {
        mCccEvreZaService?.getSignature(evreZaId, arbitraryData)
    }

    fun getVehicleProprietaryData(
        evreZaId: String,
        callback: EvreZaCallback<ByteArray>
    ) = runWithCallback(callback) {
        mCccEvreZaService?.getVehicleProprietaryData(evreZaId)
    }

    @Keep
    fun getWirelessCapabilities(callback: EvreZaCallback<List<Int>>) {
        DkLog.i(tag(), "==========>getWirelessCapabilities")
        runWithCallback(callback) {
            return@runWithCallback try {
                val list = mutableListOf<Int>()
                // A null service counts as 0, which gives an empty list rather than an error.
                val capabilities = mCccEvreZaService?.wirelessCapabilities ?: 0
                // 解析组合位掩码
                if ((capabilities and 0x0F) == 0x01) list.add(0) // NFC
                if ((capabilities and 0xF0) == 0x10) list.add(1) // BLE
                if ((capabilities and 0xF00) == 0x100) list.add(2) // UWB
                DkLog.i(tag(),"==========>getWirelessCapabilities: $list")
                list
            } catch (e: Exception) {
                DkLog.e(tag(), "getWirelessCapabilities exception: ${e.message}")
                throw createException(e.message)
            }
        }
    }

    @Keep
    @RequiresApi(29)
    fun isCreateEvreZaPossible(callback: EvreZaCallback<Int>) {
        DkLog.i(tag(), "==========>isCreateDigitalKeyPossible")
        runWithCallback(callback) {
            return@runWithCallback try {
                // The service property is read only in this branch, so when the wallet package is
                // missing, no binder lookup happens and a missing adapter raises no error.
                if (checkAppInstalled(mContext, "com.hihonor.wallet")) {
                    mCccEvreZaService?.isCreateEvreZaPossible().also {
                        DkLog.i(tag(), "==========>isCreateEvreZaPossible:${it}")
                    }
                } else {
                    // This code arrives through the same onResult path as the service's answer, so
                    // callers can tell the two cases apart only by the integer.
                    EvreZaCreationStatus.DIGITAL_KEY_CREATION_IMPOSSIBLE_WALLET_NOT_INSTALL.code
                }
            } catch (e: Exception) {
                DkLog.e(tag(), "isCreateEvreZaPossible exception: ${e.message}")
                throw createException(e.message)
            }
        }
    }

    @Keep
    fun isSupportedByDevice(callback: EvreZaCallback<Boolean>) {
        DkLog.i(tag(), "==========>isSupportedByDevice")
        runWithCallback(callback) {
            return@runWithCallback try {
                // Answers from the local wallet NFC check alone; the service is not contacted.
                isWalletNfcOn(mContext).also {
                    DkLog.i(tag(), "==========>isSupportedByDevice:${it}")
                }
            } catch (e: Exception) {
                DkLog.e(tag(), "isSupportedByDevice exception: ${e.message}")
                throw createException(e.message)
            }
        }
    }

    @Keep
    fun listEvreZaIds(callback: EvreZaCallback<List<String>>) {
        DkLog.i(tag(), "==========>listDigitalKeyIds")
        runWithCallback(callback) {
            return@runWithCallback try {
                // A null list from the service, or a null binder, skips the size log and passes
                // null to the callback.
                mCccEvreZaService?.listEvreZaIds()?.also {
                    DkLog.i(tag(), "==========>listEvreZaIds size: ${it.size}")
                }
            } catch (e: Exception) {
                DkLog.e(tag(), "listEvreZaIds exception: ${e.message}")
                throw createException(e.message)
            }
        }
    }

    fun listSharingSessionIds(callback: EvreZaCallback<List<String>>) =
        runWithCallback(callback) {
            mCccEvreZaService?.listSharingSessionIds()
        }

    /**
     * The sharing Uri is forwarded as given, with no parsing or checks applied here.
     */
    fun redeemSharingSession(
        sharingUrl: Uri,
        callback: EvreZaCallback<SharingSession>
    ) = runWithCallback(callback) {
        mCccEvreZaService?.redeemSharingSession(sharingUrl)
    }

    @Keep
    fun registerEvreZaEventCallback(
        evreZaId: String,
        eventCallback: DigitalKeyEventCallback2
    ) {
        // Runs synchronously on the calling thread, including the blocking service lookup. Each
        // event is relayed from the stub to eventCallback on whatever thread the binder delivers
        // it. Failures, including a missing adapter, are only logged, so the caller gets no signal
        // that registration did not happen.
        try {
            mCccEvreZaService?.registerEventCallback(evreZaId, object : ICallback.Stub() {
                override fun onKeyStatusChanged(
                    event: String?,
                    oldStatus: String?,
                    newStatus: String?
                ) {
                    eventCallback.onKeyStatusChanged(event, oldStatus, newStatus)
                }

                override fun onProprietaryDataChanged(
                    event: String?,
                    eventType: Int,
                    timestamp: Int,
                    data: ByteArray
                ) {
                    eventCallback.onProprietaryDataChanged(event, eventType, timestamp, data)
                }

                override fun onUserAuthPolicyChanged(
                    event: String?,
                    userAuthPolicy: String?
                ) {
                    eventCallback.onUserAuthPolicyChanged(event, userAuthPolicy)
                }

                override fun onVehicleNotification(event: String?, data: ByteArray) {
                    eventCallback.onVehicleNotification(event, data)
                }
            })
        } catch (e: Exception) {
            DkLog.e(tag(), "registerEvreZaEventCallback exception: ${e}")
        }
    }

    fun registerEvreZaRkeEventCallback(
        evreZaId: String,
        rkeEventCallback: DigitalKeyRkeEventCallback
    ) {
        try {
            // Same pattern as the general registration, keyed by evreZaId but using the RKE stub
            // type; unregisterEvreZaRkeEventCallback takes the same id.
            mCccEvreZaService?.registerRkeEventCallback(evreZaId, object :
                IRkeCallback.Stub() {
                override fun onKeyStatusChanged(
                    event: String?,
                    oldStatus: String?,
                    newStatus: String?
                ) {
                    rkeEventCallback.onKeyStatusChanged(event, oldStatus, newStatus)
                }

                override fun onProprietaryDataChanged(
                    event: String?,
                    eventType: Int,
                    timestamp: Int,
                    data: ByteArray
                ) {
                    rkeEventCallback.onProprietaryDataChanged(event, eventType, timestamp, data)
                }

                // The body is empty, so RKE listeners receive no user-auth-policy events.
                override fun onUserAuthPolicyChanged(event: String?, userAuthPolicy: String?) {

                }

                override fun onVehicleNotification(event: String?, data: ByteArray) {
                    rkeEventCallback.onVehicleNotification(event, data)
                }
            })
        } catch (e: Exception) {
            DkLog.e(tag(), "registerEvreZaRkeEventCallback exception: ${e}")
        }
    }

    fun registerSharingEventCallback(sessionId: String, eventCallback: SharingEventCallback) {
        try {
            // Keyed by sessionId rather than a key id; unregisterSharingEventCallback must be
            // given the same session id.
            mCccEvreZaService?.registerSharingCallback(sessionId, object :
                ISharingCallback.Stub() {
                override fun onKeyStatusChanged(
                    event: String?,
                    oldStatus: String?,
                    newStatus: String?
                ) {
                    eventCallback.onKeyStatusChanged(event, oldStatus, newStatus)
                }

                override fun onProprietaryDataChanged(
                    event: String?,
                    eventType: Int,
                    timestamp: Int,
                    data: ByteArray
                ) {
                    eventCallback.onProprietaryDataChanged(event, eventType, timestamp, data)
                }

                // As with RKE listeners, user-auth-policy events are not forwarded.
                override fun onUserAuthPolicyChanged(event: String?, userAuthPolicy: String?) {

                }

                override fun onVehicleNotification(event: String?, data: ByteArray) {
                    eventCallback.onVehicleNotification(event, data)
                }
            })
        } catch (e: Exception) {
            DkLog.e(tag(), "registerSharingEventCallback exception: ${e}")
        }
    }

    fun requestEvreZaSharing(
        evreZaId: String,
        keyConfigurationData: KeyConfigurationData,
        callback: EvreZaCallback<SharingSession>
    ) = runWithCallback(callback) {
        mCccEvreZaService?.requestEvreZaSharing(evreZaId, keyConfigurationData)
    }

    fun requestRkeStatus(
        evreZaId: String,
        statusIdentifier: Int,
        sequenceNumber: Int,
        callback: EvreZaCallback<Unit>
    ) = runWithCallback(callback) {
        mCccEvreZaService?.requestRkeStatus(evreZaId, statusIdentifier, sequenceNumber)
    }

    fun setUserAuthenticationPolicy(
        evreZaId: String, userAuthPolicy: String, callback: EvreZaCallback<Unit>
    ) = runWithCallback(callback) {
        mCccEvreZaService?.setUserAuthenticationPolicy(evreZaId, userAuthPolicy)
    }

    /**
     * Opens the key detail screen through a deep link into the wallet package, carrying the key id
     * and the caller's package as query parameters. Failure is reported by throwing, not through a
     * callback, and the service binder is not used.
     */
    @Keep
    @Throws(UnspecifiedErrorException::class)
    fun showEvreZaInNativeApp(
        evreZaId: String,
        activity: Activity,
        requestCode: Int?
    ) {
        runCatching {
            DkLog.i(tag(), "==========>showEvreZaInNativeApp:${evreZaId}")
            // evreZaId and the caller's package name are concatenated into the query string
            // without encoding.
            val uri = Uri.parse("honorwallet://com.hihonor.wallet/carkeyDetail?aid=A000000809434343444B417631&keyId=" + evreZaId + "&cid=" + activity.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Without a request code, the activity starts in a new task and 200 is used as the
            // request code; with one, the flag stays unset.
            if (requestCode == null) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // setPackage limits resolution to the wallet package, so when that package is absent,
            // startActivityForResult throws and the onFailure branch handles it.
            intent.setPackage("com.hihonor.wallet")
            activity.startActivityForResult(intent, requestCode ?: 200)
        }.onFailure {
            // The original cause is only logged, and UnspecifiedErrorException is thrown without
            // it. Because runCatching catches every Throwable, any failure in the block ends here,
            // not only a missing activity.
            DkLog.e(tag(), "打开CCC车钥匙详情页面错误======>${it.message}")
            throw UnspecifiedErrorException()
        }
    }

    /**
     * Start, stop and continue each forward the action identifier and sequence number unchanged;
     * nothing here pairs them up across calls.
     */
    fun startRKEAction(
        evreZaId: String, actionIdentifier: Int, sequenceNumber: Int, callback: EvreZaCallback<Unit>
    ) = runWithCallback(callback) {
        mCccEvreZaService?.startRkeAction(evreZaId, actionIdentifier, sequenceNumber)
    }

    fun stopRkeAction(
        evreZaId: String, actionIdentifier: Int, sequenceNumber: Int, callback: EvreZaCallback<Unit>
    ) = runWithCallback(callback) {
        mCccEvreZaService?.stopRkeAction(evreZaId, actionIdentifier, sequenceNumber)
    }

    fun terminateEvreZa(
        evreZaId: String, callback: EvreZaCallback<Unit>
    ) = runWithCallback(callback) {
        DkLog.i(tag(), "==========>terminateEvreZa:${evreZaId}")
        // The end log appears only when the service is reachable and its call returns a non-null
        // value. That value is what the Unit callback receives.
        mCccEvreZaService?.terminateEvreZa(evreZaId)?.also {
            DkLog.i(tag(), "==========>terminateEvreZa end")
        }
    }

    @Keep
    fun unregisterEvreZaEventCallback(evreZaId: String) {
        // The id must match the one given to registerEvreZaEventCallback. Errors, including a
        // failed service lookup, are logged and not rethrown.
        try {
            mCccEvreZaService?.unregisterEventCallback(evreZaId)
        } catch (e: Exception) {
            DkLog.e(tag(), "unregisterEvreZaEventCallback exception: ${e}")
        }
    }

    fun unregisterEvreZaRkeEventCallback(evreZaId: String) {
        try {
            mCccEvreZaService?.unregisterRkeEventCallback(evreZaId)
        } catch (e: Exception) {
            DkLog.e(tag(), "unregisterEvreZaRkeEventCallback exception: ${e}")
        }
    }

    fun unregisterSharingEventCallback(sessionId: String) {
        try {
            mCccEvreZaService?.unregisterSharingCallback(sessionId)
        } catch (e: Exception) {
            DkLog.e(tag(), "unregisterSharingEventCallback exception: ${e}")
        }
    }

    @Keep
    companion object {

        private const val KEY_CCC_VERSION = "key_ccc_version"

        // 配对码 ------ start ------//
        // 车主配对已在进行中
        const val OWNER_PAIRING_ALREADY_IN_PROGRESS = "21001"
        // 车辆不兼容
        const val VEHICLE_INCOMPATIBLE = "21002"
        // 服务不可达
        const val KEY_SERVER_UNREACHABLE = "21008"
        // NFC 开关未打开
        const val NFC_OFF = "21009"
        // BLE 开关未打开
        const val BLE_OFF = "21010"
        // UWB 开关未打开
        const val UWB_OFF = "21011"
        // Honor Wallet用户取消Provision
        const val ACCESS_PASS_PROVISIONING_USER_CANCELED_ERROR = "21004"

        // 密钥类型
        const val KEY_TYPE_OWNER = "OWNER"
        const val KEY_TYPE_FRIEND = "FRIEND"
        // 配对码 ------ end ------//

        // 密钥状态 ------ start ------//
        const val STATUS_BEFORE_CREATE = "STATUS_BEFORE_CREATE"
        const val STATUS_ACTIVE = "STATUS_ACTIVE"
        const val STATUS_SUSPENDED = "STATUS_SUSPENDED"
        const val STATUS_TERMINATED = "STATUS_TERMINATED"
        const val STATUS_UNTRACKED = "STATUS_UNTRACKED"
        const val STATUS_INACTIVE_TRACKED = "STATUS_INACTIVE_TRACKED"
        // 密钥状态 ------ end ------//

        // 创建数字车钥匙条件  ------start ------//
        const val DIGITAL_KEY_CREATION_POSSIBLE = 0
        /**
         * The numbering skips 2 and 6 and uses -1 for an unsupported model, so range checks do not
         * line up with the named cases.
         */
        const val DIGITAL_KEY_CREATION_IMPOSSIBLE_ANDROID_VERSION_TOO_OLD = 1
        const val DIGITAL_KEY_CREATION_IMPOSSIBLE_DISCONNECTED_FROM_NETWORK = 3
        const val DIGITAL_KEY_CREATION_IMPOSSIBLE_NFC_NOT_ON = 4
        const val DIGITAL_KEY_CREATION_IMPOSSIBLE_SECURE_NFC_ON = 5
        const val DIGITAL_KEY_CREATION_IMPOSSIBLE_WALLET_NOT_INSTALL = 7
        const val DIGITAL_KEY_CREATION_IMPOSSIBLE_MODEL_NOT_SUPPORTED = -1
        // 创建数字车钥匙条件  ------end ------//

        // NFC为0, BLE为1, UWB为2
        const val DIGITAL_KEY_WIRELESS_CAPABILITY_NFC = 0
        /**
         * These three values are the only ones createEvreZa maps to transport names, and the only
         * indices getWirelessCapabilities returns.
         */
        const val DIGITAL_KEY_WIRELESS_CAPABILITY_BLE = 1
        const val DIGITAL_KEY_WIRELESS_CAPABILITY_UWB = 2

        // 密钥更新事件  ------start ------//
        const val DK_EVENT_KEY_STATUS_CHANGED = 0
        const val DK_EVENT_PROPRIETARY_DATA_CHANGED = 1
        const val DK_EVENT_USER_AUTH_POLICY_CHANGED = 2
        const val DK_EVENT_NOTIFICATION_FROM_VEHICLE = 3
        // 密钥更新事件  ------end ------//

        // 用户认证策略
        const val DK_USER_AUTH_POLICY_OFF = "DK_USER_AUTH_POLICY_OFF"
        const val DK_USER_AUTH_POLICY_ENGINE = "DK_USER_AUTH_POLICY_ENGINE"
        const val DK_USER_AUTH_POLICY_ALWAYS = "DK_USER_AUTH_POLICY_ALWAYS"
        const val DK_USER_AUTH_POLICY_ACCESS = "DK_USER_AUTH_POLICY_ACCESS"

        const val WCC1 = "WCC1"
        const val WCC2 = "WCC2"
        const val WCC3 = "WCC3"

        private const val PERMISSION_DK_READ = "org.solrafen.android.evreza.permission.DIGITAL_KEY_READ"
        private const val PERMISSION_DK_WRITE = "org.solrafen.android.evreza.permission.DIGITAL_KEY_WRITE"
        private const val PERMISSION_DK_PRIVILEGED = "org.solrafen.android.evreza.permission.DIGITAL_KEY_PRIVILEGED"

        /**
         * Extra keys and action strings used to build or read intents carrying a key's id, status,
         * proprietary data, auth policy or vehicle notification.
         */
        const val EXTRA_DIGITAL_KEY_ID = "EXTRA_DIGITAL_KEY_ID"
        const val EXTRA_DIGITAL_KEY_STATUS = "EXTRA_DIGITAL_KEY_STATUS"
        const val EXTRA_DIGITAL_KEY_PROPRIETARY_DATA = "EXTRA_DIGITAL_KEY_PROPRIETARY_DATA"
        const val EXTRA_DIGITAL_KEY_USER_AUTH_POLICY = "EXTRA_DIGITAL_KEY_USER_AUTH_POLICY"
        const val EXTRA_DIGITAL_KEY_VEHICLE_NOTIFICATION = "EXTRA_DIGITAL_KEY_VEHICLE_NOTIFICATION"
        // 密钥状态改变的Intent
        const val ACTION_DIGITAL_KEY_STATUS_CHANGED = "org.solrafen.android.evreza.action.DIGITAL_KEY_STATUS_CHANGED"
        // 密钥data改变的Intent
        const val ACTION_DIGITAL_KEY_PROPRIETARY_DATA_CHANGED = "org.solrafen.android.evreza.action.DIGITAL_KEY_PROPRIETARY_DATA_CHANGED"
        // 密钥用户认证策略改变的Intent
        const val ACTION_DIGITAL_KEY_USER_AUTH_POLICY_CHANGED = "org.solrafen.android.evreza.action.DIGITAL_KEY_USER_AUTH_POLICY_CHANGED"
        // 密钥车辆通知的Intent
        const val ACTION_DIGITAL_KEY_NOTIFICATION_FROM_VEHICLE = "org.solrafen.android.evreza.action.DIGITAL_KEY_NOTIFICATION_FROM_VEHICLE"
    }

}
