package app.dkf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import app.evreza.sdk.EvreZaService;

import com.xiaomi.digitalkey.ccc.api.IDigitalKeyCallback;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Base class for one request to the digital key service. run() binds, then calls execute(), and
 * the callback or a failure path unbinds. It must run off the main thread, because bind() waits
 * for a connection callback that arrives on that thread.
 */
public abstract class DkfPrepareTask implements Runnable {

    private static Handler mainHandler;

    protected IDigitalKeyCallback callback;

    protected DkfServiceConnection connection;

    protected final Handler handler;

    protected final Context context;

    /**
     * Executes the task with the given {@link EvreZaService} instance.
     *
     * @param service A {@link EvreZaService} instance used for the task's execution.
     * @throws RemoteException If there is an error during remote communication.
     */
    public abstract void execute(EvreZaService service) throws RemoteException;

    public DkfPrepareTask(Context context) {
        this.context = context;
        // All tasks share one Handler on the main looper, and listener and result callbacks are
        // posted through it.
        this.handler = getMainHandler();
        // This is called from the constructor, so an override runs before subclass fields are
        // assigned. Read those fields only inside the callback methods.
        callback = createCallback();
    }

    /**
     * Wraps any exception from execute() as a RemoteException carrying the stack trace text, so
     * run() has a single failure path.
     */
    private void executeWrapped(EvreZaService service) throws RemoteException {
        try {
            execute(service);
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            try (PrintWriter printWriter = new PrintWriter(stringWriter)) {
                e.printStackTrace(printWriter);
            }
            throw new RemoteException(stringWriter.toString());
        }
    }

    /**
     * Retrieves or creates the main {@link Handler} instance used for posting tasks to the main thread.
     *
     * @return The main {@link Handler} instance.
     */
    private static Handler getMainHandler() {
        synchronized (DkfPrepareTask.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    /**
     * Creates a new instance of {@link IDigitalKeyCallback} for handling callback events.
     *
     * @return A new instance of {@link IDigitalKeyCallback}.
     */
    protected IDigitalKeyCallback createCallback() {
        return new IDigitalKeyCallback.Stub() {
            @Override
            public void onError(int result) throws RemoteException {
                release();
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                release();
            }
        };
    }

    /**
     * Handles failure in executing the task.
     *
     * @param errorCode The error code indicating the nature of the failure.
     */
    protected void onFailure(int errorCode) {
    }

    /**
     * Releases any acquired resources associated with this task.
     */
    public void release() {
        // A second call finds connection null and does nothing.
        if (connection != null) {
            connection.unbind();
            connection = null;
        }
    }

    @Override
    public void run() {
        try {
            if (context == null) {
                DkfLog.debug("DKFManager", "not attached to a context");
                onFailure(-1);
                return;
            }
            // Establish connection to digital key framework service
            connection = new DkfServiceConnection(context, callback);
            // A nonzero result is an error code from bind(): -1 for no context, 9001 when the bind
            // is refused, 11 when interrupted.
            int bondResult = connection.bind();
            if (bondResult != 0) {
                DkfLog.debug("DKFManager", "service not bonded, return");
                onFailure(bondResult);
                return;
            }
            // Execute task
            EvreZaService service = connection.getService();
            executeWrapped(service);
        } catch (RemoteException e) {
            DkfLog.error("DKFManager", "SDK Call DKF method " + "prepare" + " RemoteException: " + e.getMessage());
            // DkfErrorMapper turns 4 into a RemoteException.
            onFailure(4);
            release();
        }
    }

}
