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
 * Represents result code.
 * </pre>
 */
public final class ResultMessage extends
    GeneratedMessageLite<
        ResultMessage, ResultMessage.Builder> implements
    ResultMessageOrBuilder {
  private ResultMessage() {}
  public static final int RESULT_CODE_FIELD_NUMBER = 1;
  private int resultCode_;
  @Override
  public int getResultCodeValue() {
    return resultCode_;
  }
  /**
   * Returns {@link com.sysalio.sdip.welcome.v1.ResultCode#UNRECOGNIZED} for unknown numbers.
   */
  @Override
  public com.sysalio.sdip.welcome.v1.ResultCode getResultCode() {
    com.sysalio.sdip.welcome.v1.ResultCode result = com.sysalio.sdip.welcome.v1.ResultCode.forNumber(resultCode_);
    return result == null ? com.sysalio.sdip.welcome.v1.ResultCode.UNRECOGNIZED : result;
  }
  private void setResultCode(com.sysalio.sdip.welcome.v1.ResultCode value) {
    resultCode_ = value.getNumber();
  }
  private void setResultCodeValue(int value) {
      resultCode_ = value;
  }
  private void clearResultCode() {
    resultCode_ = 0;
  }

  public static ResultMessage parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ResultMessage parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResultMessage parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ResultMessage parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static ResultMessage parseFrom(
      byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ResultMessage parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResultMessage parseFrom(InputStream input) throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResultMessage parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResultMessage parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ResultMessage parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResultMessage parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResultMessage parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(ResultMessage prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * <pre>
   * Represents result code.
   * </pre>
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        ResultMessage, Builder> implements
      ResultMessageOrBuilder {
    // Construct using com.sysalio.sdip.welcome.v1.ResultMessage.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @Override
    public int getResultCodeValue() {
      return instance.getResultCodeValue();
    }
    public Builder setResultCodeValue(int value) {
      copyOnWrite();
      instance.setResultCodeValue(value);
      return this;
    }
    @Override
    public com.sysalio.sdip.welcome.v1.ResultCode getResultCode() {
      return instance.getResultCode();
    }
    public Builder setResultCode(com.sysalio.sdip.welcome.v1.ResultCode value) {
      copyOnWrite();
      instance.setResultCode(value);
      return this;
    }
    public Builder clearResultCode() {  copyOnWrite();
      instance.clearResultCode();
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
        return new ResultMessage();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "resultCode_",
          };
          String info =
              "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\f";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<ResultMessage> parser = PARSER;
        if (parser == null) {
          synchronized (ResultMessage.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ResultMessage>(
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


  private static final ResultMessage DEFAULT_INSTANCE;
  static {
    ResultMessage defaultInstance = new ResultMessage();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      ResultMessage.class, defaultInstance);
  }

  public static ResultMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<ResultMessage> PARSER;

  public static Parser<ResultMessage> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
