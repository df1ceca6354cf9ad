/*
 * Read view shared by JwtRequest and its Builder, reporting the request case and its Jwt.
 */
package com.sysalio.sdip.core.v1;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface RequestOrBuilder extends
    MessageLiteOrBuilder {

  MessageLite getDefaultInstanceForType();

  /**
   * JwtRequest returns Jwt's default instance when JWT_V2 is not set, so check hasJwtV2 first.
   */
  com.sysalio.sdip.core.v1.JwtRequest.Jwt getJwtV2();

  JwtRequest.RequestCase getRequestCase();

  boolean hasJwtV2();

  @Override
  boolean isInitialized();
}
