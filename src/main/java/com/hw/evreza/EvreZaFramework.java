/*
 * Gives an app asynchronous access to a digital-key service in the wallet package, reached over a
 * bound AIDL interface. Each public call runs its work on TaskExecutor. It checks the wallet with
 * WalletChecker and then gets the shared service through boundService, which binds on first use
 * and waits on LOCK until the ServiceConnection stores the interface. Results go back through the
 * caller's DigitalKeyCallback2, and failures before the remote call or a RemoteException are
 * reported through reportUnavailable. The service field is guarded by LOCK and is cleared on
 * disconnect or binder death, so the next call binds again.
 */
package com.hw.evreza;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Keep;

import com.huawei.wallet.hmspass.service.digitalkey.DigitalKeyFrameworkException;

import aidl.DigitalKeyCallback2;
import aidl.DigitalKeyService;
import util.TaskExecutor;
import util.WalletChecker;

public class EvreZaFramework {
    private static final String TAG = EvreZaFramework.class.getName();

    /**
     * Static monitor shared by every instance. It guards service and bound, binding threads wait
     * on it, and the connection callbacks notify it.
     */
    private static final Object LOCK = new Object();

    /**
     * Set by onServiceConnected and reset to null by onServiceDisconnected or binderDied. Null
     * means the next boundService call must bind and wait.
     */
    private DigitalKeyService service;

    /**
     * Caller's app id, passed as the first argument of each remote call.
     */
    private String appId;

    private Context context;

    /**
     * Set true on connect and false on disconnect, always under LOCK.
     */
    private boolean bound = false;

