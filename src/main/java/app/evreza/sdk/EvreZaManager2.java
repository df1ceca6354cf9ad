/*
 * Client facade for a digital key service: each public call either launches an activity in the TSM
 * client app or queues a task on a cached thread pool that calls the bound EvreZaService. Service
 * calls subclass ResultTask, whose executeRequest forwards the arguments with getCallback() and
 * whose parseResult pulls the caller's typed value from the reply Bundle. Most id-taking calls
 * reject an empty id before queueing, and two calls also check installed package versions per
 * function number. Listeners are added through KeyEventTask and KeyRkeTask and removed through
 * DkfSessionTask subclasses keyed by a prefixed id.
 */
package app.evreza.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.miui.tsmclient.digitalkey.ccc.api.DigitalKeyData;
import com.miui.tsmclient.digitalkey.ccc.api.DigitalKeySignatureResult;

import app.dkf.DkfErrorMapper;
import app.dkf.DkfLog;
import app.dkf.DkfSessionTask;
import app.dkf.DkfUtils;
import app.dkf.KeyEventTask;
import app.dkf.KeyRkeTask;
import app.dkf.ResultTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EvreZaManager2 {
   /**
    * Volatile so the double-checked locking in getInstance never lets another thread see the
    * reference before the constructor's write to contextRef is visible.
    */
   private static volatile EvreZaManager2 instance = null;
   /**
    * Minimum com.miui.tsmclient version code per function number; functions missing from the map
    * fall back to 1087 in isEvreZaServiceInstalled.
    */
   private static final Map<Integer, Integer> minVersions = new HashMap<>();
   /**
    * Minimum com.xiaomi.evreza version code per function number; missing functions fall back to 0.
    * Both maps are filled once in the static block and only read afterwards.
    */
   private static final Map<Integer, Integer> serviceVersions = new HashMap<>();
   private static String logTag = "EvreZa-Framework";
   /**
    * Tasks run off the caller's thread on reused or new pool threads, while empty-id and
    * missing-context errors are reported synchronously on the caller's thread before anything is
    * queued.
    */
   private final ExecutorService executor = Executors.newCachedThreadPool();
   /**
    * Weak, so this shared instance does not pin the context; get() may return null, which some
    * calls report as error -1 and others pass straight into their task.
    */
   private final WeakReference<Context> contextRef;

   static {
      minVersions.put(42, 1425); // getVehicleConnectionStatus
      minVersions.put(43, 1425); // sendVehicleOemAppMessage
      serviceVersions.put(42, 216);
      serviceVersions.put(43, 216);
      serviceVersions.put(44, 221);
      serviceVersions.put(45, 221);
   }

   private EvreZaManager2(Context context) {
      this.contextRef = new WeakReference<>(context);
   }

   /**
    * Only the first call's context is kept, reduced to its application context; later calls return
    * the same instance and ignore their argument.
    */
   public static EvreZaManager2 getInstance(Context context) {
      if (instance == null) {
         synchronized (EvreZaManager2.class) {
            if (instance == null) {
               instance = new EvreZaManager2(context.getApplicationContext());
            }
         }
      }
      return instance;
   }

   // Both the TSM client and the digital key service must meet the minimum versions for the given function
   private boolean isEvreZaServiceInstalled(Context context, int fun) {
      // Example: function 42 needs tsmclient at least 1425 and evreza at least 216, while a
      // function in neither map needs only tsmclient 1087 and evreza 0.
      return DkfUtils.isPackageVersionAtLeast(context, "com.miui.tsmclient", minVersions.getOrDefault(fun, 1087)) && DkfUtils.isPackageVersionAtLeast(context, "com.xiaomi.evreza", serviceVersions.getOrDefault(fun, 0));
   }

   public void changeRkeStatusSubscription(String evreZaId, int[] enduringRequests, int[] stopableRequests, boolean f, ResultCallback<Void> callback) {
      // A null or empty id fails at once with error 21128 and queues no task; the other RKE calls
      // and getEvreZa below follow the same rule.
      if (TextUtils.isEmpty(evreZaId)) {
         callback.onError(DkfErrorMapper.toException(21128));
      } else {
         this.executor.execute(new ResultTask<Void>(contextRef.get(), callback) {
            @Override
            public void executeRequest(EvreZaService service) throws RemoteException {
               service.changeRkeStatusSubscription(evreZaId, enduringRequests, stopableRequests, f, getCallback());
            }

            @Override
            protected Void parseResult(Bundle data) {
               // The call succeeds without a value, so null is returned whatever the Bundle holds.
               return null;
            }
         });
      }
   }

   public void continueRkeAction(String evreZaId, int option, int requestType, byte[] data, ResultCallback<Void> callback) {
      if (TextUtils.isEmpty(evreZaId)) {
         callback.onError(DkfErrorMapper.toException(21128));
      } else {
         this.executor.execute(new ResultTask<Void>(contextRef.get(), callback) {
            @Override
            public void executeRequest(EvreZaService service) throws RemoteException {
               service.continueRkeAction(evreZaId, option, requestType, data, getCallback());
            }

            @Override
            protected Void parseResult(Bundle data) {
               return null;
            }
         });
      }
   }

   public void createEvreZa(String wcc, String friendlyName, String extrasB64, String requestToken, Set<Integer> capabilities, Activity activity, int requestCode) {
      DkfLog.debug(logTag, "createEvreZa with activity and vehicleWirelessCapabilities");
      // Capability 1 adds BLE: a set of {1, 2} gives "NFC,BLE" and an empty set gives "NFC";
      // capabilities must not be null.
      String technology = capabilities.contains(1) ? "NFC,BLE" : "NFC";
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // extrasB64 fills the path and, with requestToken appended, the graphics parameter; only
      // friendlyName is URI-encoded, with null becoming empty, and wcc goes into the fragment. For
      // extrasB64 "AB", token "T", name "My Car" and wcc "W", the tail is
      // /v1/AB?friendlyName=My%20Car&technology=NFC&graphics=ABT&fromWallet=false#pwd=W.
      intent.setData(Uri.parse(String.format("https://digitalkeypairing.org/v1/%s?friendlyName=%s&technology=%s&graphics=%s&fromWallet=%s#pwd=%s", extrasB64, friendlyName == null ? "" : Uri.encode(friendlyName), technology, extrasB64 + requestToken, Boolean.FALSE, wcc)));
      intent.setPackage("com.miui.tsmclient");
      // The outcome comes back to the activity's onActivityResult under requestCode; no callback
      // is involved.
      activity.startActivityForResult(intent, requestCode);
   }

   public void getEvreZa(String evreZaId, ResultCallback<DigitalKeyData> callback) {
      if (TextUtils.isEmpty(evreZaId)) {
         callback.onError(DkfErrorMapper.toException(21128));
      } else {
         this.executor.execute(new ResultTask<DigitalKeyData>(contextRef.get(), callback) {
            @Override
            public void executeRequest(EvreZaService service) throws RemoteException {
               service.getEvreZa(evreZaId, getCallback());
            }

            @Override
            protected DigitalKeyData parseResult(Bundle data) {
               // The record is read under extra_dkdata and passed with DigitalKeyData.CREATOR to
               // DkfUtils.copyParcelable, which yields the returned value.
               Parcelable parcelable = data.getParcelable("extra_dkdata");
               return DkfUtils.copyParcelable(parcelable, DigitalKeyData.CREATOR);
            }
         });
      }
   }

   /**
    * Unlike the id-based calls, keyId is not checked here and goes to the service as given.
    */
   public void getSignature(String keyId, byte[] data, ResultCallback<DigitalKeySignatureResult> callback) {
      this.executor.execute(new ResultTask<DigitalKeySignatureResult>(contextRef.get(), callback) {
         @Override
         public void executeRequest(EvreZaService service) throws RemoteException {
            service.getSignature(keyId, data, getCallback());
         }

         @Override
         protected DigitalKeySignatureResult parseResult(Bundle data) {
            Parcelable parcelable = data.getParcelable("extra_dkdata");
            // Same extra_dkdata key as getEvreZa, here handled with the signature result's
            // CREATOR.
            return DkfUtils.copyParcelable(parcelable, DigitalKeySignatureResult.CREATOR);
         }
      });
   }

   public void getVehicleConnectionStatus(String evreZaId, ResultCallback<Boolean> callback) {
      DkfLog.debug(logTag, "getVehicleConnectionStatus");
      // The context is read once and reused for the version check and the task, so both see the
      // same object.
      Context context = this.contextRef.get();
      if (context == null) {
         callback.onError(DkfErrorMapper.toException(-1));
      } else if (isEvreZaServiceInstalled(context, 42)) {
         this.executor.execute(new ResultTask<Boolean>(context, callback) {
            @Override
            public void executeRequest(EvreZaService evreZaService) throws RemoteException {
               evreZaService.getVehicleConnectionStatus(evreZaId, getCallback());
            }

            @Override
            protected Boolean parseResult(Bundle data) {
               // Bundle.getBoolean yields false when extra_boolean is missing, so a reply without
               // it reads as false.
               return data.getBoolean("extra_boolean");
            }
         });
      } else {
         callback.onError(DkfErrorMapper.toException(20004));
      }
   }

   public void getWirelessCapabilities(ResultCallback<List<Integer>> callback) {
      executor.execute(new ResultTask<List<Integer>>(contextRef.get(), callback) {
         @Override
         public void executeRequest(EvreZaService service) throws RemoteException {
            service.getWirelessCapabilities(getCallback());
         }

         @Override
         protected List<Integer> parseResult(Bundle data) {
            // getIntegerArrayList returns null if extra_listint is absent, and that null is what
            // parseResult passes on.
            return data.getIntegerArrayList("extra_listint");
         }
      });
   }

   public void isCreateEvreZaPossible(ResultCallback<Integer> callback) {
      DkfLog.debug(logTag, "isCreateEvreZaPossible");
      Context context = contextRef.get();
      if (context == null) {
         callback.onError(DkfErrorMapper.toException(-1));
         return;
      }

      // Checks run in a fixed order and the first failure decides the code: a supported device
      // with NFC off and no network yields 4, not 3; 0 means every check passed.
      if (!DkfUtils.isDkfSupported(context)) {
         callback.onResult(6);
      } else if (!DkfUtils.isNfcEnabled(context)) {
         callback.onResult(4);
      } else if (!DkfUtils.isNetworkAvailable(context)) {
         callback.onResult(3);
      } else if (!DkfUtils.isPackageVersionAtLeast(context, "com.miui.tsmclient", 1087)) {
         callback.onResult(1);
      } else {
         callback.onResult(0);
      }
   }

   public void isSupportedByDevice(ResultCallback<Boolean> callback) {
      DkfLog.debug(logTag, "isSupportedByDevice");
      Context context = contextRef.get();
      if (context == null) {
         callback.onError(DkfErrorMapper.toException(-1));
      } else if (DkfUtils.isPackageVersionAtLeast(context, "com.miui.tsmclient", 1087) && DkfUtils.isDkfSupported(context)) {
         callback.onResult(true);
      } else {
         callback.onError(DkfErrorMapper.toException(20004));
      }
   }

   public void listEvreZaIds(ResultCallback<List<String>> callback) {
      executor.execute(new ResultTask<List<String>>(contextRef.get(), callback) {
         @Override
         public void executeRequest(EvreZaService service) throws RemoteException {
            service.listEvreZaIds(getCallback());
         }

         @Override
         protected List<String> parseResult(Bundle data) {
            // Null when extra_liststr is absent from the reply.
            return data.getStringArrayList("extra_liststr");
         }
      });
   }

   public void registerVehicleListener(String evreZaId, DkfServiceListener listener) {
      // No id check here: the id and listener go to KeyEventTask as given, and the task runs on
      // the pool.
      executor.execute(new KeyEventTask(contextRef.get(), evreZaId, listener));
   }

   public void registerRkeStatusListener(String evreZaId, RkeStatusListener listener) {
      executor.execute(new KeyRkeTask(contextRef.get(), evreZaId, listener));
   }

   public void requestRkeAction(String evreZaId, int option, int value, ResultCallback<Void> callback) {
      if (TextUtils.isEmpty(evreZaId)) {
         callback.onError(DkfErrorMapper.toException(21128));
      } else {
         this.executor.execute(new ResultTask<Void>(contextRef.get(), callback) {
            @Override
            public void executeRequest(EvreZaService service) throws RemoteException {
               service.requestRkeAction(evreZaId, option, value, getCallback());
            }

            @Override
            protected Void parseResult(Bundle data) {
               return null;
            }
         });
      }
   }

   public void requestRkeStatus(String evreZaId, int[] data, ResultCallback<Void> callback) {
      if (TextUtils.isEmpty(evreZaId)) {
         callback.onError(DkfErrorMapper.toException(21128));
      } else {
         this.executor.execute(new ResultTask<Void>(contextRef.get(), callback) {
            @Override
            public void executeRequest(EvreZaService service) throws RemoteException {
               service.requestRkeStatus(evreZaId, data, getCallback());
            }

            @Override
            protected Void parseResult(Bundle bundle) {
               return null;
            }
         });
      }
   }

   public void sendVehicleOemAppMessage(String evreZaId, byte[] data, ResultCallback<Void> callback) {
      DkfLog.debug(logTag, "sendVehicleOemAppMessage");
      Context context = this.contextRef.get();
      if (context == null) {
         callback.onError(DkfErrorMapper.toException(-1));
      } else if (isEvreZaServiceInstalled(context, 43)) {
         this.executor.execute(new ResultTask<Void>(context, callback) {
            @Override
            public void executeRequest(EvreZaService evreZaService) throws RemoteException {
               evreZaService.sendVehicleOemAppMessage(evreZaId, data, getCallback());
            }

            @Override
            protected Void parseResult(Bundle data) {
               return null;
            }
         });
      } else {
         callback.onError(DkfErrorMapper.toException(20004));
      }
   }

   public void showEvreZaInNativeApp(String evreZaId, Activity activity, int requestCode) {
      DkfLog.debug(logTag, "showEvreZaInNativeApp");
      Intent intent = new Intent("android.intent.action.VIEW");
      // An explicit component targets this one TSM client activity; the key id travels in
      // extra_digital_key_id and the result returns under requestCode.
      intent.setClassName("com.miui.tsmclient", "com.miui.tsmclient.ui.evreza.CarKeyDetailActivity");
      intent.putExtra("extra_digital_key_id", evreZaId);
      activity.startActivityForResult(intent, requestCode);
   }

   public void stopRkeAction(String evreZaId, int option, int requestType, ResultCallback<Void> callback) {
      if (TextUtils.isEmpty(evreZaId)) {
         callback.onError(DkfErrorMapper.toException(21128));
      } else {
         this.executor.execute(new ResultTask<Void>(contextRef.get(), callback) {
            @Override
            public void executeRequest(EvreZaService service) throws RemoteException {
               service.stopRkeAction(evreZaId, option, requestType, getCallback());
            }

            @Override
            protected Void parseResult(Bundle data) {
               return null;
            }
         });
      }
   }

   public void unregisterVehicleListener(String evreZaId) {
      executor.execute(new DkfSessionTask(contextRef.get()) {
         @Override
         protected void onExecute(EvreZaService service) throws RemoteException {
            service.registerKeyEventCallback(evreZaId, getCallback());
         }

         @Override
         protected String getKey() {
            // The prefix keeps this key apart from the one built in unregisterRkeStatusListener for
            // the same id, e.g. "ABC" gives "key_event_ABC" versus "key_rke_ABC".
            return String.format("key_event_%s", evreZaId);
         }
      });
   }

   public void unregisterRkeStatusListener(String evreZaId) {
      this.executor.execute(new DkfSessionTask(contextRef.get()) {
         @Override
         public void onExecute(EvreZaService service) throws RemoteException {
            service.registerRkeCallback(evreZaId, getCallback());
         }

         @Override
         protected String getKey() {
            return String.format("key_rke_%s", evreZaId);
         }
      });
   }
}
