/*
 * Binds to the framework service and lets callers block until its binder arrives. connect starts
 * the bind under lock and then waits up to five seconds on that same lock. onServiceConnected
 * stores the service object and wakes the waiters. The binding-died, null-binding and disconnect
 * callbacks mark the connection as down, so the next connect binds again. connectionState holds 0
 * for connected, 1 for binding and 2 for not bound, and it is changed only while lock is held.
 */
package evreza;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;

public final class EvreZaServiceConnection implements ServiceConnection {
    public final Object lock = new Object();
    /**
     * Starts at 2 so the first connect issues a bindService.
     */
    public volatile int connectionState = 2;
    
    /**
     * Written by onServiceConnected before it takes the lock, and left in place by the down
     * callbacks. Readers should confirm connectionState == 0 under lock before using it, as
     * ProcessRequestRunnable does.
     */
    public volatile CarConnectionManagerFlutterApi service;

    public EvreZaServiceConnection() {
    }

    public EvreZaServiceConnection(int unused) {
        this();
    }

    public boolean connect(final Context context) {
        synchronized (lock) {
            // Already connected, so return at once without binding or waiting.
            if (connectionState == 0) {
                return true;
            }
            if (connectionState == 2) {
                Intent intent = new Intent();
                intent.setAction("org.solrafen.android.evreza.framework.sdk.IDKFramework");
                intent.setClassName("com.samsung.android.dkey", "com.samsung.android.carkey.ccc.app.service.EvreZaCccService");
                intent.setPackage(context.getPackageName());
                boolean boundSuccess;
                // On SDK 34 and above the flags are 513, which is 1 plus the bit 512. Below that
                // only 1 (Context.BIND_AUTO_CREATE) is passed.
                if (Build.VERSION.SDK_INT >= 34) {
                    boundSuccess = context.bindService(intent, this, 513);
                } else {
                    boundSuccess = context.bindService(intent, this, 1);
                }
                // A failed bind leaves the state at 2, so the wait is skipped and connect returns
                // false.
                if (boundSuccess) {
                    connectionState = 1;
                }
            }
            if (connectionState == 1) {
                try {
                    // wait releases lock so onServiceConnected can enter and call notifyAll. The
                    // state is checked once after the wake-up or after five seconds. A later call
                    // that finds the bind still pending waits again rather than binding a second
                    // time.
                    lock.wait(5000L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }
            }
            EvreZaLog.logDebug("EvreZaPerformer", "connect: bind result : " + (connectionState == 0));
            return connectionState == 0;
        }
    }

    @Override
    public void onBindingDied(ComponentName name) {
        EvreZaLog.logDebug("EvreZaPerformer", "service: onBindingDied :" + name);
        synchronized (lock) {
            connectionState = 2;
        }
    }

    @Override
    public void onNullBinding(ComponentName name) {
        EvreZaLog.logDebug("EvreZaPerformer", "service: onNullBinding :" + name);
        synchronized (lock) {
            connectionState = 2;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
        EvreZaLog.logDebug("EvreZaPerformer", "service: onServiceConnected");
        // reading the field makes sure the stub class is initialized
        int initFlag = EvreZaFrameworkStub.INIT_FLAG;
        CarConnectionManagerFlutterApi serviceStub;
        if (serviceBinder == null) {
            serviceStub = null;
        } else {
            IInterface local = serviceBinder.queryLocalInterface("org.solrafen.android.evreza.framework.sdk.IDKFramework");
            // A local object is used directly only if it implements
            // CarConnectionManagerFlutterApi; otherwise the raw binder is wrapped in a
            // ServiceBinderProxy.
            if (local == null || !(local instanceof CarConnectionManagerFlutterApi)) {
                serviceStub = new ServiceBinderProxy(serviceBinder);
            } else {
                serviceStub = (CarConnectionManagerFlutterApi) local;
            }
        }
        service = serviceStub;
        synchronized (lock) {
            EvreZaLog.logDebug("EvreZaPerformer", "service: onServiceConnected notify all");
            connectionState = 0;
            lock.notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        EvreZaLog.logDebug("EvreZaPerformer", "service: onServiceDisconnected");
        synchronized (lock) {
            connectionState = 2;
        }
    }
}