    @Keep
    public EvreZaFramework(Context context, String appId) {
        // Keeps only the application context, which outlives activities and is still valid when
        // queued tasks and the service connection use it later.
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    /**
     * The null check runs on the caller's thread, so a null callback returns silently with nothing
     * queued. Otherwise the work is queued, and each failure path shown reports to the callback.
     */
    public void createEvreZa(final String serviceId, final String appId, final DigitalKeyCallback2 callback) {
        Log.i(TAG, "createEvreZa enter");
        if (callback == null) {
            Log.e(TAG, "createEvreZa callback is null");
            return;
        }

        // bindEvreZaService waits on LOCK, and ServiceConnection callbacks arrive on the main
        // thread. Doing the work on the executor keeps that wait from blocking the callback that
        // ends it.
        TaskExecutor.getInstance().submit(new Runnable() {

            public void run() {
                try {
                    String checkResponse = WalletChecker.check(EvreZaFramework.this.context);
                    // Only the code "0" lets the call continue. Any other code is passed unchanged
                    // to reportUnavailable as the error's return code.
                    if (!"0".equals(checkResponse)) {
                        Log.i(TAG, "createEvreZa checkResponse.getReturnCode: " + checkResponse);
                        reportUnavailable(callback, checkResponse);
                        return;
                    }
                    // Must run before the service call because it blocks this worker thread until
                    // service is non-null or binding fails.
                    DigitalKeyService evreZaService = boundService();
                    // Null when bindService returned false or the wait was interrupted. Both cases
                    // are reported with WALLET_NOT_INSTALLED, the same as a missing wallet.
                    if (evreZaService == null) {
                        Log.e(TAG, "createEvreZa service is not bound");
                        reportUnavailable(callback, WalletChecker.WALLET_NOT_INSTALLED);
                        return;
                    }
                    // The parameter appId shadows the field, so the field is named explicitly for
                    // the first argument while the parameter is passed third.
                    evreZaService.createEvreZa(EvreZaFramework.this.appId, serviceId, appId, callback);
                } catch (RemoteException e) {
                    // A failed remote call is reported with the same code as a missing wallet.
                    Log.e(TAG, "createEvreZa RemoteException");
                    reportUnavailable(callback, WalletChecker.WALLET_NOT_INSTALLED);
                }
            }
        });
    }

    /**
     * Same queue, check, bind and error flow as createEvreZa; only the remote call differs.
     */
    public void evreZaSupport(final DigitalKeyCallback2 callback) {
        Log.i(TAG, "evreZaSupport enter");
        if (callback == null) {
            Log.e(TAG, "evreZaSupport callback is null");
            return;
        }

        TaskExecutor.getInstance().submit(new Runnable() {

            public void run() {
                try {
                    String checkResponse = WalletChecker.check(EvreZaFramework.this.context);
                    if (!"0".equals(checkResponse)) {
                        Log.i(TAG, "evreZaSupport checkResponse.getReturnCode: " + checkResponse);
                        reportUnavailable(callback, checkResponse);
                        return;
                    }
                    DigitalKeyService evreZaService = boundService();
                    if (evreZaService == null) {
                        Log.e(TAG, "evreZaSupport service is not bound");
                        reportUnavailable(callback, WalletChecker.WALLET_NOT_INSTALLED);
                        return;
                    }
                    // No parameter is named appId here, so appId is the field set in the
                    // constructor.
                    evreZaService.evreZaSupport(appId, callback);
                } catch (RemoteException e) {
                    Log.e(TAG, "evreZaSupport RemoteException");
                    reportUnavailable(callback, WalletChecker.WALLET_NOT_INSTALLED);
                }
            }
        });
    }

    /**
     * Same flow as createEvreZa, forwarding serviceId together with the field appId.
     */
    public void getEvreZa(final String serviceId, final DigitalKeyCallback2 callback) {
        Log.i(TAG, "getEvreZa enter");
        if (callback == null) {
            Log.e(TAG, "getEvreZa callback is null");
            return;
        }

        TaskExecutor.getInstance().submit(new Runnable() {

            public void run() {
                try {
                    String checkResponse = WalletChecker.check(EvreZaFramework.this.context);
                    if (!"0".equals(checkResponse)) {
                        Log.i(TAG, "getEvreZa checkResponse.getReturnCode: " + checkResponse);
                        reportUnavailable(callback, checkResponse);
                        return;
                    }
                    DigitalKeyService evreZaService = boundService();
                    if (evreZaService == null) {
                        Log.e(TAG, "getEvreZa service is not bound");
                        reportUnavailable(callback, WalletChecker.WALLET_NOT_INSTALLED);
                        return;
                    }
                    evreZaService.getEvreZa(appId, serviceId, callback);
                } catch (RemoteException e) {
                    Log.e(TAG, "getEvreZa RemoteException");
                    reportUnavailable(callback, WalletChecker.WALLET_NOT_INSTALLED);
                }
            }
        });
    }

    /**
     * Same flow as createEvreZa, with the field appId as the only argument besides the callback.
     */
    public void listEvreZaIds(final DigitalKeyCallback2 callback) {
        Log.i(TAG, "listEvreZaIds enter");
        if (callback == null) {
            Log.e(TAG, "listEvreZaIds callback is null");
            return;
        }

        TaskExecutor.getInstance().submit(new Runnable() {

            public void run() {
                try {
                    String checkResponse = WalletChecker.check(EvreZaFramework.this.context);
                    if (!"0".equals(checkResponse)) {
                        Log.i(TAG, "listEvreZaIds checkResponse.getReturnCode: " + checkResponse);
                        reportUnavailable(callback, checkResponse);
                        return;
                    }
                    DigitalKeyService evreZaService = boundService();
                    if (evreZaService == null) {
                        Log.e(TAG, "listEvreZaIds service is not bound");
                        reportUnavailable(callback, WalletChecker.WALLET_NOT_INSTALLED);
                        return;
                    }
                    evreZaService.listEvreZaIds(appId, callback);
                } catch (RemoteException e) {
                    Log.e(TAG, "listEvreZaIds RemoteException");
                    reportUnavailable(callback, WalletChecker.WALLET_NOT_INSTALLED);
                }
            }
        });
    }

    /**
     * Unlike the callback methods, failures here are only logged. A check code other than "0", a
     * missing service or a RemoteException all end the task without telling the caller.
     */
    public void openInWallet(final String ticketClassId) {
        Log.i(TAG, "openInWallet enter");
        TaskExecutor.getInstance().submit(new Runnable() {
            public void run() {
                String checkResponse = WalletChecker.check(context);
                if (!"0".equals(checkResponse)) {
                    Log.i(TAG, "openInWallet checkResponse.getReturnCode: " + checkResponse);
                    return;
                }
                DigitalKeyService evreZaService = boundService();
                if (evreZaService == null) {
                    Log.e(TAG, "openInWallet service is not bound");
                    return;
                }
                try {
                    evreZaService.openInWallet(appId, ticketClassId);
                } catch (RemoteException e) {
                    Log.e(TAG, "openInWallet RemoteException");
                }
            }
        });
    }

    /** Binds if needed; null when binding failed or was interrupted. */
    private DigitalKeyService boundService() {
        // Holding LOCK across the bind and the read returns service as it is when the wait ends.
        // The nested synchronized in bindEvreZaService re-enters the same monitor.
        synchronized (LOCK) {
            bindEvreZaService();
            return service;
        }
    }

    /**
     * Starts a bind only when service is null, then waits on LOCK until a service arrives. If a
     * service is already set, it returns at once.
     */
    private void bindEvreZaService() {
        Log.i(TAG, "bindEvreZaFrameworkService enter");
        synchronized (LOCK) {
            if (service == null) {
                Log.i(TAG, "begin to bind EvreZaFramework service");
                Intent intent = new Intent();
                intent.setAction("com.huawei.wallet.evreza.action.CALL_AIDL_SERVICE");
                intent.setPackage("com.huawei.wallet");

                try {
                    PackageManager pm = context.getPackageManager();
                    // Sends this app's own versionCode under the "version" extra. If the lookup
                    // fails, the bind still goes ahead without the extra.
                    int version = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
                    Log.d(TAG, "bindHmsPassService versionCode: " + version);
                    intent.putExtra("version", version);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "bindHmsPassService get versionCode meet some exception");
                }

                // BIND_AUTO_CREATE starts the remote service if needed. A false result means no
                // connection will follow, so returning here leaves service null instead of waiting
                // forever.
                if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                    Log.e(TAG, "bindEvreZaFrameworkService bindService failed");
                    return;
                }
            }

            // Blocks until onServiceConnected hands over the service interface.
            while (service == null) {
                try {
                    // wait releases LOCK so onServiceConnected can take it. The loop re-checks
                    // service because notifyAll from a disconnect or binder death also wakes
                    // waiters while service is still null.
                    Log.i(TAG, "IHwWalletEvreZaAidlInterface is null, lock.wait()");
                    // An interrupt is logged, the interrupt status is restored and this returns
                    // without a service.
                    LOCK.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, "bindEvreZaFrameworkService InterruptedException");
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Builds a DigitalKeyFrameworkException from two fixed strings and returnCode through c, b and
     * a, then hands it to callback.onError. If that delivery fails with RemoteException, it is
     * only logged and nothing reaches the caller.
     */
    private void reportUnavailable(DigitalKeyCallback2 callback, String returnCode) {
        try {
            DigitalKeyFrameworkException frameworkException = new DigitalKeyFrameworkException();
            frameworkException.c("FrameworkUnavailableException");
            frameworkException.b("WALLET NOT INSTALLED OR LOW VERSION");
            frameworkException.a(returnCode);
            callback.onError(frameworkException);
        } catch (RemoteException e) {
            Log.e(TAG, "callBackError RemoteException");
        }
    }

    /**
     * Connection callbacks for the bind. Both take LOCK before touching service and notify all
     * waiters so that blocked bindEvreZaService loops re-check.
     */
    @Keep
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            Log.i(TAG, "onServiceConnected");
            synchronized (LOCK) {
                // asInterface wraps the raw binder in the DigitalKeyService interface used by the
                // calls above.
                EvreZaFramework.this.service = DigitalKeyService.Stub.asInterface(iBinder);
                bound = true;
                // Wakes every thread blocked in bindEvreZaService. They resume only after this
                // block releases LOCK, so linkToDeath below finishes first.
                LOCK.notifyAll();
                try {
                    // Registers deathRecipient so that the death of the remote process clears
                    // service.
                    iBinder.linkToDeath(deathRecipient, 0);
                } catch (RemoteException e) {
                    Log.e(TAG, "linkToDeath get RemoteException");
                }
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
            synchronized (LOCK) {
                // The null check guards unlinkToDeath, since binderDied may already have cleared
                // service.
                if (EvreZaFramework.this.service != null) {
                    EvreZaFramework.this.service.asBinder().unlinkToDeath(deathRecipient, 0);
                    EvreZaFramework.this.service = null;
                    bound = false;
                }
                // Notifies even when nothing was cleared. Waiting threads re-check service and
                // keep waiting while it is null.
                LOCK.notifyAll();
            }
        }
    };

    /**
     * Runs when the remote process dies. Clearing service makes the next boundService call bind
     * again.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        public void binderDied() {
            Log.i(TAG, "binderDied");
            synchronized (LOCK) {
                if (EvreZaFramework.this.service != null) {
                    EvreZaFramework.this.service.asBinder().unlinkToDeath(this, 0);
                    EvreZaFramework.this.service = null;
                }
                LOCK.notifyAll();
            }
        }
    };
}
