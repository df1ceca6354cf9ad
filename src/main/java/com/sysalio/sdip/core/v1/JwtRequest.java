package com.sysalio.sdip.core.v1;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class JwtRequest extends
    GeneratedMessageLite<
        JwtRequest, JwtRequest.Builder> implements
    RequestOrBuilder {
  private JwtRequest() {
  }

  public enum RequestCase {
    JWT_V2(2),
    REQUEST_NOT_SET(0);
    private final int value;
    private RequestCase(int value) {
      this.value = value;
    }

    public static RequestCase forNumber(int value) {
      switch (value) {
        case 2: return JWT_V2;
        case 0: return REQUEST_NOT_SET;
        default: return null;
      }
    }
  };

  public enum UserConsentMode
      implements Internal.EnumLite {
    DEFAULT(0),
    EXPLICITLY_USER_INITIATED(1),
    UNRECOGNIZED(-1),
    ;

    public static final int DEFAULT_VALUE = 0;
    public static final int EXPLICITLY_USER_INITIATED_VALUE = 1;

    private static final Internal.EnumLiteMap<
        UserConsentMode> internalValueMap =
          new Internal.EnumLiteMap<UserConsentMode>() {
            @Override
            public UserConsentMode findValueByNumber(int number) {
              return UserConsentMode.forNumber(number);
            }
          };

    private final int value;

    @Deprecated
    public static UserConsentMode valueOf(int value) {
      return forNumber(value);
    }

    private UserConsentMode(int value) {
      this.value = value;
    }

    public static UserConsentMode forNumber(int value) {
      switch (value) {
        case 0: return DEFAULT;
        case 1: return EXPLICITLY_USER_INITIATED;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<UserConsentMode>
        internalGetValueMap() {
      return internalValueMap;
    }

    public static Internal.EnumVerifier
        internalGetVerifier() {
      return UserConsentModeVerifier.INSTANCE;
    }

    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    private static final class UserConsentModeVerifier implements
        Internal.EnumVerifier {
      static final Internal.EnumVerifier
          INSTANCE = new UserConsentModeVerifier();
      @Override
      public boolean isInRange(int number) {
        return UserConsentMode.forNumber(number) != null;
      }
    }
  }

  public interface JwtOrBuilder extends
      MessageLiteOrBuilder {

    String getToken();
    com.google.protobuf.ByteString
        getTokenBytes();

    String getCertChain();
    com.google.protobuf.ByteString
        getCertChainBytes();

    int getUserConsentModeValue();
    UserConsentMode getUserConsentMode();

    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
  }

  public  static final class Jwt extends
      GeneratedMessageLite<
          Jwt, Jwt.Builder> implements
      JwtOrBuilder {
    private Jwt() {
      token_ = "";
      certChain_ = "";
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
            Jwt, Builder> implements
        JwtOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public String getToken() {
        return instance.getToken();
      }
      @Override
      public com.google.protobuf.ByteString
          getTokenBytes() {
        return instance.getTokenBytes();
      }
      public Builder setToken(
          String value) {
        copyOnWrite();
        instance.setToken(value);
        return this;
      }
      public Builder clearToken() {
        copyOnWrite();
        instance.clearToken();
        return this;
      }
      public Builder setTokenBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setTokenBytes(value);
        return this;
      }

      @Override
      public String getCertChain() {
        return instance.getCertChain();
      }
      @Override
      public com.google.protobuf.ByteString
          getCertChainBytes() {
        return instance.getCertChainBytes();
      }
      public Builder setCertChain(
          String value) {
        copyOnWrite();
        instance.setCertChain(value);
        return this;
      }
      public Builder clearCertChain() {
        copyOnWrite();
        instance.clearCertChain();
        return this;
      }
      public Builder setCertChainBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setCertChainBytes(value);
        return this;
      }

      @Override
      public int getUserConsentModeValue() {
        return instance.getUserConsentModeValue();
      }
      public Builder setUserConsentModeValue(int value) {
        copyOnWrite();
        instance.setUserConsentModeValue(value);
        return this;
      }
      @Override
      public UserConsentMode getUserConsentMode() {
        return instance.getUserConsentMode();
      }
      public Builder setUserConsentMode(UserConsentMode value) {
        copyOnWrite();
        instance.setUserConsentMode(value);
        return this;
      }
      public Builder clearUserConsentMode() {
        copyOnWrite();
        instance.clearUserConsentMode();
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
          return new Jwt();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "token_",
              "certChain_",
              "userConsentMode_",
            };
            String info =
                "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0208"+
                "\u0003\f";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<com.sysalio.sdip.core.v1.JwtRequest.Jwt> parser = PARSER;
          if (parser == null) {
            synchronized (com.sysalio.sdip.core.v1.JwtRequest.Jwt.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new GeneratedMessageLite.DefaultInstanceBasedParser
                        <Jwt>(DEFAULT_INSTANCE);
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

    public static final int TOKEN_FIELD_NUMBER = 1;
    private String token_;
    @Override
    public String getToken() {
      return token_;
    }
    @Override
    public com.google.protobuf.ByteString
        getTokenBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(token_);
    }
    private void setToken(
        String value) {
      value.getClass();
  token_ = value;
    }
    private void clearToken() {
      
      token_ = getDefaultInstance().getToken();
    }
    private void setTokenBytes(
        com.google.protobuf.ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      token_ = value.toStringUtf8();
      
    }

    public static final int CERT_CHAIN_FIELD_NUMBER = 2;
    private String certChain_;
    @Override
    public String getCertChain() {
      return certChain_;
    }
    @Override
    public com.google.protobuf.ByteString
        getCertChainBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(certChain_);
    }
    private void setCertChain(
        String value) {
      value.getClass();
  certChain_ = value;
    }
    private void clearCertChain() {
      
      certChain_ = getDefaultInstance().getCertChain();
    }
    private void setCertChainBytes(
        com.google.protobuf.ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      certChain_ = value.toStringUtf8();
      
    }

    public static final int USER_CONSENT_MODE_FIELD_NUMBER = 3;
    private int userConsentMode_;
    @Override
    public int getUserConsentModeValue() {
      return userConsentMode_;
    }
    private void setUserConsentModeValue(int value) {
        userConsentMode_ = value;
    }
    @Override
    public UserConsentMode getUserConsentMode() {
      UserConsentMode result = UserConsentMode.forNumber(userConsentMode_);
      return result == null ? UserConsentMode.UNRECOGNIZED : result;
    }
    private void setUserConsentMode(UserConsentMode value) {
      userConsentMode_ = value.getNumber();
        
    }
    private void clearUserConsentMode() {
      
      userConsentMode_ = 0;
    }

    public static Jwt parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Jwt parseFrom(
        ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Jwt parseFrom(
        com.google.protobuf.ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Jwt parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Jwt parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Jwt parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Jwt parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Jwt parseFrom(
        InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Jwt parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Jwt parseDelimitedFrom(
        InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Jwt parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Jwt parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Jwt prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }


    public static Jwt getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final Jwt DEFAULT_INSTANCE;

    static {
      Jwt defaultInstance = new Jwt();
      GeneratedMessageLite.registerDefaultInstance(Jwt.class, defaultInstance);
      DEFAULT_INSTANCE = defaultInstance;
    }

    private static volatile Parser<Jwt> PARSER;

    public static Parser<Jwt> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public static final int JWT_V2_FIELD_NUMBER = 2;
  @Override
  public boolean hasJwtV2() {
    return requestCase_ == 2;
  }
  @Override
  public Jwt getJwtV2() {
    if (requestCase_ == 2) {
      return (Jwt) request_;
    }
    return Jwt.getDefaultInstance();
  }
  private void setJwtV2(Jwt value) {
    value.getClass();
    request_ = value;
    requestCase_ = 2;
    }
  // Merges into the current value only when it is set and not the default instance.
  private void mergeJwtV2(Jwt value) {
    value.getClass();
    if (requestCase_ == 2 &&
        request_ != Jwt.getDefaultInstance()) {
      request_ = Jwt.newBuilder((Jwt) request_)
          .mergeFrom(value).buildPartial();
    } else {
      request_ = value;
    }
    requestCase_ = 2;
  }
  private void clearJwtV2() {
    if (requestCase_ == 2) {
      requestCase_ = 0;
      request_ = null;
    }
  }

  public static JwtRequest parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static JwtRequest parseFrom(
      ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static JwtRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static JwtRequest parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static JwtRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static JwtRequest parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static JwtRequest parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static JwtRequest parseFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static JwtRequest parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static JwtRequest parseDelimitedFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static JwtRequest parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static JwtRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(JwtRequest prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        JwtRequest, Builder> implements
      RequestOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    @Override
    public RequestCase
        getRequestCase() {
      return instance.getRequestCase();
    }

    public Builder clearRequest() {
      copyOnWrite();
      instance.clearRequest();
      return this;
    }


    @Override
    public boolean hasJwtV2() {
      return instance.hasJwtV2();
    }
    @Override
    public Jwt getJwtV2() {
      return instance.getJwtV2();
    }
    public Builder setJwtV2(Jwt value) {
      copyOnWrite();
      instance.setJwtV2(value);
      return this;
      }
    public Builder setJwtV2(
        Jwt.Builder builderForValue) {
      copyOnWrite();
      instance.setJwtV2(builderForValue.build());
      return this;
    }
    public Builder mergeJwtV2(Jwt value) {
      copyOnWrite();
      instance.mergeJwtV2(value);
      return this;
    }
    public Builder clearJwtV2() {
      copyOnWrite();
      instance.clearJwtV2();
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
        return new JwtRequest();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "request_",
            "requestCase_",
            Jwt.class,
          };
          String info =
              "\u0000\u0001\u0001\u0000\u0002\u0002\u0001\u0000\u0000\u0000\u0002<\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<com.sysalio.sdip.core.v1.JwtRequest> parser = PARSER;
        if (parser == null) {
          synchronized (com.sysalio.sdip.core.v1.JwtRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser
                      <JwtRequest>(DEFAULT_INSTANCE);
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

  private Object request_;
  private int requestCase_ = 0;
  @Override
  public RequestCase
  getRequestCase() {
    return RequestCase.forNumber(
        requestCase_);
  }

  private void clearRequest() {
    requestCase_ = 0;
    request_ = null;
  }

  private static final JwtRequest DEFAULT_INSTANCE;

  static {
    JwtRequest defaultInstance = new JwtRequest();
    GeneratedMessageLite.registerDefaultInstance(
        JwtRequest.class, defaultInstance);
    DEFAULT_INSTANCE = defaultInstance;
  }

  public static JwtRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<JwtRequest> PARSER;

  public static Parser<JwtRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
