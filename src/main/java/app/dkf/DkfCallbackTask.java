/*
 * Exposes the binder callback built in the base task's constructor, for passing into service
 * calls.
 */
package app.dkf;

import android.content.Context;

import com.xiaomi.digitalkey.ccc.api.IDigitalKeyCallback;

public abstract class DkfCallbackTask extends DkfPrepareTask {

    public DkfCallbackTask(Context context) {
        super(context);
    }

    public IDigitalKeyCallback getCallback() {
        return callback;
    }
}
