/*
 * Read-only view shared by the client-id message and its builder: whether the client id is set,
 * and its value.
 */
package com.sysalio.sdip.welcome.v1;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface ClientIdMessageOrBuilder extends
    MessageLiteOrBuilder {

  boolean hasClientId();
  com.sysalio.sdip.Uuid getClientId();

  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}
