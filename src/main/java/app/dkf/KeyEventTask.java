/*
 * Registers a listener for one key's events with the service and forwards each event to a
 * DkfServiceListener. It inherits the keep-alive behaviour of DkfRegisterTask, so its connection
 * is filed under "key_event_<keyId>" and stays bound after a successful registration. Every event
 * arrives on a binder thread and is re-posted to the shared main-thread Handler. As a result the
 * listener runs on the main thread, in the order the events were posted.
 */
package app.dkf;

import android.content.Context;
import android.os.RemoteException;

import app.evreza.sdk.EvreZaService;
import app.evreza.sdk.DkfServiceListener;

import com.xiaomi.digitalkey.ccc.api.IDigitalKeyEventCallback;

public class KeyEventTask extends DkfRegisterTask {

    private final String keyId;

    private DkfServiceListener listener;

    public KeyEventTask(Context context, String keyId, DkfServiceListener listener) {
        super(context);
        this.keyId = keyId;
        this.listener = listener;
    }

    @Override
    public void executeRequest(EvreZaService service) throws RemoteException {
        // Two callbacks go out: a new event stub that the service calls for each event, and the
        // inherited callback whose onError drops the stored connection.
        service.registerEventCallback(keyId, createEventCallback(), callback);
    }

    @Override
    public String getKey() {
        // Example: keyId "abc" gives "key_event_abc", so two tasks for the same keyId use the same
        // entry name.
        return String.format("key_event_%s", keyId);
    }

    private IDigitalKeyEventCallback createEventCallback() {
        return new IDigitalKeyEventCallback.Stub() {

            @Override
            public void onPropriteryDataChanged() throws RemoteException {
                // Posting moves the call off the binder thread; the listener is called later,
                // after this method has already returned to the service.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProprietaryDataChanged();
                    }
                });
            }

            @Override
            public void onStatusChanged(String status) throws RemoteException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // status is captured by the Runnable, so the listener gets the value the
                        // service passed in.
                        listener.onStatusChanged(status);
                    }
                });
            }

            @Override
            public void onUserAuthenticationPolicyChanged(String policy) throws RemoteException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUserAuthenticationPolicyChanged(policy);
                    }
                });
            }

            @Override
            public void onVehicleConnectionStatusUpdated(boolean isConnected) throws RemoteException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVehicleConnectionStatusUpdated(isConnected);
                    }
                });
            }

            @Override
            public void onVehicleNotificationReceieved(byte[] msg) throws RemoteException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVehicleNotificationReceived(msg);
                    }
                });
            }

            @Override
            public void onVehicleOemAppMessageReceived(byte[] msg) throws RemoteException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVehicleOemAppMessageReceived(msg);
                    }
                });
            }

            @Override
            public void onWccChanged(String wcc) throws RemoteException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onWccChanged(wcc);
                    }
                });
            }
        };
    }

}
