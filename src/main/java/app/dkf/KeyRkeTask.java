/*
 * Registers an Rke callback for one key with the service and relays its four kinds of report to an
 * RkeStatusListener: enduring confirmation, execution status, function status and subscription
 * status. As a DkfRegisterTask, its connection is filed under "key_rke_<keyId>" and stays bound
 * after registration succeeds. Each report is re-posted to the shared main-thread Handler.
 * Listener methods therefore run on the main thread rather than the binder thread, with every
 * argument passed through unchanged.
 */
package app.dkf;

import android.content.Context;
import android.os.RemoteException;

import app.evreza.sdk.EvreZaService;
import app.evreza.sdk.RkeStatusListener;

import com.xiaomi.digitalkey.ccc.api.IDigitalKeyRkeCallback;

public class KeyRkeTask extends DkfRegisterTask {

    private final String keyId;

    private RkeStatusListener listener;

    public KeyRkeTask(Context context, String keyId, RkeStatusListener listener) {
        super(context);
        this.keyId = keyId;
        this.listener = listener;
    }

    @Override
    public void executeRequest(EvreZaService service) throws RemoteException {
        // The inherited callback travels with the request, so a registration error removes the
        // stored connection entry.
        service.registerRkeCallback(keyId, createRkeCallback(), callback);
    }

    @Override
    public String getKey() {
        // Example: keyId "k1" gives "key_rke_k1", distinct from the event task's "key_event_k1"
        // for the same key.
        return String.format("key_rke_%s", keyId);
    }

    private IDigitalKeyRkeCallback createRkeCallback() {
        return new IDigitalKeyRkeCallback.Stub() {

            @Override
            public void onEnduringConfirmation(final String requestId, final int pprId, final int pprStatus, final byte[] pprPayload) throws RemoteException {
                // The final parameters let the Runnable capture them; the listener is called only
                // after this binder method has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onEnduringConfirmation(requestId, pprId, pprStatus, pprPayload);
                    }
                });
            }

            @Override
            public void onExecutionStatus(final String requestId, final int execStatus, final int action, final int execErrorReason) throws RemoteException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onExecutionStatus(requestId, execStatus, action, execErrorReason);
                    }
                });
            }

            @Override
            public void onFunctionStatus(final String requestId, final int functionId, final int functionStatus, final byte[] functionPayload) throws RemoteException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFunctionStatus(requestId, functionId, functionStatus, functionPayload);
                    }
                });
            }

            @Override
            public void onSubscriptionStatus(final String requestId, final int functionId) throws RemoteException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSubscriptionStatus(requestId, functionId);
                    }
                });
            }
        };
    }

}
