/*
 * Turns calls on the EvreZaApi interface into service requests and answers some queries locally.
 * Most request methods check their arguments, then pass a task callback to runWhenSdkReady, which
 * runs an environment check first. The static execute*Task helpers each build a Bundle holding an
 * op_code, the key identifiers and a binder under "digital_key_callback", then submit a
 * ProcessRequestRunnable to the shared executor, so results come back later through the binder
 * rather than as return values. Connection and RKE listeners are kept in two maps, each behind its
 * own read-write lock, and registeredKeyIds decides whether a register or unregister request is
 * sent to the service at all.
 */
package evreza;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;
import org.solrafen.android.evreza.framework.sdk.DkExecutorServiceFactory;
import org.solrafen.android.evreza.framework.sdk.VehicleConnectionStatusListener;
import org.solrafen.android.evreza.framework.sdk.VehicleRkeStatusListener;

public final class EvreZaPerformer implements EvreZaApi {
    public final Context appContext;
    /**
     * Guards vehicleStatusListeners. Every read or write of that map in this class happens while
     * this lock is held.
     */
    public final ReentrantReadWriteLock connectionLock;
    /**
     * Runs every ProcessRequestRunnable built by the execute*Task helpers, and is also handed to
     * runWhenSdkReady, so requests and environment checks share one pool.
     */
    public final ExecutorService executor;
    /**
     * Guards rkeStatusListeners in the same way that connectionLock guards vehicleStatusListeners.
     */
    public final ReentrantReadWriteLock rkeLock;
    public HashMap rkeStatusListeners = null;
    public final EvreZaServiceConnection sessionHelper;
    public HashMap vehicleStatusListeners = null;
    /**
     * Key ids that decide whether a service request is needed on register or unregister. This
     * class only reads the list, through contains, and does so without taking either lock.
     */
    public final ArrayList registeredKeyIds = new ArrayList();

    public static EvreZaPerformer create(Context context, DkExecutorServiceFactory executorServiceFactory) {
        return new EvreZaPerformer(context, executorServiceFactory);
    }

    /**
     * The locks and both listener maps are set up here, so the maps are never null once
     * construction finishes. A null context fails at once with NullPointerException.
     */
    public EvreZaPerformer(Context context, DkExecutorServiceFactory executorServiceFactory) {
        ReentrantReadWriteLock reentrantReadWriteLock = new ReentrantReadWriteLock();
        this.rkeLock = reentrantReadWriteLock;
        ReentrantReadWriteLock reentrantReadWriteLock2 = new ReentrantReadWriteLock();
        this.connectionLock = reentrantReadWriteLock2;
        Objects.requireNonNull(context);
        // Keeps the application context rather than the caller's own context, so a performer does
        // not hold on to an Activity that was passed in.
        this.appContext = context.getApplicationContext();
        this.sessionHelper = new EvreZaServiceConnection(0);
        // A null factory falls back to a cached thread pool. Otherwise the factory's supply()
        // result is used as it is.
        ExecutorService newCachedThreadPool = executorServiceFactory == null ? Executors.newCachedThreadPool() : executorServiceFactory.supply();
        this.executor = newCachedThreadPool;
        this.vehicleStatusListeners = new HashMap();
        this.rkeStatusListeners = new HashMap();
    }

    /**
     * Joins every argument into a single debug line under the "EvreZaPerformer" tag. Null bundles
     * are printed as "null" by string concatenation.
     */
    public static void logRequestResult(EvreZaPerformer performer, int reqId, int token, int errorCode, Bundle result, Bundle userData) {
        EvreZaLog.logDebug("EvreZaPerformer",
                "reqId : " + reqId + ", token : " + token + ", errorCode : " + errorCode + ", result : " + result + ", userData : "
                + userData);
    }

    /**
     * Points the bundle at this class's class loader so that parcelable values inside it can be
     * unpacked. A null bundle is ignored.
     */
    public static void setBundleClassLoader(EvreZaPerformer performer, Bundle bundle) {
        if (bundle != null) {
            bundle.setClassLoader(EvreZaPerformer.class.getClassLoader());
        }
    }

