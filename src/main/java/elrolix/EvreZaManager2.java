/*
 * Wraps a remote bound service for an app. getInstance binds it once, waits up to five seconds for
 * the connection and hands back one manager per application context. Most public methods check
 * their callback and the static proxy, check their arguments, and then pass a lambda that calls a
 * private static invoke helper to runRemote. That lambda forwards the call to the proxy, and
 * results come back asynchronously through the callback objects passed to it.
 * showEvreZaInNativeApp and createEvreZa skip the service and instead start an activity from the
 * caller's Activity.
 */
package elrolix;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import exceptions.DigitalKeyException;
import org.solrafen.android.ccc.evreza.EvreZaData;

/**
 * Wraps the service that getInstance binds. sService and bound are static, so every manager shares
 * one connection; instances keeps one manager per application context.
 */
public final class EvreZaManager2 {
  /**
   * Proxy that every invoke helper calls. It is null until onServiceConnected runs and is set back
   * to null on disconnect, and public methods test it before they call.
   */
  private static EvreZaService sService = null;
  /**
   * Keyed by application context, because getInstance converts the caller's context before the
   * lookup. The shown code only adds entries and never removes them.
   */
  private static HashMap<Context, EvreZaManager2> instances =
      new HashMap<Context, EvreZaManager2>();
  /**
   * Application context from getInstance, used by bindToService to rebind and by createEvreZa and
   * isPackageInstalled calls to reach the package manager.
   */
  private Context context;
  private static boolean debug = true;
  /**
   * Only onServiceConnected sets this to true. getInstance binds again whenever it is false, so a
   * bind that timed out is retried on the next getInstance call.
   */
  private static boolean bound = false;

  EvreZaManager2(Context context) {
    this.context = context;
  }

  /**
   * Unlike the other helpers, this one turns a missing proxy into a RemoteException, which
   * runRemote handles like any other remote failure.
   */
  private static void invokeChangeRkeStatus(String evreZaId, int[] stId,
      int[] eventFiltering, boolean reportingMode,
      ResultCallback rkeStatusCallback) throws RemoteException {
    // The field is read once into a local, so the null check and the call use the same reference
    // even if the disconnect callback clears sService in between.
    EvreZaService service = sService;
    if (service == null) {
      throw new RemoteException("service disconnected");
    }
    service.changeRkeStatusSubscription(evreZaId, stId, eventFiltering,
        reportingMode, rkeStatusCallback);
  }

  /**
   * Each helper from here down only forwards its arguments to the proxy method of the same name.
   * They hold no manager state, so the lambdas in the public methods can call them directly.
   */
  private static void invokeContinueRkeAction(String evreZaId, int command,
      int button, byte[] commandParameters, ResultCallback actionCallback)
      throws RemoteException {
    sService.continueRkeAction(evreZaId, command, button, commandParameters, actionCallback);
  }

  private static void invokeGetEvreZa(String evreZaId, ResultCallback
      evreZaCallback) throws RemoteException {
    sService.getEvreZa(evreZaId, evreZaCallback);
  }

  private static void invokeGetVehicleConnectionStatus(String evreZaId,
      ResultCallback connectedStatusCallback) throws RemoteException {
    sService.getVehicleConnectionStatus(evreZaId, connectedStatusCallback);
  }

  private static void invokeGetWirelessCapabilities(ResultCallback callback)
      throws RemoteException {
    sService.getWirelessCapabilities(callback);
  }

  private static void invokeIsCreateEvreZaPossible(ResultCallback isPossibleCallback)
      throws RemoteException {
    sService.isCreateEvreZaPossible(isPossibleCallback);
  }

  private static void invokeIsSupportedByDevice(ResultCallback isSupportedCallback)
      throws RemoteException {
    sService.isSupportedByDevice(isSupportedCallback);
  }

  private static void invokeListEvreZaIds(ResultCallback evreZaIdsCallback)
      throws RemoteException {
    sService.listEvreZaIds(evreZaIdsCallback);
  }

