/*
 * Binder interface through which the framework reports a task result as three ints and two
 * optional bundles.
 */
package evreza;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface DkFrameworkCallback extends IInterface {
    void onTaskResult(int i, int i2, int i3, Bundle bundle, Bundle bundle2) throws RemoteException;
}