    public static void executeCreateEvreZaTask(EvreZaPerformer performer, String registrationSecret, String friendlyName, String vehicleOemIdentifier, Set wirelessChannels, String graphics, EvreZaCallback callback) {
        EvreZaLog.logInfo("EvreZaPerformer", "executeCreateEvreZaTask()");
        // The pairing type is 2 only when the set holds Integer 2, which is the value
        // getWirelessCapabilities adds for the uwb feature. For example {1, 3} gives 1 and {2, 3}
        // gives 2. A set holding some other numeric type, such as Long 2, would not match and
        // would give 1.
        int pairingType = !wirelessChannels.contains(Integer.valueOf(2)) ? 1 : 2;
        // The caller's callback is wrapped twice: CreateKeyCallback wraps it, and the binder sent
        // to the service wraps CreateKeyCallback.
        CreateKeyCallback resultCallback = new CreateKeyCallback(performer, callback);
        EvreZaLog.logInfo("EvreZaPerformer", "createEvreZa()");
        CreateKeyResultCallback binder = new CreateKeyResultCallback(performer, resultCallback);
        Bundle bundle = new Bundle();
        bundle.putBoolean("called_by_oem_app", true);
        bundle.putInt("op_code", 1002);
        bundle.putString("digital_key_paring_password", registrationSecret);
        bundle.putString("digital_key_friendly_name", friendlyName);
        bundle.putString("digital_key_vehicle_oem_identifier", vehicleOemIdentifier);
        // Pairing type from the wireless channels applies only where the environment supports it
        bundle.putInt("digital_key_owner_pairing_type", DkEnvUtils.isUwbAppVersionSupported(performer.appContext) ? pairingType : 1);
        bundle.putString("digital_key_graphics", graphics);
        bundle.putBinder("digital_key_callback", binder);
        // Only queues the request and returns at once. The outcome reaches the caller through the
        // binder once the runnable has delivered the bundle.
        performer.executor.submit(new ProcessRequestRunnable(performer, bundle));
    }

    public static void executeChangeRkeStatusSubscriptionTask(EvreZaPerformer performer, String deviceKeyId, String vehicleOemIdentifier, List functionList, Boolean immediateUpdate, EvreZaCallback callback) {
        EvreZaLog.logInfo("EvreZaPerformer", "executeChangeRkeStatusSubscriptionTask(" + vehicleOemIdentifier + ")");
        ChangeRkeStatusCallbackStub binder = new ChangeRkeStatusCallbackStub(performer, callback);
        Bundle bundle = new Bundle();
        bundle.putInt("op_code", 1025);
        bundle.putString("digital_key_id", deviceKeyId);
        bundle.putString("digital_key_vehicle_oem_identifier", vehicleOemIdentifier);
        // Copies into a new ArrayList because putParcelableArrayList needs an ArrayList, whatever
        // List implementation the caller passed in.
        bundle.putParcelableArrayList("digital_key_subscribe_vehicle_function_status_sequence", new ArrayList<>(functionList));
        // The Boolean is unboxed here. The public entry point rejects null with requireNonNull
        // before this helper can be reached.
        bundle.putBoolean("digital_key_subscribe_vehicle_function_status_immediate_update", immediateUpdate);
        bundle.putBinder("digital_key_callback", binder);
        performer.executor.submit(new ProcessRequestRunnable(performer, bundle));
    }

    public static void executeGetEvreZaSupportedWccTask(EvreZaPerformer performer, String deviceKeyId, String vehicleOemIdentifier, EvreZaCallback callback) {
        EvreZaLog.logInfo("EvreZaPerformer", "executeGetEvreZaSupportedWccTask()");
        GetSupportedWccResultCallback binder = new GetSupportedWccResultCallback(performer, callback);
        Bundle bundle = new Bundle();
        bundle.putBoolean("called_by_oem_app", true);
        bundle.putInt("op_code", 1024);
        bundle.putString("digital_key_id", deviceKeyId);
        bundle.putString("digital_key_vehicle_oem_identifier", vehicleOemIdentifier);
        bundle.putBinder("digital_key_callback", binder);
        performer.executor.submit(new ProcessRequestRunnable(performer, bundle));
    }

    public static void executeRequestStopEnduringRemoteKeyEventTask(EvreZaPerformer performer, String deviceKeyId, String vehicleOemIdentifier, byte[] functionId, byte actionId, EvreZaCallback callback) {
        EvreZaLog.logInfo("EvreZaPerformer", "executeRequestStopEnduringRemoteKeyEventTask(" + vehicleOemIdentifier + ")");
        StopRemoteKeyEventBinder binder = new StopRemoteKeyEventBinder(performer, callback);
        Bundle bundle = new Bundle();
        bundle.putInt("op_code", 1017);
        bundle.putString("digital_key_id", deviceKeyId);
        bundle.putString("digital_key_vehicle_oem_identifier", vehicleOemIdentifier);
        bundle.putByteArray("digital_key_rke_event_function_id", functionId);
        bundle.putByte("digital_key_rke_event_action_id", actionId);
        bundle.putBinder("digital_key_callback", binder);
        performer.executor.submit(new ProcessRequestRunnable(performer, bundle));
    }

    public static void executeRequestVehicleStatusTask(EvreZaPerformer performer, String deviceKeyId, String vehicleOemIdentifier, byte[] functionId, EvreZaCallback callback) {
        EvreZaLog.logInfo("EvreZaPerformer", "executeRequestVehicleStatusTask(" + vehicleOemIdentifier + ")");
        VehicleStatusResultCallback binder = new VehicleStatusResultCallback(performer, callback);
        Bundle bundle = new Bundle();
        bundle.putInt("op_code", 1014);
        bundle.putString("digital_key_id", deviceKeyId);
        bundle.putString("digital_key_vehicle_oem_identifier", vehicleOemIdentifier);
        bundle.putByteArray("digital_key_rke_event_function_id", functionId);
        bundle.putBinder("digital_key_callback", binder);
        performer.executor.submit(new ProcessRequestRunnable(performer, bundle));
    }

