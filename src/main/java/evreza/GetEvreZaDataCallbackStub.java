/*
 * Handles the framework's reply to a get-key-data request. On success it reads the EvreZaData
 * parcelable and renames each shared entry's sharing-session status to a shorter form. It then
 * rebuilds the data around that converted list and passes it to the callback. On failure it logs
 * the error and passes on an exception mapped from the result code.
 */
package evreza;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;
import org.solrafen.android.evreza.framework.sdk.EvreZaData;
import org.solrafen.android.evreza.framework.sdk.SharedEvreZaData;

public final class GetEvreZaDataCallbackStub extends DkFrameworkCallbackStub {
    public final EvreZaCallback callback;
    public final EvreZaPerformer performer;

    public GetEvreZaDataCallbackStub(EvreZaPerformer evreZaPerformer, GetEvreZaDataCallback getEvreZaDataCallback) {
        this.performer = evreZaPerformer;
        this.callback = getEvreZaDataCallback;
    }

    @Override
    public final void onTaskResult(int i, int i2, int i3, Bundle bundle2, Bundle bundle) {
        // The class loader must be set before getParcelable, so EvreZaData and its nested
        // types can be unparceled.
        EvreZaPerformer.setBundleClassLoader(this.performer, bundle);
        EvreZaPerformer.setBundleClassLoader(this.performer, bundle2);
        EvreZaPerformer.logRequestResult(this.performer, i, i2, i3, bundle, bundle2);
        // Success needs a non-negative code and a result bundle. A null bundle with code 0 falls
        // to the else branch, where toException(0) returns null and no callback fires. A positive
        // code there reports EvreZaStateException2.
        if (i3 >= 0 && bundle != null) {
            EvreZaLog.logInfo("EvreZaPerformer", "getEvreZaData onResult: " + bundle);
            EvreZaCallback evreZaCallback = this.callback;
            EvreZaData evreZaData = (EvreZaData) bundle.getParcelable("digital_key_data");
            List sharedEvreZaDataList = evreZaData.getSharedEvreZaDataList();
            // The converted list keeps the original entries' order and count.
            ArrayList arrayList = new ArrayList();
            Iterator it = sharedEvreZaDataList.iterator();
            while (it.hasNext()) {
                SharedEvreZaData sharedEvreZaData = (SharedEvreZaData) it.next();
                String evreZaId = sharedEvreZaData.getEvreZaId();
                String status = sharedEvreZaData.getStatus();
                EvreZaLog.logDebug("DkEnvUtils", "convertSharedStatus - originStatus:" + status);
                // Switching on a String calls hashCode, so a null status would throw
                // NullPointerException. For example, STATUS_SHARING_SESSION_COMPLETED becomes
                // ACTIVE, while any status without its own case is kept exactly as received.
                switch (status) {
                    case "STATUS_SHARING_SESSION_TERMINATED":
                    case "STATUS_SHARING_SESSION_CANCELLED":
                        status = "TERMINATED";
                        break;
                    case "STATUS_SHARING_SESSION_DELETED":
                        status = "DELETED";
                        break;
                    case "STATUS_SHARING_SESSION_SUSPENDED":
                        status = "SUSPENDED";
                        break;
                    case "STATUS_SHARING_SESSION_COMPLETED":
                        status = "ACTIVE";
                        break;
                    default:
                        break;
                }
                // Builds a new SharedEvreZaData instead of changing the original. Every field
                // except the status is copied as is.
                arrayList.add(new SharedEvreZaData(evreZaId, status, sharedEvreZaData.getAccessProfile(), sharedEvreZaData.getFriendlyName(), sharedEvreZaData.getNotBeforeTime(), sharedEvreZaData.getNotAfterTime()));
            }
            // Rebuilds EvreZaData with the converted shared list. All other fields come from
            // the framework object, in constructor order.
            evreZaCallback.onResult(new EvreZaData(evreZaData.getEvreZaId(), evreZaData.getStatus(), evreZaData.getKeyType(), arrayList, evreZaData.getAccessProfile(), evreZaData.getSupportedEntitlements(), evreZaData.getFriendlyName(), evreZaData.getNotBeforeTime(), evreZaData.getNotAfterTime(), evreZaData.getVehicleId(), evreZaData.getUserAuthenticationPolicy(), evreZaData.getSessionId(), evreZaData.getBrandId(), evreZaData.getBrandHexId(), evreZaData.getBrandName(), evreZaData.getModelName(), evreZaData.getSupportedFunctions()));
        } else {
            // The framework's error message is appended only when the bundle exists. Otherwise
            // only the prefix is logged.
            EvreZaLog.logError("EvreZaPerformer", bundle != null ? "getEvreZaData failed: " + bundle.getString("error_message") : "getEvreZaData failed: ");
            // Reached for a negative code, or for any code when the bundle is null.
            RuntimeException exception = DkEnvUtils.toException(i3);
            if (exception != null) {
                EvreZaLog.logError("EvreZaPerformer", "getEvreZaData onError: " + exception);
                this.callback.onError(exception);
            }
        }
    }
}
