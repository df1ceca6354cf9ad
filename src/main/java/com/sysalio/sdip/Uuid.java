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

public final class Uuid extends GeneratedMessageLite<com.sysalio.sdip.Uuid, com.sysalio.sdip.Uuid.UuidBuilder> implements com.sysalio.sdip.UuidOrBuilder {

    public static final int LSB_FIELD_NUMBER = 2;
    public static final int MSB_FIELD_NUMBER = 1;
    private static final com.sysalio.sdip.Uuid DEFAULT_INSTANCE;
    private static volatile Parser<com.sysalio.sdip.Uuid> PARSER;

    static {
        DEFAULT_INSTANCE = new com.sysalio.sdip.Uuid();
        GeneratedMessageLite.registerDefaultInstance(com.sysalio.sdip.Uuid.class, DEFAULT_INSTANCE);
    }

    private long lsb_;
    private long msb_;

    private Uuid() {
    }

    static void applyClearLsb(com.sysalio.sdip.Uuid uuid) {
        uuid.clearLsb();
    }

    static void applyClearMsb(com.sysalio.sdip.Uuid uuid) {
        uuid.clearMsb();
    }

    static void applySetLsb(com.sysalio.sdip.Uuid uuid, long j) {
        uuid.setLsb(j);
    }

    private void clearLsb() {
        lsb_ = 0L;
    }

    private void clearMsb() {
        msb_ = 0L;
    }

    static void applySetMsb(com.sysalio.sdip.Uuid uuid, long j) {
        uuid.setMsb(j);
    }

    public static com.sysalio.sdip.Uuid getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static UuidBuilder newBuilder() {
        return (UuidBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static UuidBuilder newBuilder(com.sysalio.sdip.Uuid uuid) {
        return (UuidBuilder) DEFAULT_INSTANCE.createBuilder(uuid);
    }

    public static com.sysalio.sdip.Uuid parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static com.sysalio.sdip.Uuid parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (com.sysalio.sdip.Uuid) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static com.sysalio.sdip.Uuid parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static com.sysalio.sdip.Uuid parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static com.sysalio.sdip.Uuid parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static com.sysalio.sdip.Uuid parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static com.sysalio.sdip.Uuid parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static com.sysalio.sdip.Uuid parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static com.sysalio.sdip.Uuid parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static com.sysalio.sdip.Uuid parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static com.sysalio.sdip.Uuid parseFrom(byte[] array) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, array);
    }

    public static com.sysalio.sdip.Uuid parseFrom(byte[] array, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, array, extensionRegistryLite);
    }

    public static Parser<com.sysalio.sdip.Uuid> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setLsb(long j) {
        lsb_ = j;
    }

    private void setMsb(long j) {
        msb_ = j;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE: {
                return new Uuid();
            }
            case NEW_BUILDER: {
                return new UuidBuilder();
            }
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0003\u0002\u0003",
                        new Object[]{"msb_", "lsb_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                Parser<com.sysalio.sdip.Uuid> parser = PARSER;
                if (parser == null) {
                    synchronized (com.sysalio.sdip.Uuid.class) {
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
    public long getLsb() {
        return lsb_;
    }

    @Override
    public long getMsb() {
        return msb_;
    }

    static Uuid getSharedDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class UuidBuilder extends GeneratedMessageLite.Builder<com.sysalio.sdip.Uuid, com.sysalio.sdip.Uuid.UuidBuilder> implements com.sysalio.sdip.UuidOrBuilder {

        private UuidBuilder() {
            super(Uuid.getSharedDefaultInstance());
        }

        public UuidBuilder clearLsb() {
            copyOnWrite();
            Uuid.applyClearLsb(instance);
            return this;
        }

        public UuidBuilder clearMsb() {
            copyOnWrite();
            Uuid.applyClearMsb(instance);
            return this;
        }

        @Override
        public long getLsb() {
            return instance.getLsb();
        }

        @Override
        public long getMsb() {
            return instance.getMsb();
        }

        public UuidBuilder setLsb(long j) {
            copyOnWrite();
            Uuid.applySetLsb(instance, j);
            return this;
        }

        public UuidBuilder setMsb(long j) {
            copyOnWrite();
            Uuid.applySetMsb(instance, j);
            return this;
        }
    }
}