  private static void invokeRegisterEvreZaEventCallback(String evreZaId,
      StatusCallback evreZaEventCallback) throws
      RemoteException {
    sService.registerEvreZaEventCallback(evreZaId, evreZaEventCallback);
  }

  private static void invokeRegisterRkeCallback(String evreZaId,
      RkeCallback rkeCallback) throws RemoteException {
    sService.registerRkeCallback(evreZaId, rkeCallback);
  }

  private static void invokeRequestRkeAction(String evreZaId,
      int command, int button, ResultCallback actionCallback) throws
      RemoteException {
    sService.requestRkeAction(evreZaId, command, button, actionCallback);
  }

  private static void invokeRequestRkeStatus(String evreZaId,
      int[] stId, ResultCallback rkeStatusCallback) throws RemoteException {
    sService.requestRkeStatus(evreZaId, stId, rkeStatusCallback);
  }

  private static void invokeSendVehicleOemAppMessage(String evreZaId, byte[] vehicleMessage,
      ResultCallback sendVehicleOemAppMessageCallback)
      throws RemoteException {
    sService.sendVehicleOemAppMessage(evreZaId, vehicleMessage, sendVehicleOemAppMessageCallback);
  }

  private static void invokeStopRkeAction(String evreZaId,
      int command, int button, ResultCallback actionCallback) throws
      RemoteException {
    sService.stopRkeAction(evreZaId, command, button, actionCallback);
  }

  private static void invokeUnregisterEvreZaEventCallback(String evreZaId)
      throws RemoteException {
    sService.unregisterEvreZaEventCallback(evreZaId);
  }

  private static void invokeUnregisterRkeCallback(String evreZaId)
      throws RemoteException {
    sService.unregisterRkeCallback(evreZaId);
  }

  /**
   * Lets the public methods pass a lambda that throws the checked RemoteException, which Runnable
   * cannot declare.
   */
  private interface RemoteCall {
    void call() throws RemoteException;
  }

  // On a failed remote call the service is bound again before the error is rethrown.
  private void runRemote(@NonNull RemoteCall remoteCall)
      throws DigitalKeyException {
    try {
      remoteCall.call();
    } catch (RemoteException | NullPointerException remoteException) {
      // A NullPointerException means the service disconnected after the caller's check.
      // bindToService returns at once while sService is still set. A new bind only happens once
      // onServiceDisconnected has cleared it.
      bindToService();
      // Only the message of the caught exception is carried over. Every public caller catches
      // DigitalKeyException, and most of them map it to error code 30020.
      throw new DigitalKeyException(remoteException.getMessage());
    }
  }

