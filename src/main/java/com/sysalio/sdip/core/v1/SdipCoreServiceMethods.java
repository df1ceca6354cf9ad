package com.sysalio.sdip.core.v1;

import kz.x0_2;

/**
 * Static holder of lazily created, cached method values for two service calls; not instantiable.
 */
public final class SdipCoreServiceMethods {
    private SdipCoreServiceMethods() {
    }

    /**
     * Volatile so threads reading it outside the lock see the fully built value.
     */
    private static volatile x0_2<EmptyMessage, SystemInfo> systemInformationMethod;

    public static x0_2<EmptyMessage, SystemInfo> getSystemInformationMethod() {
        x0_2<EmptyMessage, SystemInfo> systemInformationMethod;
        // First unlocked check: once set, callers return the cached value without locking.
        if ((systemInformationMethod = SdipCoreServiceMethods.systemInformationMethod) == null) {
            synchronized (SdipCoreServiceMethods.class) {
                // Second check under the lock stops two threads from both building a value.
                if ((systemInformationMethod = SdipCoreServiceMethods.systemInformationMethod) == null) {
                    systemInformationMethod = SdipCoreServiceMethods.systemInformationMethod = x0_2.
                            <EmptyMessage, SystemInfo>g()
                            .f(x0_2.d_2.UNARY)
                            .b(x0_2.b("com.sysalio.sdip.core.v1.SdipCoreService", "GetSystemInformation"))
                            .e(true)
                            .c(pz.b_2.b(EmptyMessage.getDefaultInstance()))
                            .d(pz.b_2.b(SystemInfo.getDefaultInstance()))
                            .a();
                }
            }
        }
        return systemInformationMethod;
    }

    private static volatile x0_2<JwtRequest, PairingMessage> startPairingMethod;

    /**
     * Same double-checked pattern; every call after the first returns the same instance.
     */
    public static x0_2<JwtRequest, PairingMessage> getStartPairingMethod() {
        x0_2<JwtRequest, PairingMessage> startPairingMethod;
        if ((startPairingMethod = SdipCoreServiceMethods.startPairingMethod) == null) {
            synchronized (SdipCoreServiceMethods.class) {
                if ((startPairingMethod = SdipCoreServiceMethods.startPairingMethod) == null) {
                    startPairingMethod = SdipCoreServiceMethods.startPairingMethod = x0_2.
                            <JwtRequest, PairingMessage>g()
                            .f(x0_2.d_2.SERVER_STREAMING)
                            .b(x0_2.b("com.sysalio.sdip.core.v1.SdipCoreService", "StartPairing"))
                            .e(true)
                            .c(pz.b_2.b(JwtRequest.getDefaultInstance()))
                            .d(pz.b_2.b(PairingMessage.getDefaultInstance()))
                            .a();
                }
            }
        }
        return startPairingMethod;
    }
}
