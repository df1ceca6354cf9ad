/*
 * Base for tasks that first remove any connection DkfConnectionManager holds under getKey(), then
 * run the subclass's onExecute on the newly bound service, with the callback exposed by
 * DkfCallbackTask.
 */
package app.dkf;

import android.content.Context;
import android.os.RemoteException;

import app.evreza.sdk.EvreZaService;
import app.evreza.sdk.DkfConnectionManager;

public abstract class DkfSessionTask extends DkfCallbackTask {

    public DkfSessionTask(Context context) {
        super(context);
    }

    protected abstract void onExecute(EvreZaService service) throws RemoteException;

    protected abstract String getKey();

    @Override
    public void execute(EvreZaService service) throws RemoteException {
        DkfConnectionManager.getInstance().removeConnection(getKey());
        onExecute(service);
    }

}
