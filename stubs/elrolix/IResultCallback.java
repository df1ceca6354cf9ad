// Stands in for the OPPO car key service's AIDL: the callback through which the service answers a call.
package elrolix;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

import org.solrafen.android.ccc.evreza.EvreZaData;
import org.solrafen.android.ccc.evreza.EvreZaSharingSession;
import org.solrafen.android.ccc.evreza.EvreZaSignatureResult;

public interface IResultCallback extends IInterface {
    void onBooleanResult(boolean value) throws RemoteException;

    void onByteArrayResult(byte[] bytes) throws RemoteException;

    void onEvreZaData(EvreZaData evreZaData) throws RemoteException;

    void onErrorCode(int errorCode) throws RemoteException;

    void onIntArrayResult(int[] values) throws RemoteException;

    void onIntResult(int value) throws RemoteException;

    void onNoResult() throws RemoteException;

    void onSharingSessionResult(EvreZaSharingSession session) throws RemoteException;

    void onSignatureResult(EvreZaSignatureResult result) throws RemoteException;

    void onStringListResult(List<String> list) throws RemoteException;

    /**
     * Lacks the onTransact of an AIDL-generated Stub, so calls arriving from another process reach
     * none of these methods.
     */
    abstract class Stub extends Binder implements IResultCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
