package com.sysalio.sdip.simpledataexchange.v1;

import com.sysalio.sdip.Uuid;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class SimpleDataMessage extends
    GeneratedMessageLite<SimpleDataMessage, SimpleDataMessage.Builder> implements
    SimpleDataMessageOrBuilder {
  private SimpleDataMessage() {
    subject_ = "";
    payload_ = ByteString.EMPTY;
  }
  // presence bits: 0x1 messageId, 0x2 responseToId
  private int bitField0_;
  public static final int SUBJECT_FIELD_NUMBER = 1;
  private String subject_;
  @java.lang.Override
  public String getSubject() {
    return subject_;
  }
  @java.lang.Override
  public ByteString
      getSubjectBytes() {
    return ByteString.copyFromUtf8(subject_);
  }
  private void setSubject(
      String value) {
    value.getClass();

    subject_ = value;
  }
  private void clearSubject() {

    subject_ = getDefaultInstance().getSubject();
  }
  private void setSubjectBytes(
      ByteString value) {
    AbstractMessageLite.checkByteStringIsUtf8(value);
    subject_ = value.toStringUtf8();

  }

  public static final int PAYLOAD_FIELD_NUMBER = 2;
  private ByteString payload_;
  @java.lang.Override
  public ByteString getPayload() {
    return payload_;
  }
  private void setPayload(ByteString value) {
    value.getClass();

    payload_ = value;
  }
  private void clearPayload() {

    payload_ = getDefaultInstance().getPayload();
  }

  public static final int MESSAGEID_FIELD_NUMBER = 3;
  private Uuid messageId_;
  @java.lang.Override
  public boolean hasMessageId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @java.lang.Override
  public Uuid getMessageId() {
    return messageId_ == null ? Uuid.getDefaultInstance() : messageId_;
  }
  private void setMessageId(Uuid value) {
    value.getClass();
    messageId_ = value;
    bitField0_ |= 0x00000001;
    }
  private void mergeMessageId(Uuid value) {
    value.getClass();
    if (messageId_ != null &&
        messageId_ != Uuid.getDefaultInstance()) {
      messageId_ =
        Uuid.newBuilder(messageId_).mergeFrom(value
        ).buildPartial();
    } else {
      messageId_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  private void clearMessageId() {  messageId_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int RESPONSETOID_FIELD_NUMBER = 4;
  private Uuid responseToId_;
  @java.lang.Override
  public boolean hasResponseToId() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @java.lang.Override
  public Uuid getResponseToId() {
    return responseToId_ == null ? Uuid.getDefaultInstance() : responseToId_;
  }
  private void setResponseToId(Uuid value) {
    value.getClass();
    responseToId_ = value;
    bitField0_ |= 0x00000002;
    }
  private void mergeResponseToId(Uuid value) {
    value.getClass();
    if (responseToId_ != null &&
        responseToId_ != Uuid.getDefaultInstance()) {
      responseToId_ =
        Uuid.newBuilder(responseToId_).mergeFrom(value
        ).buildPartial();
    } else {
      responseToId_ = value;
    }
    bitField0_ |= 0x00000002;
  }
  private void clearResponseToId() {  responseToId_ = null;
    bitField0_ = (bitField0_ & ~0x00000002);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        SimpleDataMessage, Builder> implements
      SimpleDataMessageOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @java.lang.Override
    public String getSubject() {
      return instance.getSubject();
    }
    @java.lang.Override
    public ByteString
        getSubjectBytes() {
      return instance.getSubjectBytes();
    }
    public Builder setSubject(
        String value) {
      copyOnWrite();
      instance.setSubject(value);
      return this;
    }
    public Builder clearSubject() {
      copyOnWrite();
      instance.clearSubject();
      return this;
    }
    public Builder setSubjectBytes(
        ByteString value) {
      copyOnWrite();
      instance.setSubjectBytes(value);
      return this;
    }

    @java.lang.Override
    public ByteString getPayload() {
      return instance.getPayload();
    }
    public Builder setPayload(ByteString value) {
      copyOnWrite();
      instance.setPayload(value);
      return this;
    }
    public Builder clearPayload() {  copyOnWrite();
      instance.clearPayload();
      return this;
    }

    @java.lang.Override
    public boolean hasMessageId() {
      return instance.hasMessageId();
    }
    @java.lang.Override
    public Uuid getMessageId() {
      return instance.getMessageId();
    }
    public Builder setMessageId(Uuid value) {
      copyOnWrite();
      instance.setMessageId(value);
      return this;
      }
    public Builder setMessageId(
        Uuid.UuidBuilder builderForValue) {
      copyOnWrite();
      instance.setMessageId(builderForValue.build());
      return this;
    }
    public Builder mergeMessageId(Uuid value) {
      copyOnWrite();
      instance.mergeMessageId(value);
      return this;
    }
    public Builder clearMessageId() {  copyOnWrite();
      instance.clearMessageId();
      return this;
    }

    @java.lang.Override
    public boolean hasResponseToId() {
      return instance.hasResponseToId();
    }
    @java.lang.Override
    public Uuid getResponseToId() {
      return instance.getResponseToId();
    }
    public Builder setResponseToId(Uuid value) {
      copyOnWrite();
      instance.setResponseToId(value);
      return this;
      }
    public Builder setResponseToId(
        Uuid.UuidBuilder builderForValue) {
      copyOnWrite();
      instance.setResponseToId(builderForValue.build());
      return this;
    }
    public Builder mergeResponseToId(Uuid value) {
      copyOnWrite();
      instance.mergeResponseToId(value);
      return this;
    }
    public Builder clearResponseToId() {  copyOnWrite();
      instance.clearResponseToId();
      return this;
    }

  }
  @java.lang.Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new SimpleDataMessage();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "subject_",
            "payload_",
            "messageId_",
            "responseToId_",
          };
          // lite runtime schema of the four fields listed above
          String info =
              "\u0000\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\n" +
              "\u0003\u1009\u0000\u0004\u1009\u0001";
          return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<SimpleDataMessage> parser = PARSER;
        if (parser == null) {
          synchronized (SimpleDataMessage.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser<SimpleDataMessage>(DEFAULT_INSTANCE);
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

  private static final SimpleDataMessage DEFAULT_INSTANCE;
  static {
    SimpleDataMessage defaultInstance = new SimpleDataMessage();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      SimpleDataMessage.class, defaultInstance);
  }

  public static SimpleDataMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  static SimpleDataMessage defaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<SimpleDataMessage> PARSER;

  public static Parser<SimpleDataMessage> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  public static Builder newBuilder(SimpleDataMessage prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static SimpleDataMessage parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static SimpleDataMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static SimpleDataMessage parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static SimpleDataMessage parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static SimpleDataMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static SimpleDataMessage parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static SimpleDataMessage parseFrom(InputStream input) throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static SimpleDataMessage parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static SimpleDataMessage parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }

  public static SimpleDataMessage parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static SimpleDataMessage parseFrom(CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static SimpleDataMessage parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }


}
