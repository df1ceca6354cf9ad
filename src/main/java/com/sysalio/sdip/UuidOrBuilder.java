/*
 * Read-only accessors shared by Uuid and its builder, exposing the two long halves, msb and lsb.
 */
package com.sysalio.sdip;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface UuidOrBuilder extends MessageLiteOrBuilder {

    MessageLite getDefaultInstanceForType();

    long getLsb();

    long getMsb();

    @Override
    boolean isInitialized();
}
