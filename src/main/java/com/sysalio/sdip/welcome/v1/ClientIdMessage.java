package com.sysalio.sdip.welcome.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * <pre>
 * The client id holder message. Contains a client id.
 * </pre>
 */
public final class ClientIdMessage extends
    GeneratedMessageLite<
        ClientIdMessage, ClientIdMessage.Builder> implements
    ClientIdMessageOrBuilder {
  private ClientIdMessage() {}
  private int bitField0_;
  public static final int CLIENT_ID_FIELD_NUMBER = 1;
  private com.sysalio.sdip.Uuid clientId_;
  @Override
  public boolean hasClientId() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  @Override
  public com.sysalio.sdip.Uuid getClientId() {
    return clientId_ == null ? com.sysalio.sdip.Uuid.getDefaultInstance() : clientId_;
  }
  private void setClientId(com.sysalio.sdip.Uuid value) {
    value.getClass();
    clientId_ = value;
    bitField0_ |= 0x00000001;
    }
  @SuppressWarnings("ReferenceEquality")
  private void mergeClientId(com.sysalio.sdip.Uuid value) {
    value.getClass();
    if (clientId_ != null &&
        clientId_ != com.sysalio.sdip.Uuid.getDefaultInstance()) {
      clientId_ =
        com.sysalio.sdip.Uuid.newBuilder(clientId_).mergeFrom(value).buildPartial();
    } else {
      clientId_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  private void clearClientId() {  clientId_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static ClientIdMessage parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ClientIdMessage parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ClientIdMessage parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ClientIdMessage parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static ClientIdMessage parseFrom(
      byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ClientIdMessage parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ClientIdMessage parseFrom(InputStream input) throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ClientIdMessage parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ClientIdMessage parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ClientIdMessage parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ClientIdMessage parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ClientIdMessage parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(ClientIdMessage prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * <pre>
   * The client id holder message. Contains a client id.
   * </pre>
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        ClientIdMessage, Builder> implements
      ClientIdMessageOrBuilder {
    // Construct using com.sysalio.sdip.welcome.v1.ClientIdMessage.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @Override
    public boolean hasClientId() {
      return instance.hasClientId();
    }
    @Override
    public com.sysalio.sdip.Uuid getClientId() {
      return instance.getClientId();
    }
    public Builder setClientId(com.sysalio.sdip.Uuid value) {
      copyOnWrite();
      instance.setClientId(value);
      return this;
      }
    public Builder setClientId(
        com.sysalio.sdip.Uuid.UuidBuilder builderForValue) {
      copyOnWrite();
      instance.setClientId(builderForValue.build());
      return this;
    }
    public Builder mergeClientId(com.sysalio.sdip.Uuid value) {
      copyOnWrite();
      instance.mergeClientId(value);
      return this;
    }
    public Builder clearClientId() {  copyOnWrite();
      instance.clearClientId();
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
        return new ClientIdMessage();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "clientId_",
          };
          String info =
              "\u0000\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<ClientIdMessage> parser = PARSER;
        if (parser == null) {
          synchronized (ClientIdMessage.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ClientIdMessage>(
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


  private static final ClientIdMessage DEFAULT_INSTANCE;
  static {
    ClientIdMessage defaultInstance = new ClientIdMessage();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      ClientIdMessage.class, defaultInstance);
  }

  public static ClientIdMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<ClientIdMessage> PARSER;

  public static Parser<ClientIdMessage> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
