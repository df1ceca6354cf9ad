/*
 * Declares read accessors for three nested SystemInfo parts: identity, version and security. Each
 * part is paired with a has-method.
 */
package com.sysalio.sdip.core.v1;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface SystemInformationOrBuilder extends MessageLiteOrBuilder {

    MessageLite getDefaultInstanceForType();

    boolean hasIdentityInfo();

    SystemInfo.IdentityInfo getIdentityInfo();

    boolean hasVersionInfo();

    SystemInfo.VersionInfo getVersionInfo();

    boolean hasSecurityInfo();

    SystemInfo.SecurityInfo getSecurityInfo();

    @Override
    boolean isInitialized();
}
