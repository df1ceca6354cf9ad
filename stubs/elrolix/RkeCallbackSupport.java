// Stands in for the OPPO car key service's AIDL: the callback of remote keyless entry events.
package elrolix;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public final class RkeCallbackSupport {
    private RkeCallbackSupport() {
    }

    public interface IRkeCallback extends IInterface {
        void onFunctionStatus(String evreZaId, int functionId, int actionId, byte[] data);

        void onEnduringConfirmation(String evreZaId, int functionId, int actionId, byte[] data);

        void onExecutionStatus(String evreZaId, int functionId, int functionAction, int executionStatus);

        void onSubscriptionStatus(String evreZaId, int subscriptionStatus);
    }

    /**
     * Lacks an AIDL-generated onTransact, so remote calls reach none of these methods.
     */
    public abstract static class RkeCallbackStub extends Binder implements IRkeCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
