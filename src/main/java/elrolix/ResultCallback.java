/*
 * Adapts the binder result interface to two abstract hooks: each typed result method converts its
 * value and passes it to onResult, and onErrorCode reports through onError. The casts to R are
 * unchecked, so R must match what the service sends for that call, for example Boolean for
 * isSupportedByDevice. A mismatch surfaces as a ClassCastException once the value reaches a
 * subclass's typed onResult.
 */
package elrolix;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.solrafen.android.ccc.evreza.EvreZaData;
import org.solrafen.android.ccc.evreza.EvreZaSharingSession;
import org.solrafen.android.ccc.evreza.EvreZaSignatureResult;

public abstract class ResultCallback<R> extends IResultCallback.Stub {
    public abstract void onError(Throwable throwable);

    public abstract void onResult(R result);

    @Override
    public final void onBooleanResult(boolean value) throws RemoteException {
        onResult((R) Boolean.valueOf(value));
    }

    @Override
    public final void onByteArrayResult(byte[] bytes) {
        onResult((R) bytes);
    }

    @Override
    public final void onEvreZaData(EvreZaData evreZaData) {
        onResult((R) evreZaData);
    }

    // Error codes are reported to the caller as a Throwable carrying the numeric code.
    @Override
    public final void onErrorCode(int errorCode) {
        // onError gets a Throwable whose message is the decimal code, so 30020 becomes "30020",
        // with no cause attached.
        onError(new Throwable(String.valueOf(errorCode)));
    }

    @Override
    public final void onIntArrayResult(int[] values) {
        ArrayList arrayList = new ArrayList();
        // A null array yields an empty list rather than null. For example, [2, 5] becomes the
        // boxed list [2, 5].
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                arrayList.add(Integer.valueOf(values[i]));
            }
        }
        onResult((R) arrayList);
    }

    @Override
    public final void onIntResult(int value) {
        onResult((R) Integer.valueOf(value));
    }

    @Override
    public final void onNoResult() {
        // Passes null, which fits the ResultCallback<Void> used by the action and message methods.
        onResult(null);
    }

    @Override
    public final void onSharingSessionResult(EvreZaSharingSession evreZaSharingSession) {
        onResult((R) evreZaSharingSession);
    }

    @Override
    public final void onSignatureResult(EvreZaSignatureResult evreZaSignatureResult) {
        onResult((R) evreZaSignatureResult);
    }

    @Override
    public final void onStringListResult(List<String> list) {
        onResult((R) list);
    }
}
