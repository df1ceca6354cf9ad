package evreza;

import android.os.Binder;

/**
 * Base for an in-process Binder implementation of the service interface.
 */
public abstract class EvreZaFrameworkStub extends Binder implements CarConnectionManagerFlutterApi {
    // read by callers to force initialization of this class
    public static final int INIT_FLAG;

    public EvreZaFrameworkStub() {
    }

    static {
        INIT_FLAG = 0;
    }
}
