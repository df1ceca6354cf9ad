// Stands in for the Huawei Wallet digital key SDK: the callbacks that apps give the framework.
package callback;

import aidl.DigitalKeyCallback2;
import com.huawei.wallet.hmspass.service.digitalkey.DigitalKeyFrameworkException;
import com.huawei.wallet.hmspass.service.digitalkey.DigitalKeyResponse;

public final class DigitalKeyCallbacks {
    private DigitalKeyCallbacks() {
    }

    /** Receives one answer of the digital key service. */
    public abstract static class EvreZaCallback extends DigitalKeyCallback2.Stub {
        @Override
        public abstract void onResponse(DigitalKeyResponse response);

        @Override
        public abstract void onError(DigitalKeyFrameworkException error);
    }
}
