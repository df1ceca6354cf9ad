/*
 * Lazily builds and caches a single gRPC descriptor for a bidirectional-streaming call. The call
 * sends and receives SimpleDataMessage, and both directions are marshalled with the protobuf lite
 * marshaller.
 */
package com.sysalio.sdip.simpledataexchange.v1;

import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;

public final class NewConnectionMethod {

  private NewConnectionMethod() {}
  /**
   * This field is volatile so that a descriptor published inside the lock is seen fully built by
   * threads that read it without locking.
   */
  private static volatile MethodDescriptor<
      SimpleDataMessage,
      SimpleDataMessage> newConnectionMethod;
  @SuppressWarnings("unused")
  public static MethodDescriptor<
      SimpleDataMessage,
      SimpleDataMessage> getNewConnectionMethod() {
    MethodDescriptor<SimpleDataMessage, SimpleDataMessage> newConnectionMethodCopy;
    // This is double-checked locking: the unlocked read serves every call after the first, and the
    // second read under the lock stops two threads that both saw null from building separate
    // descriptors.
    if ((newConnectionMethodCopy = NewConnectionMethod.newConnectionMethod) == null) {
      synchronized (NewConnectionMethod.class) {
        if ((newConnectionMethodCopy = NewConnectionMethod.newConnectionMethod) == null) {
          NewConnectionMethod.newConnectionMethod = newConnectionMethodCopy =
              MethodDescriptor.<SimpleDataMessage, SimpleDataMessage>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(
                  "com.sysalio.sdip.simpledataexchange.v1.SdipSimpleMessageExchangeService", "NewConnection"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(ProtoLiteUtils.marshaller(
                  SimpleDataMessage.getDefaultInstance()))
              .setResponseMarshaller(ProtoLiteUtils.marshaller(
                  SimpleDataMessage.getDefaultInstance()))

              .build();
        }
      }
    }
    return newConnectionMethodCopy;
  }

}