    public static void executeRequestRkeStatusTask(EvreZaPerformer performer, String deviceKeyId, String vehicleOemIdentifier, int[] functionIds, EvreZaCallback callback) {
        EvreZaLog.logInfo("EvreZaPerformer", "executeRequestRkeStatusTask(" + vehicleOemIdentifier + ")");
        RkeStatusResultCallback binder = new RkeStatusResultCallback(performer, callback);
        Bundle bundle = new Bundle();
        bundle.putInt("op_code", 1026);
        bundle.putString("digital_key_id", deviceKeyId);
        bundle.putString("digital_key_vehicle_oem_identifier", vehicleOemIdentifier);
        // Null and empty arrays both leave the key out, so the service receives the same bundle in
        // either case.
        if (functionIds != null && functionIds.length != 0) {
            bundle.putIntArray("digital_key_get_rke_status_update_function_id", functionIds);
        }
        bundle.putBinder("digital_key_callback", binder);
        performer.executor.submit(new ProcessRequestRunnable(performer, bundle));
    }

    /**
     * Each request path that reaches the service goes through here. The caller's callback is
     * handed to EnvironmentCheckCallback together with the executor, session helper and context,
     * and that object receives the result of DkEnvUtils.checkEnvironment.
     */
    public static void runWhenSdkReady(ExecutorService executorService, EvreZaServiceConnection sessionHelper, Context context, EvreZaCallback callback) {
        DkEnvUtils.checkEnvironment(context, new EnvironmentCheckCallback(executorService, sessionHelper, context, callback));
    }

    /**
     * Unlike the other helpers, the callback comes first in the parameter list, and no key id is
     * sent.
     */
    public static void executeListEvreZaTask(EvreZaCallback callback, EvreZaPerformer performer) {
        EvreZaLog.logInfo("EvreZaPerformer", "executeListEvreZaTask()");
        ListEvreZaCallbackStub binder = new ListEvreZaCallbackStub(performer, callback);
        Bundle bundle = new Bundle();
        bundle.putBoolean("called_by_oem_app", true);
        bundle.putInt("op_code", 1004);
        // Sends a fixed vehicle OEM identifier literal in place of a caller-supplied value.
        bundle.putString("digital_key_vehicle_oem_identifier", "BMW1");
        bundle.putBinder("digital_key_callback", binder);
        performer.executor.submit(new ProcessRequestRunnable(performer, bundle));
    }

