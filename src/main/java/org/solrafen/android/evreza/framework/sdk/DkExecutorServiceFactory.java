package org.solrafen.android.evreza.framework.sdk;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;

/**
 * Callback that supplies an executor service.
 */
@FunctionalInterface
@Keep
public interface DkExecutorServiceFactory {

    /**
     * Returns executor service.
     * @return executor.
     */
    @NonNull
    ExecutorService supply();
}
