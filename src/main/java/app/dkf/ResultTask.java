/*
 * Base for one-shot requests whose reply is turned into a typed result. The callback built here
 * receives the service's answer on a binder thread and posts it to the main-thread Handler. There
 * it either maps the error code through DkfErrorMapper or parses the Bundle with parseResult, then
 * calls release(). release() unbinds and clears the ResultCallback, so anything posted afterwards
 * finds it null and does nothing.
 */
package app.dkf;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import app.evreza.sdk.EvreZaService;
import app.evreza.sdk.ResultCallback;

import com.xiaomi.digitalkey.ccc.api.IDigitalKeyCallback;

public abstract class ResultTask<R> extends DkfCallbackTask {

    private ResultCallback<R> resultCallback;

    /**
     * Parses the result {@link Bundle} and returns the parsed result of type {@code R}.
     *
     * @param result The result {@link Bundle} to be parsed.
     * @return The parsed result of type {@code R}.
     */
    protected abstract R parseResult(Bundle result);

    public abstract void executeRequest(EvreZaService service) throws RemoteException;

    @Override
    public void execute(EvreZaService service) throws RemoteException {
        executeRequest(service);
    }

    public ResultTask(Context context, ResultCallback<R> resultCallback) {
        super(context);
        this.resultCallback = resultCallback;
    }

    @Override
    protected IDigitalKeyCallback createCallback() {
        return new IDigitalKeyCallback.Stub() {

            @Override
            public void onError(final int result) throws RemoteException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (resultCallback != null) {
                                // Runs on the main thread; the finally block releases the binding
                                // even if the caller's handler throws.
                                resultCallback.onError(DkfErrorMapper.toException(result));
                            }
                        } finally {
                            release();
                        }
                    }
                });
            }

            @Override
            public void onResult(final Bundle result) throws RemoteException {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Lets Parcelable values inside the Bundle be unpacked with this
                            // code's class loader before parseResult reads them.
                            result.setClassLoader(getClass().getClassLoader());
                            // After release() the callback is null, so a late reply is neither
                            // parsed nor delivered.
                            if (resultCallback != null) {
                                R extra = parseResult(result);
                                resultCallback.onResult(extra);
                            }
                        } finally {
                            release();
                        }
                    }
                });
            }
        };
    }

    @Override
    protected void onFailure(final int errorCode) {
        // Bind failures such as -1 or 9001 reach the caller as the mapped Throwable, for example
        // GeneralError for 9001.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onError(DkfErrorMapper.toException(errorCode));
                }
            }
        });
    }

    @Override
    public void release() {
        super.release();
        // Cleared after unbinding, so posted Runnables that run later find null and skip delivery.
        resultCallback = null;
    }

}
