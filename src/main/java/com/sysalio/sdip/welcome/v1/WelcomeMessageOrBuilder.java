/*
 * Read-only view shared by WelcomeMessage and its Builder: presence checks and getters for the
 * protocol-version and head-unit-id fields.
 */
package com.sysalio.sdip.welcome.v1;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface WelcomeMessageOrBuilder extends
        MessageLiteOrBuilder {

    MessageLite getDefaultInstanceForType();

    boolean hasProtocolVersion();

    com.sysalio.sdip.VersionInfo getProtocolVersion();

    boolean hasHeadUnitId();

    com.sysalio.sdip.Uuid getHeadUnitId();

    @Override
    boolean isInitialized();

}
