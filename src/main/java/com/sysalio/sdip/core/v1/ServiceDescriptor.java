package com.sysalio.sdip.core.v1;

import com.sysalio.sdip.VersionInfo;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * Describes a service by its name, type, version and URLs.
 */
public final class ServiceDescriptor
        extends GeneratedMessageLite<ServiceDescriptor, ServiceDescriptor.ServiceDescriptorBuilder> implements ServiceDescriptorOrBuilder {
    private ServiceDescriptor() {
        serviceName_ = "";
        serviceType_ = "";
        serviceUrls_ = GeneratedMessageLite.emptyProtobufList();
    }

    private int bitField0_;
    public static final int SERVICE_NAME_FIELD_NUMBER = 1;
    private String serviceName_;
    public static final int SERVICE_TYPE_FIELD_NUMBER = 2;
    private String serviceType_;
    public static final int SERVICE_VERSION_FIELD_NUMBER = 3;
    private VersionInfo serviceVersion_;
    public static final int SERVICE_URLS_FIELD_NUMBER = 4;

    /**
     * <code>repeated string service_urls = 4;</code>
     */
    private Internal.ProtobufList<String> serviceUrls_;

    @Override
    public String getServiceName() {
        return serviceName_;
    }

    @Override
    public com.google.protobuf.ByteString getServiceNameBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(serviceName_);
    }

    /**
     * <code>string service_name = 1;</code>
     *
     * @param value The serviceName to set.
     */
    private void setServiceName(
            String value) {
        value.getClass();

        serviceName_ = value;
    }

    /**
     * <code>string service_name = 1;</code>
     */
    private void clearServiceName() {

        serviceName_ = getDefaultInstance().getServiceName();
    }

    /**
     * <code>string service_name = 1;</code>
     *
     * @param value The bytes for serviceName to set.
     */
    private void setServiceNameBytes(
            com.google.protobuf.ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

        serviceName_ = value.toStringUtf8();
    }

    @Override
    public String getServiceType() {
        return serviceType_;
    }

    @Override
    public com.google.protobuf.ByteString getServiceTypeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(serviceType_);
    }

    /**
     * <code>string service_type = 2;</code>
     *
     * @param value The serviceType to set.
     */
    private void setServiceType(
            String value) {
        value.getClass();

        serviceType_ = value;
    }

    /**
     * <code>string service_type = 2;</code>
     */
    private void clearServiceType() {

        serviceType_ = getDefaultInstance().getServiceType();
    }

    /**
     * <code>string service_type = 2;</code>
     *
     * @param value The bytes for serviceType to set.
     */
    private void setServiceTypeBytes(
            com.google.protobuf.ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

        serviceType_ = value.toStringUtf8();
    }

    /**
     * <code>.VersionInfo service_version = 3;</code>
     */
    @Override
    public VersionInfo getServiceVersion() {
        return serviceVersion_ == null ? VersionInfo.getDefaultInstance() : serviceVersion_;
    }

    /**
     * <code>.VersionInfo service_version = 3;</code>
     */
    private void setServiceVersion(VersionInfo value) {
        value.getClass();
        serviceVersion_ = value;
        bitField0_ |= 0x00000001;
    }

    /**
     * <code>.VersionInfo service_version = 3;</code>
     */
    private void mergeServiceVersion(VersionInfo value) {
        value.getClass();
        if (serviceVersion_ != null &&
                serviceVersion_ != VersionInfo.getDefaultInstance()) {
            serviceVersion_ =
                    VersionInfo.newBuilder(serviceVersion_).mergeFrom(value).buildPartial();
        } else {
            serviceVersion_ = value;
        }
        bitField0_ |= 0x00000001;
    }

    /**
     * <code>.VersionInfo service_version = 3;</code>
     */
    private void clearServiceVersion() {
        serviceVersion_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    @Override
    public boolean hasServiceVersion() {
        return (bitField0_ & 0x00000001) != 0;
    }

    /**
     * <code>repeated string service_urls = 4;</code>
     */
    @Override
    public List<String>
    getServiceUrlsList() {
        return serviceUrls_;
    }

    @Override
    public int getServiceUrlsCount() {
        return serviceUrls_.size();
    }

    /**
     * <code>repeated string service_urls = 4;</code>
     */
    @Override
    public String getServiceUrls(int index) {
        return serviceUrls_.get(index);
    }

    /**
     * <code>repeated string service_urls = 4;</code>
     */
    @Override
    public com.google.protobuf.ByteString getServiceUrlsBytes(int index) {
        return com.google.protobuf.ByteString.copyFromUtf8(serviceUrls_.get(index));
    }

    private void ensureServiceUrlsIsMutable() {
        Internal.ProtobufList<String> tmp = serviceUrls_;
        if (!tmp.isModifiable()) {
            serviceUrls_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated string service_urls = 4;</code>
     *
     * @param index The index to set the value at.
     * @param value The serviceUrls to set.
     */
    private void setServiceUrls(
            int index, String value) {
        value.getClass();
        ensureServiceUrlsIsMutable();
        serviceUrls_.set(index, value);
    }

    /**
     * <code>repeated string service_urls = 4;</code>
     *
     * @param value The serviceUrls to add.
     */
    private void addServiceUrls(
            String value) {
        value.getClass();
        ensureServiceUrlsIsMutable();
        serviceUrls_.add(value);
    }

    /**
     * <code>repeated string service_urls = 4;</code>
     *
     * @param values The serviceUrls to add.
     */
    private void addAllServiceUrls(
            Iterable<String> values) {
        ensureServiceUrlsIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, serviceUrls_);
    }

    /**
     * <code>repeated string service_urls = 4;</code>
     */
    private void clearServiceUrls() {
        serviceUrls_ = GeneratedMessageLite.emptyProtobufList();
    }

    /**
     * <code>repeated string service_urls = 4;</code>
     *
     * @param value The bytes of the serviceUrls to add.
     */
    private void addServiceUrlsBytes(
            com.google.protobuf.ByteString value) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        ensureServiceUrlsIsMutable();
        serviceUrls_.add(value.toStringUtf8());
    }

    public static ServiceDescriptor parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ServiceDescriptor parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ServiceDescriptor parseFrom(
            byte[] input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ServiceDescriptor parseDelimitedFrom(
            InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ServiceDescriptor parseFrom(
            ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ServiceDescriptor parseFrom(com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ServiceDescriptor parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ServiceDescriptor parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ServiceDescriptor parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ServiceDescriptor parseFrom(
            InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ServiceDescriptor parseFrom(com.google.protobuf.CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ServiceDescriptor parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     *  Create a new Builder
     * @return A new Builder
     */
    public static ServiceDescriptor.ServiceDescriptorBuilder newBuilder() {
        return (ServiceDescriptor.ServiceDescriptorBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ServiceDescriptor.ServiceDescriptorBuilder newBuilder(ServiceDescriptor prototype) {
        return (ServiceDescriptor.ServiceDescriptorBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Builder for {@link ServiceDescriptor}.
     */
    public static final class ServiceDescriptorBuilder extends GeneratedMessageLite.Builder<ServiceDescriptor, ServiceDescriptor.ServiceDescriptorBuilder>
            implements ServiceDescriptorOrBuilder {
        // Construct using com.sysalio.sdip.core.v1.ServiceDescriptor.newBuilder()
        private ServiceDescriptorBuilder() {
            super(getDefaultInstanceForBuilder());
        }

        /**
         * <code>string service_name = 1;</code>
         *
         * @return The serviceName.
         */
        @Override
        public String getServiceName() {
            return instance.getServiceName();
        }

        /**
         * <code>string service_name = 1;</code>
         *
         * @return The bytes for serviceName.
         */
        @Override
        public com.google.protobuf.ByteString getServiceNameBytes() {
            return instance.getServiceNameBytes();
        }

        /**
         * <code>string service_name = 1;</code>
         *
         * @param value The serviceName to set.
         * @return This builder instance.
         */
        public ServiceDescriptor.ServiceDescriptorBuilder setServiceName(
                String value) {
            copyOnWrite();
            ServiceDescriptor.proxySetServiceName(instance, value);
            return this;
        }

        /**
         * <code>string service_name = 1;</code>
         *
         * @return This builder instance.
         */
        public ServiceDescriptor.ServiceDescriptorBuilder clearServiceName() {
            copyOnWrite();
            ServiceDescriptor.proxyClearServiceName(instance);
            return this;
        }

        /**
         * <code>string service_name = 1;</code>
         *
         * @param value The bytes for serviceName to set.
         * @return This builder instance.
         */
        public ServiceDescriptor.ServiceDescriptorBuilder setServiceNameBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            ServiceDescriptor.proxySetServiceNameBytes(instance, value);
            return this;
        }

        /**
         * <code>string service_type = 2;</code>
         *
         * @return The serviceType.
         */
        @Override
        public String getServiceType() {
            return instance.getServiceType();
        }

        /**
         * <code>string service_type = 2;</code>
         *
         * @return The bytes for serviceType.
         */
        @Override
        public com.google.protobuf.ByteString getServiceTypeBytes() {
            return instance.getServiceTypeBytes();
        }

        /**
         * <code>string service_type = 2;</code>
         *
         * @param value The serviceType to set.
         * @return This builder instance.
         */
        public ServiceDescriptor.ServiceDescriptorBuilder setServiceType(
                String value) {
            copyOnWrite();
            ServiceDescriptor.proxySetServiceType(instance, value);
            return this;
        }

        /**
         * <code>string service_type = 2;</code>
         *
         * @return This builder instance.
         */
        public ServiceDescriptor.ServiceDescriptorBuilder clearServiceType() {
            copyOnWrite();
            ServiceDescriptor.proxyClearServiceType(instance);
            return this;
        }

        /**
         * <code>string service_type = 2;</code>
         *
         * @param value The bytes for serviceType to set.
         * @return This builder instance.
         */
        public ServiceDescriptor.ServiceDescriptorBuilder setServiceTypeBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            ServiceDescriptor.proxySetServiceTypeBytes(instance, value);
            return this;
        }

        /**
         * <code>.VersionInfo service_version = 3;</code>
         */
        @Override
        public VersionInfo getServiceVersion() {
            return instance.getServiceVersion();
        }

        /**
         * <code>.VersionInfo service_version = 3;</code>
         */
        public ServiceDescriptor.ServiceDescriptorBuilder setServiceVersion(VersionInfo value) {
            copyOnWrite();
            ServiceDescriptor.proxySetServiceVersion(instance, value);
            return this;
        }

        /**
         * <code>.VersionInfo service_version = 3;</code>
         */
        public ServiceDescriptor.ServiceDescriptorBuilder setServiceVersion(
                VersionInfo.VersionInfoBuilder builderForValue) {
            copyOnWrite();
            ServiceDescriptor.proxySetServiceVersion(instance, builderForValue.build());
            return this;
        }

        /**
         * <code>.VersionInfo service_version = 3;</code>
         */
        public ServiceDescriptor.ServiceDescriptorBuilder mergeServiceVersion(VersionInfo value) {
            copyOnWrite();
            ServiceDescriptor.proxyMergeServiceVersion(instance, value);
            return this;
        }

        /**
         * <code>.VersionInfo service_version = 3;</code>
         */
        public ServiceDescriptor.ServiceDescriptorBuilder clearServiceVersion() {
            copyOnWrite();
            ServiceDescriptor.proxyClearServiceVersion(instance);
            return this;
        }

        /**
         * <code>repeated string service_urls = 4;</code>
         */
        @Override
        public List<String>
        getServiceUrlsList() {
            return Collections.unmodifiableList(
                    instance.getServiceUrlsList());
        }

        /**
         * <code>repeated string service_urls = 4;</code>
         */
        @Override
        public int getServiceUrlsCount() {
            return instance.getServiceUrlsCount();
        }

        /**
         * <code>repeated string service_urls = 4;</code>
         *
         * @param index The index of the element to return.
         * @return The serviceUrls at the given index.
         */
        @Override
        public String getServiceUrls(int index) {
            return instance.getServiceUrls(index);
        }

        /**
         * <code>repeated string service_urls = 4;</code>
         *
         * @param index The index of the value to return.
         * @return The bytes of the serviceUrls at the given index.
         */
        @Override
        public com.google.protobuf.ByteString getServiceUrlsBytes(int index) {
            return instance.getServiceUrlsBytes(index);
        }

        /**
         * <code>repeated string service_urls = 4;</code>
         *
         * @param index The index to set the value at.
         * @param value The serviceUrls to set.
         * @return This builder instance.
         */
        public ServiceDescriptor.ServiceDescriptorBuilder setServiceUrls(
                int index, String value) {
            copyOnWrite();
            ServiceDescriptor.proxySetServiceUrls(instance, index, value);
            return this;
        }

        /**
         * <code>repeated string service_urls = 4;</code>
         *
         * @param value The serviceUrls to add.
         * @return This builder instance.
         */
        public ServiceDescriptor.ServiceDescriptorBuilder addServiceUrls(
                String value) {
            copyOnWrite();
            ServiceDescriptor.proxyAddServiceUrls(instance, value);
            return this;
        }

        /**
         * <code>repeated string service_urls = 4;</code>
         *
         * @param values The serviceUrls to add.
         * @return This builder instance.
         */
        public ServiceDescriptor.ServiceDescriptorBuilder addAllServiceUrls(
                Iterable<String> values) {
            copyOnWrite();
            ServiceDescriptor.proxyAddAllServiceUrls(instance, values);
            return this;
        }

        /**
         * <code>repeated string service_urls = 4;</code>
         *
         * @return This builder instance.
         */
        public ServiceDescriptor.ServiceDescriptorBuilder clearServiceUrls() {
            copyOnWrite();
            ServiceDescriptor.proxyClearServiceUrls(instance);
            return this;
        }

        /**
         * <code>repeated string service_urls = 4;</code>
         *
         * @param value The bytes of the serviceUrls to add.
         * @return This builder instance.
         */
        public ServiceDescriptor.ServiceDescriptorBuilder addServiceUrlsBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            ServiceDescriptor.proxyAddServiceUrlsBytes(instance, value);
            return this;
        }
        /**
         * <code>.VersionInfo service_version = 3;</code>
         *
         * @return Whether the serviceVersion field is set.
         */
        @Override
        public boolean hasServiceVersion() {
            return instance.hasServiceVersion();
        }


    }

    // Answers the protobuf runtime's requests for instances, builders, message info and the parser.
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ServiceDescriptor();
            }
            case NEW_BUILDER: {
                return new ServiceDescriptor.ServiceDescriptorBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "bitField0_",
                        "serviceName_",
                        "serviceType_",
                        "serviceVersion_",
                        "serviceUrls_",
                };
                String info =
                        "\u0000\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u0208" +
                                "\u0002\u0208\u0003\u1009\u0000\u0004\u021a";
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<ServiceDescriptor> parser = PARSER;
                if (parser == null) {
                    synchronized (ServiceDescriptor.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final ServiceDescriptor DEFAULT_INSTANCE;

    static {
        ServiceDescriptor defaultInstance = new ServiceDescriptor();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                ServiceDescriptor.class, defaultInstance);
    }

    public static ServiceDescriptor getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ServiceDescriptor> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private static volatile Parser<ServiceDescriptor> PARSER;

    // Static accessors through which the builder reaches the private mutators.
    static void proxyAddAllServiceUrls(ServiceDescriptor instance, java.lang.Iterable value0) {
        instance.addAllServiceUrls(value0);
    }

    static void proxyAddServiceUrls(ServiceDescriptor instance, String value0) {
        instance.addServiceUrls(value0);
    }

    static void proxyAddServiceUrlsBytes(ServiceDescriptor instance, com.google.protobuf.ByteString value0) {
        instance.addServiceUrlsBytes(value0);
    }

    static void proxyClearServiceName(ServiceDescriptor instance) {
        instance.clearServiceName();
    }

    static void proxyClearServiceType(ServiceDescriptor instance) {
        instance.clearServiceType();
    }

    static void proxyClearServiceUrls(ServiceDescriptor instance) {
        instance.clearServiceUrls();
    }

    static void proxyClearServiceVersion(ServiceDescriptor instance) {
        instance.clearServiceVersion();
    }

    static void proxyMergeServiceVersion(ServiceDescriptor instance, VersionInfo value0) {
        instance.mergeServiceVersion(value0);
    }

    static void proxySetServiceName(ServiceDescriptor instance, String value0) {
        instance.setServiceName(value0);
    }

    static void proxySetServiceNameBytes(ServiceDescriptor instance, com.google.protobuf.ByteString value0) {
        instance.setServiceNameBytes(value0);
    }

    static void proxySetServiceType(ServiceDescriptor instance, String value0) {
        instance.setServiceType(value0);
    }

    static void proxySetServiceTypeBytes(ServiceDescriptor instance, com.google.protobuf.ByteString value0) {
        instance.setServiceTypeBytes(value0);
    }

    static void proxySetServiceUrls(ServiceDescriptor instance, int value0, String value1) {
        instance.setServiceUrls(value0, value1);
    }

    static void proxySetServiceVersion(ServiceDescriptor instance, VersionInfo value0) {
        instance.setServiceVersion(value0);
    }

    static ServiceDescriptor getDefaultInstanceForBuilder() {
        return ServiceDescriptor.getDefaultInstance();
    }
}
