/*
 * Read accessors shared by SimpleDataMessage and its Builder, so either can be read alike.
 */
package com.sysalio.sdip.simpledataexchange.v1;

import com.sysalio.sdip.Uuid;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface SimpleDataMessageOrBuilder extends
    MessageLiteOrBuilder {

  String getSubject();
  ByteString
      getSubjectBytes();

  ByteString getPayload();

  /**
   * When absent, the getter returns the Uuid default instance, never null.
   */
  boolean hasMessageId();
  Uuid getMessageId();

  boolean hasResponseToId();
  Uuid getResponseToId();
}
