/*
 * Sends one request bundle to the framework service on whatever thread runs it. run makes sure the
 * service is bound, reads the service object under the connection lock, and posts a one-way
 * transaction that carries the bundle. Any exception on that path is caught. If the bundle holds a
 * callback binder, that callback is told of the failure with error code -10, so the requester is
 * not left waiting.
 */
package evreza;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Locale;

public final class ProcessRequestRunnable implements Runnable {
    public final Bundle extras;
    public final EvreZaPerformer performer;

    public ProcessRequestRunnable(final EvreZaPerformer performer, final Bundle extras) {
        this.performer = performer;
        this.extras = extras;
    }

    @Override
    public void run() {
        try {
            final EvreZaPerformer performer = this.performer;
            EvreZaServiceConnection sessionHelper = performer.sessionHelper;
            
            CarConnectionManagerFlutterApi stub = null;
            // The unlocked read of the volatile state is a fast path. Otherwise connect may block
            // for up to five seconds while binding.
            if ((sessionHelper.connectionState == 0) || sessionHelper.connect(this.performer.appContext)) {
                EvreZaServiceConnection session = this.performer.sessionHelper;
                // The state is read again under lock because a disconnect callback may have reset
                // it after connect returned.
                synchronized (session.lock) {
                    if (session.connectionState == 0) {
                        stub = session.service;
                    } else {
                        EvreZaLog.logError("EvreZaPerformer", "connect: not connected");
                    }
                }
            } else {
                EvreZaLog.logError("EvreZaPerformer", "connect: failed to bind service");
            }
            if (stub == null) {
                // Thrown on purpose so the catch block reports the failure to the request's
                // callback.
                throw new NullPointerException("processRunnable() stub is null");
            } else {
                final Bundle bundle = this.extras;
                final ServiceBinderProxy api = (ServiceBinderProxy) stub;
                final Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("org.solrafen.android.evreza.framework.sdk.IDKFramework");
                    // After the token the fields go in this order: int 2, the bundle behind a 1/0
                    // presence flag, then two zero ints. The service must read them in this
                    // layout.
                    parcel.writeInt(2);
                    if (bundle != null) {
                        parcel.writeInt(1);
                        bundle.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeInt(0);
                    parcel.writeInt(0);
                    // Transaction code 2 with flag 1 (IBinder.FLAG_ONEWAY) and no reply, so run
                    // returns without waiting for the service to handle the request.
                    api.binder.transact(2, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }
            return;
        } catch (Exception exception) {
            EvreZaLog.logError("EvreZaPerformer", "run() : " + exception);
            Bundle errorBundle = new Bundle();
            errorBundle.putString("error_message", exception.getMessage());
            Bundle bundle = this.extras;
            int opcode = bundle.getInt("opcode");
            EvreZaLog.logError("EvreZaPerformer", 
                String.format(Locale.ENGLISH, "ImmediateCallback op:%d errorCode:%d", Integer.valueOf(opcode), Integer.valueOf(-10)));
            // The callback travels inside the request bundle under digital_key_callback. Without
            // it, the failure is only logged.
            IBinder callbackBinder = bundle.getBinder("digital_key_callback");
            if (callbackBinder != null) {
                // reading the field makes sure the callback stub class is initialized
                int initFlag = DkFrameworkCallbackStub.NO_FLAGS;
                DkFrameworkCallback callbackStub;
                IInterface local = callbackBinder.queryLocalInterface("org.solrafen.android.evreza.framework.sdk.IDKFrameworkCallback");
                // Uses the same local-or-proxy choice as the service lookup: a local
                // DkFrameworkCallback is called directly, and anything else goes through a
                // CallbackProxy transaction.
                if (local == null || !(local instanceof DkFrameworkCallback)) {
                    callbackStub = new CallbackProxy(callbackBinder);
                } else {
                    callbackStub = (DkFrameworkCallback) local;
                }
                try {
                    // Opcode and sequence are both -1. The negative code -10 makes the result
                    // callbacks take their errorCode < 0 branch.
                    callbackStub.onTaskResult(-1, -1, -10, null, null);
                } catch (RemoteException e) {
                    EvreZaLog.logError("EvreZaPerformer", "never happened " + e);
                }
            }
        }
    }
}
