// Stands in for the OPPO car key service's AIDL: the callback of a digital key's status events.
package elrolix;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public final class GeneralWidgetManager {
    private GeneralWidgetManager() {
    }

    public interface IStatusCallback extends IInterface {
        void onAuthPolicyChanged(String policy);

        void onProprietaryDataEvent();

        void onRawVehicleNotification(byte[] notification);

        void onStatusReceived(String status);

        void onVehicleConnectionStatusUpdated(boolean connected);

        void onWccChanged(String wcc);

        void onVehicleOemAppMessageReceived(byte[] message);

        void onEventCodeA(int code);

        void onEventCodeB(int code);

        void onEventCodeC(int code);

        void onEventCodeD(int code);

        void onEventCodeE(int code);

        void onEventCodeF(int code);
    }

    /**
     * Unlike a generated AIDL Stub, it has no attachInterface or onTransact, so calls from another
     * process reach no method.
     */
    public abstract static class StatusCallbackStub extends Binder implements IStatusCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
