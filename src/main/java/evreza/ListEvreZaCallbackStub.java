/*
 * Handles the framework's reply to a list-keys request. It turns the parcelable list of
 * EvreZaDataListItem into a list of key id strings for the callback. On failure it logs the error
 * and reports an exception mapped from the result code.
 */
package evreza;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;
import org.solrafen.android.evreza.framework.sdk.EvreZaDataListItem;

public final class ListEvreZaCallbackStub extends DkFrameworkCallbackStub {
    public final EvreZaCallback callback;
    public final EvreZaPerformer performer;

    public ListEvreZaCallbackStub(EvreZaPerformer evreZaPerformer, EvreZaCallback evreZaCallback) {
        this.performer = evreZaPerformer;
        this.callback = evreZaCallback;
    }

    @Override
    public final void onTaskResult(int i, int i2, int i3, Bundle bundle2, Bundle bundle) {
        EvreZaPerformer.setBundleClassLoader(this.performer, bundle);
        EvreZaPerformer.setBundleClassLoader(this.performer, bundle2);
        EvreZaPerformer.logRequestResult(this.performer, i, i2, i3, bundle, bundle2);
        // A non-negative code with a null bundle goes to the error branch rather than reporting an
        // empty list.
        if (i3 >= 0 && bundle != null) {
            EvreZaCallback evreZaCallback = this.callback;
            List<EvreZaDataListItem> parcelableArrayList = bundle.getParcelableArrayList("digital_key_ids");
            // A missing list becomes an empty list, so a successful reply never hands the callback
            // null.
            if (parcelableArrayList == null) {
                parcelableArrayList = Collections.emptyList();
            } else {
                // Reuses the raw list variable. From here on it holds id strings instead of
                // EvreZaDataListItem.
                ArrayList arrayList = new ArrayList(parcelableArrayList.size());
                for (EvreZaDataListItem evreZaDataListItem : parcelableArrayList) {
                    // Ids keep the order of the items in the bundle.
                    arrayList.add(evreZaDataListItem.getEvreZaId());
                }
                parcelableArrayList = arrayList;
            }
            evreZaCallback.onResult(parcelableArrayList);
        } else {
            EvreZaLog.logError("EvreZaPerformer", bundle != null ? "executeListEvreZaTask failed: " + bundle.getString("error_message") : "executeListEvreZaTask failed: ");
            RuntimeException exception = DkEnvUtils.toException(i3);
            // The exception is null only for code 0, which reaches this branch when the bundle is
            // null. In that case no callback fires at all.
            if (exception != null) {
                EvreZaLog.logError("EvreZaPerformer", "executeListEvreZaTask onError: " + exception);
                this.callback.onError(exception);
            }
        }
    }
}