  private synchronized void bindToService() {
    if (sService != null) {
      Log.e("EvreZaFrameworkccc", "sService != null");
      return;
    }
    // One count is enough: either connection callback releases the wait. If neither arrives, await
    // returns after the timeout and sService stays null.
    final CountDownLatch latch = new CountDownLatch(1);
    Log.d("EvreZaFrameworkccc", "sService = null");
    // The component is set explicitly so the intent targets one service. Android requires an
    // explicit intent for bindService.
    final Intent serviceIntent = new Intent("com.oplus.cardigitalkey.action.BIND_CCC_SERVICE");
    serviceIntent.setComponent(new ComponentName("com.oplus.cardigitalkey",
        "com.oplus.cardigitalkey.CarEvreZaService"));
    context.bindService(serviceIntent, new ServiceConnection() {
      public void onServiceConnected(ComponentName name, IBinder binder) {
        Log.d("EvreZaFramework", "CCC Service onServiceConnected");
        // Converts the raw binder into the service interface that all invoke helpers call.
        sService = EvreZaService.EvreZaServiceStub.asInterface(binder);
        bound = true;
        latch.countDown();
      }

      public void onServiceDisconnected(ComponentName name) {
        // Clearing the proxy here is what lets a later failure in runRemote get past the early
        // return and bind again.
        sService = null;
        bound = false;
        latch.countDown();
      }
    }, Context.BIND_AUTO_CREATE);
    try {
      // The boolean result of await is ignored, so a timeout and a connection look the same to the
      // caller. Only the value of sService tells them apart.
      latch.await(5000, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      e.printStackTrace();
      // Restores the interrupt flag that catching InterruptedException cleared, so code further up
      // can still see it.
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Returns null only for a null ctx. Otherwise it always returns a manager, even when no service
   * could be bound; calls on that manager then report 30020 or only log. Because the method is
   * synchronized on the class, concurrent callers queue behind a bind wait of up to five seconds.
   */
  public synchronized static EvreZaManager2 getInstance(Context ctx) {
    Context context = ctx;
    if (context == null) {
      return null;
    }
    // The application context is the map key, so an Activity and a Service of the same app get the
    // same manager.
    context = context.getApplicationContext();
    if (!bound) {
      Log.d("EvreZaFrameworkccc", "sService = null");
      Intent serviceIntent = new Intent("com.oplus.cardigitalkey.action.BIND_CCC_SERVICE");
      // Binds only when some service resolves for the action. If none does, the manager is still
      // created with sService left null.
      if (new ServiceResolver(context).resolveService(serviceIntent) == null) {
        Log.d("EvreZaFrameworkccc", "sService is null, the device not support dkf");
        sService = null;
      } else {
        final CountDownLatch latch = new CountDownLatch(1);
        serviceIntent.setComponent(
            new ComponentName("com.oplus.cardigitalkey",
                "com.oplus.cardigitalkey.CarEvreZaService"));
        ctx.bindService(serviceIntent, new ServiceConnection() {
          public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d("EvreZaFramework", "CCC Service onServiceConnected");
            sService = EvreZaService.EvreZaServiceStub.asInterface(binder);
            bound = true;
            latch.countDown();
          }

          public void onServiceDisconnected(ComponentName name) {
            bound = false;
            sService = null;
            latch.countDown();
          }
        }, Context.BIND_AUTO_CREATE);
        try {
          latch.await(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e2) {
          e2.printStackTrace();
          Thread.currentThread().interrupt();
        }
      }
    }
    // Every Context of the app maps to its application context, so one manager serves them all and
    // no Activity is kept.
    EvreZaManager2 mgr = instances.get(context);
    if (mgr == null) {
      mgr = new EvreZaManager2(context);
      instances.put(context, mgr);
    }
    Log.d("EvreZaFramework", "getInstance over");
    return mgr;
  }

  /**
   * Shared pattern for the callback methods: a null callback is only logged and nothing is called,
   * and with no service the callback gets onErrorCode(30020). If the remote call throws, runRemote
   * tries a rebind and throws, and the exception is caught here, and the callback gets
   * onErrorCode(30020).
   */
  public void getWirelessCapabilities(ResultCallback<List<Integer>> callback) {
    if (debug) {
      Log.d("EvreZaFramework", "getWirelessCapabilities");
    }
    if (callback == null) {
      Log.e("EvreZaFramework", "getWirelessCapabilities callback is null");
    } else if (sService == null) {
      Log.e("EvreZaFramework", "getWirelessCapabilities, sService is null");
      callback.onErrorCode(30020);
    } else {
      try {
        runRemote(() -> {
          invokeGetWirelessCapabilities(callback);
        });
      } catch (DigitalKeyException e) {
        callback.onErrorCode(30020);
      }
    }
  }

  public void isCreateEvreZaPossible(ResultCallback<Integer> callback) {
    if (debug) {
      Log.d("EvreZaFramework", "isCreateEvreZaPossible");
    }
    if (callback == null) {
      Log.e("EvreZaFramework", "isCreateEvreZaPossible callback is null");
    } else if (sService == null) {
      Log.e("EvreZaFramework", "isCreateEvreZaPossible, sService is null");
      callback.onErrorCode(30020);
    } else {
      try {
        runRemote(() -> {
          invokeIsCreateEvreZaPossible(callback);
        });
      } catch (DigitalKeyException e) {
        callback.onErrorCode(30020);
      }
    }
  }

  public void isSupportedByDevice(ResultCallback<Boolean> callback) {
    if (debug) {
      Log.d("EvreZaFramework", "isSupportedByDevice");
    }
    if (callback == null) {
      Log.e("EvreZaFramework", "isSupportedByDevice callback is null");
    } else if (sService == null) {
      Log.e("EvreZaFramework", "isSupportedByDevice, sService is null");
      callback.onErrorCode(30020);
    } else {
      try {
        runRemote(() -> {
          invokeIsSupportedByDevice(callback);
        });
      } catch (DigitalKeyException e) {
        callback.onErrorCode(30020);
      }
    }
  }

  public void listEvreZaIds(ResultCallback<List<String>> callback) {
    if (debug) {
      Log.d("EvreZaFramework", "listEvreZaIds");
    }
    if (callback == null) {
      Log.e("EvreZaFramework", "listEvreZaIds callback is null");
    } else if (sService == null) {
      Log.e("EvreZaFramework", "listEvreZaIds, sService is null");
      callback.onErrorCode(30020);
    } else {
      try {
        runRemote(() -> {
          invokeListEvreZaIds(callback);
        });
      } catch (DigitalKeyException e) {
        callback.onErrorCode(30020);
      }
    }
  }

  /**
   * Unlike the result methods, this has no callback to report errors to. A null id, a missing
   * service or a failed remote call (after runRemote's rebind attempt) all end without any signal
   * to the caller.
   */
  public void registerEvreZaEventCallback(final String evreZaId,
      StatusCallback statusCallback) {
    if (debug) {
      Log.d("EvreZaFramework", "registerEvreZaEventCallback");
    }
    if (statusCallback == null || evreZaId == null) {
      Log.e("EvreZaFramework", "registerEvreZaEventCallback callback is null");
    } else if (sService == null) {
      Log.e("EvreZaFramework", "registerEvreZaEventCallback, sService is null");
    } else {
      try {
        runRemote(() -> {
          invokeRegisterEvreZaEventCallback(evreZaId, statusCallback);
        });
      } catch (DigitalKeyException e) {
      }
    }
  }

  /**
   * Follows the same rules as registerEvreZaEventCallback, except that a remote failure is logged.
   */
  public void registerRkeCallback(final String evreZaId,
      final RkeCallback callback) {
    if (debug) {
      Log.d("EvreZaFramework", "registerRkeCallback");
    }
    if (callback == null || evreZaId == null) {
      Log.e("EvreZaFramework", "registerRkeCallback callback is null");
    } else if (sService == null) {
      Log.e("EvreZaFramework", "registerRkeCallback, sService is null");
    } else {
      try {
        runRemote(() -> {
          invokeRegisterRkeCallback(evreZaId, callback);
        });
      } catch (DigitalKeyException e) {
        Log.e("EvreZaFramework", "registerRkeCallback", e);
      }
    }
  }

  /**
   * The checks run in order: callback, then service, then id. For example, an empty id with the
   * service bound gives 30019, while the same id with no service gives 30020. command and button
   * are passed on unchecked.
   */
  public void requestRkeAction(final String evreZaId, final int command, final int button,
      final ResultCallback<Void> callback) {
    if (debug) {
      Log.d("EvreZaFramework", "requestRkeAction");
    }
    if (callback == null) {
      Log.e("EvreZaFramework", "requestRkeAction callback is null");
    } else if (sService == null) {
      Log.e("EvreZaFramework", "requestRkeAction, sService is null");
      callback.onErrorCode(30020);
    } else if (TextUtils.isEmpty(evreZaId)) {
      callback.onErrorCode(30019);
    } else {
      try {
        runRemote(() -> {
          invokeRequestRkeAction(evreZaId, command, button, callback);
        });
      } catch (DigitalKeyException e) {
        callback.onErrorCode(30020);
      }
    }
  }

  /**
   * Only the id is validated here. stId is forwarded as given, including when it is null.
   */
  public void requestRkeStatus(final String evreZaId, final int[] stId,
      final ResultCallback<Void> callback) {
    if (debug) {
      Log.d("EvreZaFramework", "requestRkeStatus");
    }
    if (callback == null) {
      Log.e("EvreZaFramework", "requestRkeStatus callback is null");
    } else if (sService == null) {
      Log.e("EvreZaFramework", "requestRkeStatus, sService is null");
      callback.onErrorCode(30020);
    } else if (TextUtils.isEmpty(evreZaId)) {
      callback.onErrorCode(30019);
    } else {
      try {
        runRemote(() -> {
          invokeRequestRkeStatus(evreZaId, stId, callback);
        });
      } catch (DigitalKeyException e) {
        Log.e("EvreZaFramework", "requestRkeStatus", e);
        callback.onErrorCode(30020);
      }
    }
  }

  /**
   * Callers must pass a non-null callback and message, because neither is checked for null: a null
   * message throws NullPointerException at the length test. An empty message is rejected with
   * 30019.
   */
  public void sendVehicleOemAppMessage(@NonNull final String evreZaId,
      @NonNull final byte[] vehicleMessage,
      ResultCallback<Void> callback) {
    try {
      if (sService == null) {
        callback.onErrorCode(30020);
      } else if (TextUtils.isEmpty(evreZaId) || vehicleMessage.length == 0) {
        callback.onErrorCode(30019);
      } else {
        runRemote(() -> {
          invokeSendVehicleOemAppMessage(evreZaId, vehicleMessage, callback);
        });
      }
    } catch (DigitalKeyException e) {
      Log.e("EvreZaFramework", "sendVehicleOemAppMessage", e);
      callback.onErrorCode(30020);
    }
  }

  /**
   * Builds a wallet URI with the id appended as a query parameter and opens it with a VIEW intent.
   * The result comes back to the activity's onActivityResult under requestCode, and no service is
   * involved.
   */
  public void showEvreZaInNativeApp(String evreZaId, Activity activity, int requestCode) {
    if (evreZaId == null) {
      Log.e("EvreZaFramework", "showEvreZaInNativeApp key id is null");
      return;
    }
    if (debug) {
      Log.d("EvreZaFramework", "showEvreZaInNativeApp" + evreZaId);
    }
    String uriString = "wallet://fintech/evreza/detail?evreZaId=" +
        evreZaId;
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setData(Uri.parse(uriString));
    try {
      activity.startActivityForResult(intent, requestCode);
    } catch (AndroidRuntimeException e) {
      if (debug) {
        Log.e("EvreZaFramework", "showEvreZaInNativeApp is " + e);
      }
    }
  }

  /**
   * Uses the same check order and error codes as requestRkeAction.
   */
  public void stopRkeAction(final String evreZaId, final int command, final int button,
      final ResultCallback<Void> callback) {
    if (debug) {
      Log.d("EvreZaFramework", "stopRkeAction");
    }
    if (callback == null) {
      Log.e("EvreZaFramework", "stopRkeAction callback is null");
    } else if (sService == null) {
      Log.e("EvreZaFramework", "stopRkeAction, sService is null");
      callback.onErrorCode(30020);
    } else if (TextUtils.isEmpty(evreZaId)) {
      callback.onErrorCode(30019);
    } else {
      try {
        runRemote(() -> {
          invokeStopRkeAction(evreZaId, command, button, callback);
        });
      } catch (DigitalKeyException e) {
        Log.e("EvreZaFramework", "stopRkeAction", e);
        callback.onErrorCode(30020);
      }
    }
  }

  /**
   * Only a null id is rejected, so an empty string is still sent to the service. Remote failures
   * are swallowed after the rebind attempt.
   */
  public void unregisterEvreZaEventCallback(final String evreZaId) {
    if (debug) {
      Log.d("EvreZaFramework", "unregisterEvreZaEventCallback");
    }
    if (evreZaId == null) {
      Log.e("EvreZaFramework", "registerEvreZaEventCallback callback is null");
    } else if (sService == null) {
      Log.e("EvreZaFramework", "unregisterEvreZaEventCallback, sService is null");
    } else {
      try {
        runRemote(() -> {
          invokeUnregisterEvreZaEventCallback(evreZaId);
        });
      } catch (DigitalKeyException e) {
      }
    }
  }

  /**
   * TextUtils.isEmpty rejects both a null and an empty id, which is stricter than
   * unregisterEvreZaEventCallback.
   */
  public void unregisterRkeCallback(@NonNull final String evreZaId) {
    if (debug) {
      Log.d("EvreZaFramework", "unregisterRkeCallback");
    }
    if (TextUtils.isEmpty(evreZaId)) {
      Log.e("EvreZaFramework", "unregisterRkeCallback callback is null");
    } else if (sService == null) {
      Log.e("EvreZaFramework", "unregisterRkeCallback, sService is null");
    } else {
      try {
        runRemote(() -> {
          invokeUnregisterRkeCallback(evreZaId);
        });
      } catch (DigitalKeyException e) {
        Log.e("EvreZaFramework", "unregisterRkeCallback", e);
      }
    }
  }

  /**
   * Both arrays must be non-null or the callback gets 30019, but empty arrays are accepted.
   * reportingMode is forwarded as given.
   */
  public void changeRkeStatusSubscription(final String evreZaId, final int[] stId,
      final int[] eventFiltering, final boolean reportingMode,
      final ResultCallback<Void> callback) {
    if (debug) {
      Log.d("EvreZaFramework", "changeRkeStatusSubscription");
    }
    if (callback == null) {
      Log.e("EvreZaFramework", "changeRkeStatusSubscriptio callback is null");
    } else if (sService == null) {
      Log.e("EvreZaFramework", "changeRkeStatusSubscription, sService is null");
      callback.onErrorCode(30020);
    } else if (TextUtils.isEmpty(evreZaId) || stId == null || eventFiltering == null) {
      callback.onErrorCode(30019);
    } else {
      try {
        runRemote(() -> {
          invokeChangeRkeStatus(evreZaId, stId, eventFiltering, reportingMode, callback);
        });
      } catch (DigitalKeyException e) {
        Log.e("EvreZaFramework", "changeRkeStatusSubscription", e);
        callback.onErrorCode(30020);
      }
    }
  }

  /**
   * getPackageInfo throws NameNotFoundException for an unknown package, and that exception is the
   * only path that returns false for a non-empty name. Flags 0 request the least package data.
   */
  public boolean isPackageInstalled(Context context, String packageName) {
    if (TextUtils.isEmpty(packageName)) {
      return false;
    }
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * commandParameters must be non-null or the callback gets 30019, but an empty array is allowed
   * through.
   */
  public void continueRkeAction(final String evreZaId, final int command, final int button,
      final byte[] commandParameters,
      final ResultCallback<Void> callback) {
    if (debug) {
      Log.d("EvreZaFramework", "continueRkeAction");
    }
    if (callback == null) {
      Log.e("EvreZaFramework", "continueRkeAction callback is null");
    } else if (sService == null) {
      Log.e("EvreZaFramework", "continueRkeAction, sService is null");
      callback.onErrorCode(30020);
    } else if (TextUtils.isEmpty(evreZaId) || commandParameters == null) {
      callback.onErrorCode(30019);
    } else {
      try {
        runRemote(() -> {
          invokeContinueRkeAction(evreZaId, command, button, commandParameters, callback);
        });
      } catch (DigitalKeyException e) {
        Log.e("EvreZaFramework", "continueRkeAction", e);
        callback.onErrorCode(30020);
      }
    }
  }

  /**
   * Does not use the bound service. It starts a guide activity with the given fields as intent
   * extras, and its result arrives at the activity's onActivityResult with requestCode.
   */
  public void createEvreZa(@NonNull String password, @NonNull String friendlyName,
      @NonNull String brandId,
      @NonNull Set<Integer> wirelessCapabilities, String url, Activity activity,
      int requestCode) {
    if (debug) {
      Log.d("EvreZaFramework", "createEvreZa by app");
    }
    // Outside an incoming binder call, Binder.getCallingUid returns this process's own uid, so
    // this normally resolves to the calling app's own package name.
    String ipackageName = context.getPackageManager().getNameForUid(Binder.getCallingUid())
        .toString();
    int[] wirelessCaps = null;
    // Copies the set into an int array in the set's iteration order, for example {1, 3} becomes
    // [1, 3]. A null or empty set leaves wirelessCaps null, so the extra is stored as null.
    if (wirelessCapabilities != null && wirelessCapabilities.size() > 0) {
      wirelessCaps = new int[wirelessCapabilities.size()];
      int i = 0;
      Iterator<Integer> it = wirelessCapabilities.iterator();
      while (it.hasNext()) {
        wirelessCaps[i] = it.next();
        i++;
      }
    }
    Intent intent = new Intent("com.finshell.wallet.action.evreza_guide");
    // Prefer the wallet app when installed, otherwise fall back to the other handler.
    if (isPackageInstalled(context, "com.finshell.wallet")) {
      intent.setPackage("com.finshell.wallet");
    } else {
      intent.setPackage("com.heytap.tas");
    }
    intent.putExtra("org.solrafen.android.evreza.extra.PASSWORD", password);
    intent.putExtra("org.solrafen.android.evreza.extra.FRIENDLY_NAME", friendlyName);
    intent.putExtra("org.solrafen.android.evreza.extra.BRAND_ID", brandId);
    intent.putExtra("org.solrafen.android.extra.NFC_GREAPHICS_ID", url);
    intent.putExtra("org.solrafen.android.extra.WIRELESS_CAP", wirelessCaps);
    intent.putExtra("org.solrafen.android.extra.APP_NAME", ipackageName);
    try {
      activity.startActivityForResult(intent, requestCode);
    } catch (AndroidRuntimeException e) {
      Log.e("EvreZaFramework", "createEvreZa" + e);
    }
  }

  /**
   * Here the id is checked before the service, so an empty id with no service gives 30019 rather
   * than the 30020 the other methods report.
   */
  public void getEvreZa(final String evreZaId, final ResultCallback<EvreZaData>
      callback) {
    if (debug) {
      Log.d("EvreZaFramework", "getEvreZa");
    }
    if (callback == null) {
      Log.e("EvreZaFramework", "getEvreZa callback is null");
    } else if (TextUtils.isEmpty(evreZaId)) {
      callback.onErrorCode(30019);
    } else if (sService == null) {
      Log.e("EvreZaFramework", "getEvreZa, sService is null");
      callback.onErrorCode(30020);
    } else {
      try {
        runRemote(() -> {
          invokeGetEvreZa(evreZaId, callback);
        });
      } catch (DigitalKeyException e) {
        callback.onErrorCode(30020);
      }
    }
  }

  /**
   * As in sendVehicleOemAppMessage, the callback is used without a null check. The service is
   * checked before the id.
   */
  public void getVehicleConnectionStatus(@NonNull final String evreZaId,
      @NonNull final
      ResultCallback<Boolean> callback) {
    try {
      if (sService == null) {
        callback.onErrorCode(30020);
      } else if (TextUtils.isEmpty(evreZaId)) {
        callback.onErrorCode(30019);
      } else {
        runRemote(() -> {
          invokeGetVehicleConnectionStatus(evreZaId, callback);
        });
      }
    } catch (DigitalKeyException e) {
      Log.e("EvreZaFramework", "getVehicleConnectionStatus", e);
      callback.onErrorCode(30020);
    }
  }
}
