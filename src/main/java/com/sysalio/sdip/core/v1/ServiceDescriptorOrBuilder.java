/*
 * Declares the read accessors shared by ServiceDescriptor and its builder. Name and type come as
 * strings or UTF-8 bytes, the version comes with a has-check, and URLs are read as a list, by
 * count or by index.
 */
package com.sysalio.sdip.core.v1;

import com.sysalio.sdip.VersionInfo;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ServiceDescriptorOrBuilder extends MessageLiteOrBuilder {
    MessageLite getDefaultInstanceForType();

    String getServiceName();

    com.google.protobuf.ByteString getServiceNameBytes();

    String getServiceType();

    com.google.protobuf.ByteString getServiceTypeBytes();

    boolean hasServiceVersion();

    VersionInfo getServiceVersion();

    List<String> getServiceUrlsList();

    int getServiceUrlsCount();

    String getServiceUrls(int i);

    com.google.protobuf.ByteString getServiceUrlsBytes(int i);

    @Override
    boolean isInitialized();
}