    public static boolean executeRegisterVehicleStatusListenerTask(EvreZaPerformer performer, String deviceKeyId, String vehicleOemIdentifier) {
        EvreZaLog.logInfo("EvreZaPerformer", "executeRegisterVehicleStatusListenerTask()");
        // The binder completes this future with the service's answer for deviceKeyId. That is how
        // an answer that arrives asynchronously becomes this method's boolean return value.
        CompletableFuture future = new CompletableFuture<>();
        RegisterStatusListenerBinder binder = new RegisterStatusListenerBinder(performer, future, deviceKeyId);
        Bundle bundle = new Bundle();
        bundle.putInt("op_code", 1018);
        bundle.putString("digital_key_id", deviceKeyId);
        bundle.putString("digital_key_vehicle_oem_identifier", vehicleOemIdentifier);
        bundle.putBinder("digital_key_callback", binder);
        performer.executor.submit(new ProcessRequestRunnable(performer, bundle));
        try {
            // Blocks the calling thread for up to 5000 ms. The unregister helper below waits only
            // 2000 ms.
            return (Boolean) future.get(5000L, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            // Timeout, interruption and failure all surface as EvreZaServiceException,
            // carrying only the message of the caught exception.
            throw new EvreZaSessionException(e.getMessage());
        }
    }

    public static void executeGetEvreZaTask(EvreZaPerformer performer, String deviceKeyId, String vehicleOemIdentifier, EvreZaCallback callback) {
        EvreZaLog.logInfo("EvreZaPerformer", "executeGetEvreZaTask()");
        GetEvreZaDataCallback resultCallback = new GetEvreZaDataCallback(performer, callback);
        GetEvreZaDataCallbackStub binder = new GetEvreZaDataCallbackStub(performer, resultCallback);
        Bundle bundle = new Bundle();
        bundle.putBoolean("called_by_oem_app", true);
        bundle.putInt("op_code", 1003);
        bundle.putString("digital_key_id", deviceKeyId);
        bundle.putString("digital_key_vehicle_oem_identifier", vehicleOemIdentifier);
        bundle.putBinder("digital_key_callback", binder);
        performer.executor.submit(new ProcessRequestRunnable(performer, bundle));
    }

    public static void executeRequestRemoteKeyEventTask(EvreZaPerformer performer, String deviceKeyId, String vehicleOemIdentifier, byte[] functionId, byte actionId, EvreZaCallback callback) {
        EvreZaLog.logInfo("EvreZaPerformer", "executeRequestRemoteKeyEventTask(" + vehicleOemIdentifier + ")");
        // EvreZaUpdate takes the key id as well as the callback and performer, in a different
        // argument order from the other binders.
        EvreZaUpdate binder = new EvreZaUpdate(deviceKeyId, callback, performer);
        Bundle bundle = new Bundle();
        bundle.putInt("op_code", 1015);
        bundle.putString("digital_key_id", deviceKeyId);
        bundle.putString("digital_key_vehicle_oem_identifier", vehicleOemIdentifier);
        bundle.putByteArray("digital_key_rke_event_function_id", functionId);
        bundle.putByte("digital_key_rke_event_action_id", actionId);
        bundle.putBinder("digital_key_callback", binder);
        performer.executor.submit(new ProcessRequestRunnable(performer, bundle));
    }

    public static void executeSendVehicleOemMessageTask(EvreZaPerformer performer, String deviceKeyId, String vehicleOemIdentifier, byte[] message, EvreZaCallback callback) {
        EvreZaLog.logInfo("EvreZaPerformer", "executeSendVehicleOemMessageTask(" + vehicleOemIdentifier + ")");
        SendVehicleOemMessageCallbackStub binder = new SendVehicleOemMessageCallbackStub(performer, callback);
        Bundle bundle = new Bundle();
        bundle.putInt("op_code", 1027);
        bundle.putString("digital_key_id", deviceKeyId);
        bundle.putString("digital_key_vehicle_oem_identifier", vehicleOemIdentifier);
        bundle.putByteArray("digital_key_vehicle_oem_message", message);
        bundle.putBinder("digital_key_callback", binder);
        performer.executor.submit(new ProcessRequestRunnable(performer, bundle));
    }

    public static boolean executeUnregisterVehicleStatusListenerTask(EvreZaPerformer performer, String deviceKeyId, String vehicleOemIdentifier) {
        EvreZaLog.logInfo("EvreZaPerformer", "executeUnregisterVehicleStatusListenerTask()");
        CompletableFuture future = new CompletableFuture<>();
        // Same blocking pattern as the register helper. The binder receives the future and the key
        // id, and its completion value is returned.
        UnregisterResultCallback binder = new UnregisterResultCallback(performer, future, deviceKeyId);
        Bundle bundle = new Bundle();
        bundle.putInt("op_code", 1019);
        bundle.putString("digital_key_id", deviceKeyId);
        bundle.putString("digital_key_vehicle_oem_identifier", vehicleOemIdentifier);
        bundle.putBinder("digital_key_callback", binder);
        performer.executor.submit(new ProcessRequestRunnable(performer, bundle));
        try {
            return (Boolean) future.get(2000L, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            // Timeout, interruption and execution failure all turn into EvreZaSessionException,
            // which carries only the message of the caught exception.
            throw new EvreZaSessionException(e.getMessage());
        }
    }

    public static void executeSignVehicleOemDataTask(EvreZaPerformer performer, String deviceKeyId, String vehicleOemIdentifier, byte[] data, EvreZaCallback callback) {
        EvreZaLog.logInfo("EvreZaPerformer", "executeSignVehicleOemDataTask(" + vehicleOemIdentifier + ")");
        SignVehicleOemDataCallbackStub binder = new SignVehicleOemDataCallbackStub(performer, callback);
        Bundle bundle = new Bundle();
        bundle.putInt("op_code", 1029);
        bundle.putString("digital_key_id", deviceKeyId);
        bundle.putString("digital_key_vehicle_oem_identifier", vehicleOemIdentifier);
        bundle.putByteArray("digital_key_vehicle_oem_signed_data", data);
        bundle.putBinder("digital_key_callback", binder);
        performer.executor.submit(new ProcessRequestRunnable(performer, bundle));
    }

    @Override // evreza.EvreZaApi
    public void changeRkeStatusSubscription(String deviceKeyId, List functionList, Boolean b, EvreZaCallback callback) {
        Objects.requireNonNull(deviceKeyId);
        Objects.requireNonNull(functionList);
        Objects.requireNonNull(b);
        Objects.requireNonNull(callback);
        // The subscription runs only after the environment check. RkeSubscriptionCallback carries
        // the arguments until then.
        runWhenSdkReady(this.executor, this.sessionHelper, this.appContext, new RkeSubscriptionCallback(this, deviceKeyId, functionList, b, callback));
    }

    @Override // evreza.EvreZaApi
    public void createEvreZa(String registrationSecret, String deviceKeyFriendlyName, String deviceKeyIdentifier, Set wirelessChannels, String appDataInfo, EvreZaCallback callback) {
        Objects.requireNonNull(registrationSecret);
        Objects.requireNonNull(deviceKeyFriendlyName);
        Objects.requireNonNull(deviceKeyIdentifier);
        Objects.requireNonNull(wirelessChannels);
        Objects.requireNonNull(appDataInfo);
        Objects.requireNonNull(callback);
        runWhenSdkReady(this.executor, this.sessionHelper, this.appContext, new CreateEvreZaCallback(this, registrationSecret, deviceKeyFriendlyName, deviceKeyIdentifier, wirelessChannels, appDataInfo, callback));
    }

    @Override // evreza.EvreZaApi
    public void createEvreZa(String registrationSecret, String deviceKeyFriendlyName, String deviceKeyIdentifier, Set wirelessChannels, String appDataInfo, Activity activity, int requestCode) {
        Objects.requireNonNull(registrationSecret);
        Objects.requireNonNull(deviceKeyFriendlyName);
        Objects.requireNonNull(deviceKeyIdentifier);
        Objects.requireNonNull(wirelessChannels);
        Objects.requireNonNull(appDataInfo);
        Objects.requireNonNull(activity);
    }

    @Override // evreza.EvreZaApi
    public void getEvreZa(String deviceKeyId, EvreZaCallback callback) {
        Objects.requireNonNull(deviceKeyId);
        Objects.requireNonNull(callback);
        runWhenSdkReady(this.executor, this.sessionHelper, this.appContext, new GetKeyCallback(this, deviceKeyId, callback));
    }

    @Override // evreza.EvreZaApi
    public void getEvreZaSupportedWcc(String deviceKeyId, EvreZaCallback callback) {
        Objects.requireNonNull(deviceKeyId);
        Objects.requireNonNull(callback);
        runWhenSdkReady(this.executor, this.sessionHelper, this.appContext, new GetSupportedWccCallback(this, deviceKeyId, callback));
    }

    @Override // evreza.EvreZaApi
    public void getSignature(String deviceKeyId, byte[] data, EvreZaCallback callback) {
        Objects.requireNonNull(deviceKeyId);
        Objects.requireNonNull(data);
        Objects.requireNonNull(callback);
        // Rejects any length other than 32 on the calling thread before the environment check
        // runs. For example, a 31-byte array leads to onError with the exception from
        // DkEnvUtils.toException(-10), and nothing is submitted.
        if (data.length != 32) {
            EvreZaLog.logInfo("EvreZaPerformer", "signVehicleOemData() wrong data len : " + data.length);
            callback.onError(DkEnvUtils.toException(-10));
            return;
        }
        runWhenSdkReady(this.executor, this.sessionHelper, this.appContext, new SignVehicleOemDataCallback(this, deviceKeyId, data, callback));
    }

    @Override // evreza.EvreZaApi
    public void getWirelessCapabilities(EvreZaCallback callback) {
        Objects.requireNonNull(callback);
        ArrayList arrayList = new ArrayList(3);
        if (DeviceSecurityChecks.isSamsungDevice()) {
            if (this.appContext.getPackageManager().hasSystemFeature("android.hardware.nfc.ese")) {
                arrayList.add(1);
            }
            if (this.appContext.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
                arrayList.add(3);
            }
            if (this.appContext.getPackageManager().hasSystemFeature("samsung.hardware.uwb")) {
                arrayList.add(2);
            }
        }
        callback.onResult(arrayList);
    }

    @Override // evreza.EvreZaApi
    public void isCreateEvreZaPossible(EvreZaCallback callback) {
        EvreZaLog.logInfo("EvreZaPerformer", "isCreateEvreZaPossible");
        Objects.requireNonNull(callback);
        // The checks run in a fixed order and the first one that fails decides the result. Code 6
        // is shared by four of them: the device check, the package behind dkAppInstalled, the
        // hardware features and a missing NFC adapter. For example, a device that passes every
        // check up to NFC, with NFC turned off, gets 4.
        if (Build.VERSION.SDK_INT < 33) {
            callback.onResult(1);
            EvreZaLog.logInfo("EvreZaPerformer", "isAndroidSdkIntNotSatisfy");
            return;
        }
        if (!DeviceSecurityChecks.isSamsungDevice()) {
            callback.onResult(6);
            EvreZaLog.logInfo("EvreZaPerformer", "isSamsungDevice false");
            return;
        }
        PackageManager packageManager = this.appContext.getPackageManager();
        boolean dkAppInstalled = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching the next line means the package is present.
            packageManager.getPackageInfo("com.samsung.android.dkey", 0);
            dkAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (!dkAppInstalled) {
            callback.onResult(6);
            EvreZaLog.logInfo("EvreZaPerformer", "isDkAppInstalled false");
            return;
        }
        PackageManager packageManager2 = this.appContext.getPackageManager();
        boolean walletAppInstalled = false;
        try {
            packageManager2.getPackageInfo("com.samsung.android.spay", 0);
            walletAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (!walletAppInstalled) {
            callback.onResult(9);
            EvreZaLog.logInfo("EvreZaPerformer", "isWalletAppInstalled false");
            return;
        }
        PackageManager packageManager3 = this.appContext.getPackageManager();
        boolean dkAppVersionSupported;
        try {
            // getLongVersionCode needs API level 28, which the SDK 33 check above already
            // guarantees. The package info is fetched again, and a failure here counts as an
            // unsupported version.
            dkAppVersionSupported = packageManager3.getPackageInfo("com.samsung.android.dkey", 0).getLongVersionCode() >= 140100100;
        } catch (PackageManager.NameNotFoundException e) {
            dkAppVersionSupported = false;
        }
        if (!dkAppVersionSupported) {
            callback.onResult(7);
            EvreZaLog.logInfo("EvreZaPerformer", "isDkAppVersionSupported false");
            return;
        }
        PackageManager packageManager4 = this.appContext.getPackageManager();
        boolean walletAppVersionSupported;
        try {
            walletAppVersionSupported = packageManager4.getPackageInfo("com.samsung.android.spay", 0).getLongVersionCode() >= 508100323;
        } catch (PackageManager.NameNotFoundException e) {
            walletAppVersionSupported = false;
        }
        if (!walletAppVersionSupported) {
            callback.onResult(8);
            EvreZaLog.logInfo("EvreZaPerformer", "isWalletAppVersionSupported false");
            return;
        }
        // Fails only when all three features are missing. Any one of eSE, BLE or UWB is enough to
        // continue.
        if (!this.appContext.getPackageManager().hasSystemFeature("android.hardware.nfc.ese")
                && !this.appContext.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")
                && !this.appContext.getPackageManager().hasSystemFeature("samsung.hardware.uwb")) {
            callback.onResult(6);
            EvreZaLog.logInfo("EvreZaPerformer", "isSupportNFC/isSupportBLE/isSupportUWB false");
            return;
        }
        // The warranty bit is read through the hidden SystemProperties API
        String warrantyBit;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            // The method is static, so the Class object passed as the receiver is ignored by
            // invoke. Any failure, such as a missing class or method, leaves warrantyBit as "",
            // which does not equal "1", so only the root check can then flag the device.
            warrantyBit = (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, "ro.boot.warranty_bit");
        } catch (Exception e) {
            Log.e("PlatformUtils", "system properties:" + e.getMessage());
            warrantyBit = "";
        }
        // A warranty bit of "1" or a positive root check gives result 2.
        if ("1".equals(warrantyBit) || DeviceSecurityChecks.isRooted()) {
            callback.onResult(2);
            EvreZaLog.logInfo("EvreZaPerformer", "isDangerousDevice");
            return;
        }
        if (!DkEnvUtils.hasNetworkConnection(this.appContext)) {
            callback.onResult(3);
            EvreZaLog.logInfo("EvreZaPerformer", "isNetworkCapabilityValidated false");
            return;
        }
        // getDefaultAdapter returns null when the device has no NFC adapter.
        NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(this.appContext);
        if (defaultAdapter == null) {
            callback.onResult(6);
            EvreZaLog.logInfo("EvreZaPerformer", "nfcAdapter invalid");
            return;
        }
        if (!defaultAdapter.isEnabled()) {
            callback.onResult(4);
            EvreZaLog.logInfo("EvreZaPerformer", "nfcAdapter.isEnabled false");
            return;
        }
        // Secure NFC being on blocks creation with code 5, even though NFC itself is enabled.
        if (defaultAdapter.isSecureNfcEnabled()) {
            callback.onResult(5);
            EvreZaLog.logInfo("EvreZaPerformer", "isSecureNfcEnabled");
            return;
        }
        // 0 is reported only when every earlier check has passed.
        callback.onResult(0);
    }

    @Override // evreza.EvreZaApi
    public void isSupportedByDevice(EvreZaCallback callback) {
        Objects.requireNonNull(callback);
        Context context = this.appContext;
        // Support means SDK 33 or later and the device check, plus either eSE alone or BLE and UWB
        // together. A device with only BLE reports false here, although the hardware step in
        // isCreateEvreZaPossible accepts it.
        callback.onResult(Boolean.valueOf(Build.VERSION.SDK_INT >= 33 && DeviceSecurityChecks.isSamsungDevice() && (context.getPackageManager().hasSystemFeature("android.hardware.nfc.ese") || (context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le") && context.getPackageManager().hasSystemFeature("samsung.hardware.uwb")))));
    }

    @Override // evreza.EvreZaApi
    public void listEvreZaIds(EvreZaCallback callback) {
        Objects.requireNonNull(callback);
        // Listing waits for the environment check like the other service requests.
        // ListEvreZaIdsCallback holds the caller's callback until then.
        runWhenSdkReady(this.executor, this.sessionHelper, this.appContext, new ListEvreZaIdsCallback(this, callback));
    }

    @Override // evreza.EvreZaApi
    public void registerConnectionStatusCallback(String keyId, VehicleConnectionStatusListener statusListener) {
        Objects.requireNonNull(keyId);
        Objects.requireNonNull(statusListener);
        EvreZaLog.logInfo("EvreZaPerformer", "registerConnectionStatusListener for key: ".concat(keyId));
        // A second registration for the same key replaces the earlier listener, so each key has at
        // most one connection listener.
        this.connectionLock.writeLock().lock();
        try {
            if (this.vehicleStatusListeners.containsKey(keyId)) {
                this.vehicleStatusListeners.remove(keyId);
            }
            this.vehicleStatusListeners.put(keyId, statusListener);
        } finally {
            this.connectionLock.writeLock().unlock();
        }
        EvreZaLog.logInfo("EvreZaPerformer", "registerVehicleStatusListener()");
        // Connection and RKE registration share registeredKeyIds. If the key is already recorded,
        // only the local map changes and no service request is sent.
        if (this.registeredKeyIds.contains(keyId)) {
            EvreZaLog.logInfo("EvreZaPerformer", "VehicleStatusListener of " + keyId + " already existed");
            return;
        }
        runWhenSdkReady(this.executor, this.sessionHelper, this.appContext, new RegisterVehicleStatusCallback(this, keyId));
    }

    @Override // evreza.EvreZaApi
    public void registerRkeCallback(String deviceKeyId, VehicleRkeStatusListener statusListener) {
        Objects.requireNonNull(deviceKeyId);
        Objects.requireNonNull(statusListener);
        EvreZaLog.logInfo("EvreZaPerformer", "registerRkeStatusListener for key: ".concat(deviceKeyId));
        // Same replace-on-register rule as the connection map, under rkeLock instead.
        this.rkeLock.writeLock().lock();
        try {
            if (this.rkeStatusListeners.containsKey(deviceKeyId)) {
                this.rkeStatusListeners.remove(deviceKeyId);
            }
            this.rkeStatusListeners.put(deviceKeyId, statusListener);
        } finally {
            this.rkeLock.writeLock().unlock();
        }
        EvreZaLog.logInfo("EvreZaPerformer", "registerVehicleStatusListener()");
        if (this.registeredKeyIds.contains(deviceKeyId)) {
            EvreZaLog.logInfo("EvreZaPerformer", "VehicleStatusListener of " + deviceKeyId + " already existed");
            return;
        }
        runWhenSdkReady(this.executor, this.sessionHelper, this.appContext, new RegisterVehicleStatusCallback(this, deviceKeyId));
    }

    @Override // evreza.EvreZaApi
    public void requestRkeAction(String deviceKeyId, int functionId, int actionId, EvreZaCallback callback) {
        Objects.requireNonNull(deviceKeyId);
        Objects.requireNonNull(callback);
        // The int function id is converted by TypeUtils.shortToBytes. The action id is cast to a
        // byte, which keeps only its low 8 bits, so 257 becomes 1.
        byte[] intToBytes = TypeUtils.shortToBytes(functionId);
        Objects.requireNonNull(intToBytes);
        runWhenSdkReady(this.executor, this.sessionHelper, this.appContext, new RequestRemoteKeyEventCallback(this, deviceKeyId, intToBytes, (byte) actionId, callback));
    }

    @Override // evreza.EvreZaApi
    public void requestRkeStatus(String deviceKeyId, int[] statusList, EvreZaCallback callback) {
        Objects.requireNonNull(deviceKeyId);
        Objects.requireNonNull(callback);
        // statusList is not null-checked. A null or empty array reaches
        // executeRequestRkeStatusTask, which then leaves the function-id key out.
        runWhenSdkReady(this.executor, this.sessionHelper, this.appContext, new RkeStatusCallback(this, deviceKeyId, statusList, callback));
    }

    @Override // evreza.EvreZaApi
    public void requestVehicleStatus(String deviceKeyId, int functionId, EvreZaCallback callback) {
        Objects.requireNonNull(deviceKeyId);
        Objects.requireNonNull(callback);
        byte[] intToBytes = TypeUtils.shortToBytes(functionId);
        Objects.requireNonNull(intToBytes);
        runWhenSdkReady(this.executor, this.sessionHelper, this.appContext, new RequestStatusCallback(this, deviceKeyId, intToBytes, callback));
    }

    @Override // evreza.EvreZaApi
    public void sendVehicleOemMessage(String deviceKeyId, byte[] data, EvreZaCallback callback) {
        Objects.requireNonNull(deviceKeyId);
        Objects.requireNonNull(data);
        Objects.requireNonNull(callback);
        runWhenSdkReady(this.executor, this.sessionHelper, this.appContext, new OemMessageCallback(this, deviceKeyId, data, callback));
    }

    @Override // evreza.EvreZaApi
    public void showEvreZaInNativeApp(String deviceKeyId, EvreZaCallback callback) {
        Objects.requireNonNull(deviceKeyId);
        Objects.requireNonNull(callback);
        Intent intent = new Intent("android.samsung.intent.action.DEEP_LINK");
        intent.putExtra("deep_link_key_id", deviceKeyId);
        // The key id goes in an extra and the target comes from the URI data, so an activity that
        // handles this action and URI must exist.
        intent.setData(Uri.parse("samsungdigitalkey://detail/car"));
        intent.setFlags(268435456);
        try {
            this.appContext.startActivity(intent);
            // TRUE means only that startActivity returned without an exception, not that the key
            // is now on screen. An ActivityNotFoundException goes to onError, while other
            // exceptions propagate to the caller.
            callback.onResult(Boolean.TRUE);
        } catch (ActivityNotFoundException e) {
            Log.e("EvreZaSdk", "[EvreZaPerformer] startActivity", e);
            callback.onError(e);
        }
    }

    @Override // evreza.EvreZaApi
    public void stopRkeAction(String keyId, int functionId, int actionId, EvreZaCallback callback) {
        Objects.requireNonNull(keyId);
        Objects.requireNonNull(callback);
        // Converted the same way as in requestRkeAction. The action id is also truncated to a
        // byte.
        byte[] intToBytes = TypeUtils.shortToBytes(functionId);
        Objects.requireNonNull(intToBytes);
        runWhenSdkReady(this.executor, this.sessionHelper, this.appContext, new StopRemoteKeyEventCallback(this, keyId, intToBytes, (byte) actionId, callback));
    }

    @Override // evreza.EvreZaApi
    public void unregisterConnectionStatusCallback(String keyId) {
        Objects.requireNonNull(keyId);
        EvreZaLog.logInfo("EvreZaPerformer", "unregisterConnectionStatusCallback()");
        EvreZaLog.logInfo("EvreZaPerformer", "unregisterConnectionStatusListener()");
        // The write lock is released before the RKE read lock is taken, so this method never holds
        // both locks at once.
        this.connectionLock.writeLock().lock();
        try {
            if (this.vehicleStatusListeners.containsKey(keyId)) {
                this.vehicleStatusListeners.remove(keyId);
            }
        } finally {
            this.connectionLock.writeLock().unlock();
        }
        this.rkeLock.readLock().lock();
        try {
            // The service unregister is sent only when no RKE listener remains for the key and the
            // key is in registeredKeyIds. For example, removing the connection listener while an
            // RKE listener is still registered keeps the service subscription alive.
            if (!this.rkeStatusListeners.containsKey(keyId)) {
                EvreZaLog.logInfo("EvreZaPerformer", "unregisterVehicleStatusListener()");
                if (!this.registeredKeyIds.contains(keyId)) {
                    EvreZaLog.logInfo("EvreZaPerformer", "VehicleStatusListener of " + keyId + " does not exist");
                } else {
                    runWhenSdkReady(this.executor, this.sessionHelper, this.appContext, new UnregisterStatusCallback(this, keyId));
                }
            }
        } finally {
            this.rkeLock.readLock().unlock();
        }
    }

    @Override // evreza.EvreZaApi
    public void unregisterRkeCallback(String keyId) {
        Objects.requireNonNull(keyId);
        EvreZaLog.logInfo("EvreZaPerformer", "unregisterRkeCallback()");
        EvreZaLog.logInfo("EvreZaPerformer", "unregisterRkeStatusListener()");
        // Mirrors unregisterConnectionStatusCallback with the two maps and locks swapped. The
        // write lock is released before the connection read lock is taken.
        this.rkeLock.writeLock().lock();
        try {
            if (this.rkeStatusListeners.containsKey(keyId)) {
                this.rkeStatusListeners.remove(keyId);
            }
        } finally {
            this.rkeLock.writeLock().unlock();
        }
        this.connectionLock.readLock().lock();
        try {
            // The service unregister is sent only once neither listener remains for the key and
            // the key is in registeredKeyIds.
            if (!this.vehicleStatusListeners.containsKey(keyId)) {
                EvreZaLog.logInfo("EvreZaPerformer", "unregisterVehicleStatusListener()");
                if (!this.registeredKeyIds.contains(keyId)) {
                    EvreZaLog.logInfo("EvreZaPerformer", "VehicleStatusListener of " + keyId + " does not exist");
                } else {
                    runWhenSdkReady(this.executor, this.sessionHelper, this.appContext, new UnregisterStatusCallback(this, keyId));
                }
            }
        } finally {
            this.connectionLock.readLock().unlock();
        }
    }
}
