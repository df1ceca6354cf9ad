/*
 * Builds the gRPC method descriptors for two calls on the service named
 * com.sysalio.sdip.core.v1.SdipCoreService, and caches each one in a volatile static field. A
 * descriptor is built the first time it is asked for. GetSystemInformation is unary: it takes an
 * EmptyMessage and returns one SystemInfo. StartPairing takes a JwtRequest and returns a stream of
 * PairingMessage replies. Both calls use protobuf-lite marshallers made from each message type's
 * default instance.
 */
package com.sysalio.sdip.core.v1;

import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;

public final class SdipCoreServiceMethods {
    /**
     * The constructor is private because the class has only static members and is never
     * instantiated.
     */
    private SdipCoreServiceMethods() {
    }

    private static volatile MethodDescriptor<EmptyMessage, SystemInfo> systemInformationMethod;

    public static MethodDescriptor<EmptyMessage, SystemInfo> getSystemInformationMethod() {
        MethodDescriptor<EmptyMessage, SystemInfo> systemInformationMethod;
        // Double-checked locking: the volatile read skips the lock once the descriptor exists. The
        // second check inside the lock stops two racing threads from each building one, so every
        // caller gets the same instance.
        if ((systemInformationMethod = SdipCoreServiceMethods.systemInformationMethod) == null) {
            synchronized (SdipCoreServiceMethods.class) {
                if ((systemInformationMethod = SdipCoreServiceMethods.systemInformationMethod) == null) {
                    // Assigns the field and the local in one expression, so the freshly built
                    // descriptor is returned without a second volatile read.
                    systemInformationMethod = SdipCoreServiceMethods.systemInformationMethod = MethodDescriptor.
                            <EmptyMessage, SystemInfo>newBuilder()
                            .setType(MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName("com.sysalio.sdip.core.v1.SdipCoreService", "GetSystemInformation"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(EmptyMessage.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(SystemInfo.getDefaultInstance()))
                            .build();
                }
            }
        }
        return systemInformationMethod;
    }

    private static volatile MethodDescriptor<JwtRequest, PairingMessage> startPairingMethod;

    public static MethodDescriptor<JwtRequest, PairingMessage> getStartPairingMethod() {
        MethodDescriptor<JwtRequest, PairingMessage> startPairingMethod;
        if ((startPairingMethod = SdipCoreServiceMethods.startPairingMethod) == null) {
            synchronized (SdipCoreServiceMethods.class) {
                if ((startPairingMethod = SdipCoreServiceMethods.startPairingMethod) == null) {
                    // Server-streaming: one JwtRequest goes in and any number of PairingMessage
                    // responses come back.
                    startPairingMethod = SdipCoreServiceMethods.startPairingMethod = MethodDescriptor.
                            <JwtRequest, PairingMessage>newBuilder()
                            .setType(MethodDescriptor.MethodType.SERVER_STREAMING)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName("com.sysalio.sdip.core.v1.SdipCoreService", "StartPairing"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(JwtRequest.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(PairingMessage.getDefaultInstance()))
                            .build();
                }
            }
        }
        return startPairingMethod;
    }
}
