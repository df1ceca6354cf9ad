/*
 * Binds to the service action in the TSM package and turns Android's asynchronous connection
 * callbacks into a blocking bind(). bind() waits on a one-shot latch that onServiceConnected or
 * onServiceDisconnected releases. After that, getService() returns the proxy, or null if none
 * arrived. unbind() tells the remote side first, then drops the Android binding and clears the
 * service and callback. A disconnect reports error 4 to the callback once.
 */
package app.dkf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.evreza.sdk.EvreZaService;

import com.xiaomi.digitalkey.ccc.api.IDigitalKeyCallback;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

public class DkfServiceConnection implements ServiceConnection {

    private final String tag = "DKFServiceConnection";
    /**
     * The count is one, so the first connect or disconnect opens the latch for good, and a later
     * bind() on the same object never waits again.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Held weakly so this connection does not keep the context alive; once the context is
     * collected, bind() returns -1 and unbind() does nothing.
     */
    private final WeakReference<Context> contextRef;
    private boolean connected;
    private boolean bound;
    private EvreZaService service;
    private IDigitalKeyCallback callback;

    public DkfServiceConnection(Context context, IDigitalKeyCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    /**
     * Returns 0 on success or if already connected, -1 without a context, 9001 if bindService
     * refuses, and 11 if the wait is interrupted. It blocks the calling thread, and
     * ServiceConnection callbacks are delivered on the main thread, so calling it there would
     * never return.
     */
    public int bind() {
        Context context = contextRef.get();
        if (context == null) {
            return -1;
        }
        int bondResult = 0;
        if (!connected) {
            Intent intent = new Intent("com.miui.tsmclient.evreza.ccc.api.action.DKF_SERVICE");
            intent.setPackage(DkfUtils.TSM_PACKAGE_NAME);
            boolean isBind = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            if (isBind) {
                bound = true;
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    DkfLog.warn(tag, "guardBind interruptedException");
                    bondResult = 11;
                }
            } else {
                bondResult = 9001;
            }
            DkfLog.debug(tag, "bindService isBind = " + isBind);
        } else {
            DkfLog.debug(tag, "service is already bound");
        }
        return bondResult;
    }


    public EvreZaService getService() {
        return service;
    }

    /**
     * Unbinds the service connection.
     */
    public void unbind() {
        DkfLog.verbose(tag, "unbind connection, connect status: " + connected);
        Context context = contextRef.get();
        if (context == null) {
            DkfLog.debug(tag, "not attached to a context");
            return;
        }
        if (connected || bound) {
            DkfLog.debug(tag, "tsm dkf unbindService");
            try {
                // At TSM_MIN_VERSION or newer the callback is passed along with the remote unbind;
                // below that, the call without arguments is used.
                if (DkfUtils.isPackageVersionAtLeast(context, DkfUtils.TSM_PACKAGE_NAME, DkfUtils.TSM_MIN_VERSION)) {
                    service.unbindWithCallback(callback);
                } else {
                    service.unbind();
                }
            } catch (Exception e) {
                DkfLog.error(tag, "tsm dkf invoke remote unbind method occur exception" + e);
            }

            // Runs even when the remote call failed, because that failure is caught and only
            // logged above.
            try {
                context.unbindService(this);
            } catch (Exception e) {
                DkfLog.error(tag, "tsm dkf unbind occur exception" + e);
            }

            connected = false;
            bound = false;
        }
        callback = null;
        service = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        DkfLog.verbose(tag, "tsm dkf onServiceConnected");
        service = EvreZaService.Stub.asInterface(binder);
        connected = true;
        latch.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        DkfLog.verbose(tag, "tsm dkf onServiceDisconnected");
        connected = false;
        try {
            if (callback != null) {
                // Code 4 maps to RemoteException in DkfErrorMapper. Clearing the field afterwards
                // makes this fire once and stops later unbind calls from passing the callback
                // along.
                callback.onError(4);
                callback = null;
            }
        } catch (RemoteException e) {
            // This callback will be called when service is already disconnected,
            // So ignore RemoteException here
        }
        latch.countDown();
    }
}
