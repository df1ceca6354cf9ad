/*
 * Receives the outcome of an environment availability check and, when the environment is
 * available, binds the service connection on the given executor before reporting success. The
 * caller's callback receives one of three outcomes. It gets Boolean.TRUE after a successful
 * connect, or the exception from DkEnvUtils.toException(-6) when connect returns false. Otherwise
 * it gets a DkException carrying the availability error code. Errors from the check itself are
 * forwarded unchanged.
 */
package evreza;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import org.solrafen.android.evreza.framework.sdk.EvreZaCallback;

public final class EnvironmentCheckCallback extends EvreZaCallback {
    public final Context context;
    public final EvreZaCallback callback;
    public final ExecutorService executor;
    public final EvreZaServiceConnection environment;

    public EnvironmentCheckCallback(
            final ExecutorService executorService,
            final EvreZaServiceConnection evreZaServiceConnection,
            final Context context,
            final EvreZaCallback evreZaCallback) {
        this.executor = executorService;
        this.environment = evreZaServiceConnection;
        this.context = context;
        this.callback = evreZaCallback;
    }

    /**
     * Reached through the Object overload below, which casts the result to AvailabilityResult.
     */
    public void onResult(final AvailabilityResult availabilityResult) {
        if (availabilityResult.available) {
            // connect runs on the executor, so both of its outcomes are reported from that worker
            // thread rather than from the thread that delivered this result.
            this.executor.submit(
                    () -> {
                        if (environment.connect(context)) {
                            callback.onResult(Boolean.TRUE);
                        } else {
                            EvreZaLog.logError("EvreZaPerformer", "Bind failed");
                            callback.onError(DkEnvUtils.toException(-6));
                        }
                    });
            return;
        }
        EvreZaLog.logError("EvreZaPerformer", "Dk Environment Availability check failed :" + availabilityResult.errorCode);
        // The message is the decimal error code; for example, errorCode 3 gives a DkException
        // whose message is "3".
        callback.onError(new DkException(String.valueOf(availabilityResult.errorCode)));
    }

    @Override
    public void onError(final Throwable throwable) {
        callback.onError(throwable);
    }

    @Override
    public void onResult(final Object result) {
        // A result of any other type throws ClassCastException here.
        onResult((AvailabilityResult) result);
    }
}
