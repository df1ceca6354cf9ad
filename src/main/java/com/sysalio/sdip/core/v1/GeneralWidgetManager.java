package com.sysalio.sdip.core.v1;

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
 * Lite protobuf message without fields.
 */
public final class GeneralWidgetManager extends
    GeneratedMessageLite<GeneralWidgetManager, GeneralWidgetManager.StatusCallbackStub> implements
    EvreZaService {
  private GeneralWidgetManager() {}
  public static final class StatusCallbackStub extends
      GeneratedMessageLite.Builder<GeneralWidgetManager, StatusCallbackStub> implements
      EvreZaService {
    private StatusCallbackStub() {
      super(DEFAULT_INSTANCE);
    }

  }
  @Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new GeneralWidgetManager();
      }
      case NEW_BUILDER: {
        return new StatusCallbackStub(); 
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = null;
          String info =
              "\u0000\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<GeneralWidgetManager> parser = PARSER;
        if (parser == null) {
          synchronized (GeneralWidgetManager.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser<GeneralWidgetManager>(DEFAULT_INSTANCE);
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

  private static final GeneralWidgetManager DEFAULT_INSTANCE;
  static {
    GeneralWidgetManager defaultInstance = new GeneralWidgetManager();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      GeneralWidgetManager.class, defaultInstance);
  }

  static GeneralWidgetManager defaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static GeneralWidgetManager getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<GeneralWidgetManager> PARSER;

  public static Parser<GeneralWidgetManager> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  public static GeneralWidgetManager.StatusCallbackStub newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  public static GeneralWidgetManager.StatusCallbackStub newBuilder(GeneralWidgetManager prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static GeneralWidgetManager parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static GeneralWidgetManager parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static GeneralWidgetManager parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static GeneralWidgetManager parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static GeneralWidgetManager parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static GeneralWidgetManager parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static GeneralWidgetManager parseFrom(InputStream input) throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static GeneralWidgetManager parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static GeneralWidgetManager parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }

  public static GeneralWidgetManager parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static GeneralWidgetManager parseFrom(CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static GeneralWidgetManager parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }


}
