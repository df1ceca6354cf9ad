package com.sysalio.sdip;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class VersionInfo extends GeneratedMessageLite<com.sysalio.sdip.VersionInfo, com.sysalio.sdip.VersionInfo.VersionInfoBuilder> implements com.sysalio.sdip.VersionInfoOrBuilder {

    public static final int MAJOR_VERSION_FIELD_NUMBER = 1;
    public static final int MINOR_VERSION_FIELD_NUMBER = 2;
    public static final int SPECIAL_SUFFIX_FIELD_NUMBER = 3;
    private static final com.sysalio.sdip.VersionInfo DEFAULT_INSTANCE;
    private static volatile Parser<com.sysalio.sdip.VersionInfo> PARSER;

    static {
        DEFAULT_INSTANCE = new com.sysalio.sdip.VersionInfo();
        GeneratedMessageLite.registerDefaultInstance(com.sysalio.sdip.VersionInfo.class, DEFAULT_INSTANCE);
    }

    private int majorVersion_;
    private int minorVersion_;
    private String specialSuffix_ = "";

    private VersionInfo() {
    }

    static void applyClearMajorVersion(com.sysalio.sdip.VersionInfo versionInfo) {
        versionInfo.clearMajorVersion();
    }

    static void applyClearMinorVersion(com.sysalio.sdip.VersionInfo versionInfo) {
        versionInfo.clearMinorVersion();
    }

    static void applyClearSpecialSuffix(com.sysalio.sdip.VersionInfo versionInfo) {
        versionInfo.clearSpecialSuffix();
    }

    private void clearMajorVersion() {
        majorVersion_ = 0;
    }

    private void clearMinorVersion() {
        minorVersion_ = 0;
    }

    private void clearSpecialSuffix() {
        specialSuffix_ = getDefaultInstance().getSpecialSuffix();
    }

    static void applySetMajorVersion(com.sysalio.sdip.VersionInfo versionInfo, int n) {
        versionInfo.setMajorVersion(n);
    }

    static void applySetMinorVersion(com.sysalio.sdip.VersionInfo versionInfo, int n) {
        versionInfo.setMinorVersion(n);
    }

    static void applySetSpecialSuffix(com.sysalio.sdip.VersionInfo versionInfo, String s) {
        versionInfo.setSpecialSuffix(s);
    }

    static void applySetSpecialSuffixBytes(com.sysalio.sdip.VersionInfo versionInfo, ByteString byteString) {
        versionInfo.setSpecialSuffixBytes(byteString);
    }

    public static com.sysalio.sdip.VersionInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static com.sysalio.sdip.VersionInfo.VersionInfoBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static com.sysalio.sdip.VersionInfo.VersionInfoBuilder newBuilder(com.sysalio.sdip.VersionInfo versionInfo) {
        return (com.sysalio.sdip.VersionInfo.VersionInfoBuilder) DEFAULT_INSTANCE.createBuilder(versionInfo);
    }

    public static com.sysalio.sdip.VersionInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static com.sysalio.sdip.VersionInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (com.sysalio.sdip.VersionInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static com.sysalio.sdip.VersionInfo parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static com.sysalio.sdip.VersionInfo parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static com.sysalio.sdip.VersionInfo parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static com.sysalio.sdip.VersionInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static com.sysalio.sdip.VersionInfo parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static com.sysalio.sdip.VersionInfo parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static com.sysalio.sdip.VersionInfo parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static com.sysalio.sdip.VersionInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static com.sysalio.sdip.VersionInfo parseFrom(byte[] array) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, array);
    }

    public static com.sysalio.sdip.VersionInfo parseFrom(byte[] array, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, array, extensionRegistryLite);
    }

    public static Parser<com.sysalio.sdip.VersionInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setMajorVersion(int n) {
        majorVersion_ = n;
    }

    private void setMinorVersion(int n) {
        minorVersion_ = n;
    }

    private void setSpecialSuffix(String s) {
        if (s == null) {
            throw new NullPointerException();
        }
        specialSuffix_ = s;
    }

    private void setSpecialSuffixBytes(ByteString byteString) {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(byteString);
        specialSuffix_ = byteString.toStringUtf8();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE: {
                return new VersionInfo();
            }
            case NEW_BUILDER: {
                return new VersionInfoBuilder();
            }
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u000b\u0002\u000b\u0003\u0208",
                        new Object[]{"majorVersion_", "minorVersion_", "specialSuffix_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                Parser<com.sysalio.sdip.VersionInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (com.sysalio.sdip.VersionInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public int getMajorVersion() {
        return majorVersion_;
    }

    @Override
    public int getMinorVersion() {
        return minorVersion_;
    }

    @Override
    public String getSpecialSuffix() {
        return specialSuffix_;
    }

    @Override
    public ByteString getSpecialSuffixBytes() {
        return ByteString.copyFromUtf8(specialSuffix_);
    }

    static com.sysalio.sdip.VersionInfo getSharedDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class VersionInfoBuilder extends GeneratedMessageLite.Builder<com.sysalio.sdip.VersionInfo, com.sysalio.sdip.VersionInfo.VersionInfoBuilder> implements com.sysalio.sdip.VersionInfoOrBuilder {

        private VersionInfoBuilder() {
            super(com.sysalio.sdip.VersionInfo.getSharedDefaultInstance());
        }

        public com.sysalio.sdip.VersionInfo.VersionInfoBuilder clearMajorVersion() {
            copyOnWrite();
            com.sysalio.sdip.VersionInfo.applyClearMajorVersion(instance);
            return this;
        }

        public com.sysalio.sdip.VersionInfo.VersionInfoBuilder clearMinorVersion() {
            copyOnWrite();
            com.sysalio.sdip.VersionInfo.applyClearMinorVersion(instance);
            return this;
        }

        public com.sysalio.sdip.VersionInfo.VersionInfoBuilder clearSpecialSuffix() {
            copyOnWrite();
            com.sysalio.sdip.VersionInfo.applyClearSpecialSuffix(instance);
            return this;
        }

        @Override
        public int getMajorVersion() {
            return instance.getMajorVersion();
        }

        @Override
        public int getMinorVersion() {
            return instance.getMinorVersion();
        }

        @Override
        public String getSpecialSuffix() {
            return instance.getSpecialSuffix();
        }

        @Override
        public ByteString getSpecialSuffixBytes() {
            return instance.getSpecialSuffixBytes();
        }

        public com.sysalio.sdip.VersionInfo.VersionInfoBuilder setMajorVersion(int n) {
            copyOnWrite();
            com.sysalio.sdip.VersionInfo.applySetMajorVersion(instance, n);
            return this;
        }

        public com.sysalio.sdip.VersionInfo.VersionInfoBuilder setMinorVersion(int n) {
            copyOnWrite();
            com.sysalio.sdip.VersionInfo.applySetMinorVersion(instance, n);
            return this;
        }

        public com.sysalio.sdip.VersionInfo.VersionInfoBuilder setSpecialSuffix(String s) {
            copyOnWrite();
            com.sysalio.sdip.VersionInfo.applySetSpecialSuffix(instance, s);
            return this;
        }

        public com.sysalio.sdip.VersionInfo.VersionInfoBuilder setSpecialSuffixBytes(ByteString byteString) {
            copyOnWrite();
            com.sysalio.sdip.VersionInfo.applySetSpecialSuffixBytes(instance, byteString);
            return this;
        }
    }
}
