package com.sysalio.sdip.welcome.v1;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * Protobuf message carrying the protocol version (field 1) and the head unit id (field 2).
 */
public final class WelcomeMessage extends
        GeneratedMessageLite<WelcomeMessage, WelcomeMessage.Builder> implements
        WelcomeMessageOrBuilder {
    private WelcomeMessage() {
    }

    private int bitField0_;

    public static final int PROTOCOL_VERSION_FIELD_NUMBER = 1;
    private com.sysalio.sdip.VersionInfo protocolVersion_;

    @Override
    public boolean hasProtocolVersion() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    @Override
    @SuppressWarnings("deprecation")
    public com.sysalio.sdip.VersionInfo getProtocolVersion() {
        return protocolVersion_ == null ? com.sysalio.sdip.VersionInfo.getDefaultInstance() : protocolVersion_;
    }

    private void setProtocolVersion(com.sysalio.sdip.VersionInfo value) {
        value.getClass();
        protocolVersion_ = value;
        bitField0_ |= 0x00000001;
    }

    @SuppressWarnings("unused")
    private void clearProtocolVersion() {  protocolVersion_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    @SuppressWarnings("unused")
    private void mergeProtocolVersion(com.sysalio.sdip.VersionInfo value) {
        value.getClass();
        if (protocolVersion_ == null ||
                protocolVersion_ == com.sysalio.sdip.VersionInfo.getDefaultInstance()) {
            protocolVersion_ = value;
        } else {
            protocolVersion_ =
                    com.sysalio.sdip.VersionInfo.newBuilder(protocolVersion_).mergeFrom(value).buildPartial();
        }
        bitField0_ |= 0x00000001;
    }

    public static final int HEAD_UNIT_ID_FIELD_NUMBER = 2;
    private com.sysalio.sdip.Uuid headUnitId_;

    @Override
    public boolean hasHeadUnitId() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    @Override
    @SuppressWarnings("deprecation")
    public com.sysalio.sdip.Uuid getHeadUnitId() {
        return headUnitId_ == null ? com.sysalio.sdip.Uuid.getDefaultInstance() : headUnitId_;
    }

    private void setHeadUnitId(com.sysalio.sdip.Uuid value) {
        value.getClass();
        headUnitId_ = value;
        bitField0_ |= 0x00000002;
    }

    private void clearHeadUnitId() {  headUnitId_ = null;
        bitField0_ = (bitField0_ & ~0x00000002);
    }

    private void mergeHeadUnitId(com.sysalio.sdip.Uuid value) {
        value.getClass();
        if (headUnitId_ == null ||
                headUnitId_ == com.sysalio.sdip.Uuid.getDefaultInstance()) {
            headUnitId_ = value;
        } else {
            headUnitId_ =
                    com.sysalio.sdip.Uuid.newBuilder(headUnitId_).mergeFrom(value).buildPartial();
        }
        bitField0_ |= 0x00000002;
    }

    public static WelcomeMessage parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WelcomeMessage parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WelcomeMessage parseFrom(com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WelcomeMessage parseFrom(
            com.google.protobuf.ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WelcomeMessage parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WelcomeMessage parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WelcomeMessage parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static WelcomeMessage parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WelcomeMessage parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WelcomeMessage parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WelcomeMessage parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static WelcomeMessage parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(WelcomeMessage prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Builder for {@link WelcomeMessage}.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    WelcomeMessage, Builder> implements
            WelcomeMessageOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @Override
        public boolean hasProtocolVersion() {
            return instance.hasProtocolVersion();
        }

        @Override
        public com.sysalio.sdip.VersionInfo getProtocolVersion() {
            return instance.getProtocolVersion();
        }

        public Builder setProtocolVersion(com.sysalio.sdip.VersionInfo value) {
            copyOnWrite();
            instance.setProtocolVersion(value);
            return this;
        }

        public Builder setProtocolVersion(
                com.sysalio.sdip.VersionInfo.VersionInfoBuilder builderForValue) {
            copyOnWrite();
            instance.setProtocolVersion(builderForValue.build());
            return this;
        }

        public Builder clearProtocolVersion() { copyOnWrite();
            instance.clearProtocolVersion();
            return this;
        }

        public Builder mergeProtocolVersion(com.sysalio.sdip.VersionInfo value) {
            copyOnWrite();
            instance.mergeProtocolVersion(value);
            return this;
        }

        @Override
        public boolean hasHeadUnitId() {
            return instance.hasHeadUnitId();
        }

        @Override
        public com.sysalio.sdip.Uuid getHeadUnitId() {
            return instance.getHeadUnitId();
        }

        public Builder setHeadUnitId(com.sysalio.sdip.Uuid value) {
            copyOnWrite();
            instance.setHeadUnitId(value);
            return this;
        }

        public Builder setHeadUnitId(
                com.sysalio.sdip.Uuid.UuidBuilder builderForValue) {
            copyOnWrite();
            instance.setHeadUnitId(builderForValue.build());
            return this;
        }

        public Builder clearHeadUnitId() { copyOnWrite();
            instance.clearHeadUnitId();
            return this;
        }

        public Builder mergeHeadUnitId(com.sysalio.sdip.Uuid value) {
            copyOnWrite();
            instance.mergeHeadUnitId(value);
            return this;
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new WelcomeMessage();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "protocolVersion_",
                        "headUnitId_",
                };
                String info =
                        "\u0000\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1009\u0000" +
                                "\u0002\u1009\u0001";
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<WelcomeMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (WelcomeMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<WelcomeMessage>(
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


    private static final WelcomeMessage DEFAULT_INSTANCE;
    static {
        // New instances are implicitly initialized to their default values, so we need to do nothing.
        WelcomeMessage defaultInstance = new WelcomeMessage();
        GeneratedMessageLite.registerDefaultInstance(WelcomeMessage.class, defaultInstance);
        DEFAULT_INSTANCE = defaultInstance;
    }

    public static WelcomeMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<WelcomeMessage> PARSER;

    public static Parser<WelcomeMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
