/*
 * Read-only view shared by the result message and its builder: the raw result-code number and its
 * enum form.
 */
package com.sysalio.sdip.welcome.v1;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface ResultMessageOrBuilder extends
    MessageLiteOrBuilder {

  int getResultCodeValue();
  com.sysalio.sdip.welcome.v1.ResultCode getResultCode();

  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}
