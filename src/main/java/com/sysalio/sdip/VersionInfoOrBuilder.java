/*
 * Read-only accessors shared by VersionInfo and its builder: two int version numbers and a suffix
 * string.
 */
package com.sysalio.sdip;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface VersionInfoOrBuilder extends MessageLiteOrBuilder {

    MessageLite getDefaultInstanceForType();

    int getMajorVersion();

    int getMinorVersion();

    String getSpecialSuffix();

    /**
     * VersionInfo encodes the suffix string as UTF-8 into a new ByteString on every call.
     */
    ByteString getSpecialSuffixBytes();

    @Override
    boolean isInitialized();
}
