/*
 * Marker interface for the service object, with no methods beyond IInterface.asBinder.
 */
package evreza;

import android.os.IInterface;

public interface CarConnectionManagerFlutterApi extends IInterface {}
