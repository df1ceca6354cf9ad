/*
 * Base for tasks that register a listener with the service and keep their binding open. The
 * callback here never calls release(), so after a successful request the connection stays filed in
 * DkfConnectionManager under getKey(). Only an error removes that entry.
 */
package app.dkf;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import app.evreza.sdk.EvreZaService;
import app.evreza.sdk.DkfConnectionManager;

import com.xiaomi.digitalkey.ccc.api.IDigitalKeyCallback;

public abstract class DkfRegisterTask extends DkfPrepareTask {

    public abstract String getKey();

    public abstract void executeRequest(EvreZaService service) throws RemoteException;

    public DkfRegisterTask(Context context) {
        super(context);
    }

    @Override
    public void execute(EvreZaService service) throws RemoteException {
        // Filed before executeRequest so that an onError arriving while the request runs finds the
        // entry to remove.
        DkfConnectionManager.getInstance().addConnection(getKey(), connection);
        executeRequest(service);
    }

    @Override
    protected IDigitalKeyCallback createCallback() {
        return new IDigitalKeyCallback.Stub() {

            @Override
            public void onError(int result) throws RemoteException {
                DkfConnectionManager.getInstance().removeConnection(getKey());
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {

            }
        };
    }

}
