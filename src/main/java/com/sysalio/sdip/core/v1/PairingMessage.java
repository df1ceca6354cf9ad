package com.sysalio.sdip.core.v1;

import com.sysalio.sdip.Uuid;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class PairingMessage extends GeneratedMessageLite<PairingMessage, PairingMessage.PairingMessageBuilder> implements StateOrBuilder {

   private static final PairingMessage DEFAULT_INSTANCE;

   public static final int EXTENDED_SYSTEM_INFORMATION_FIELD_NUMBER = 5;
   public static final int EXTENSION_UPDATE_FIELD_NUMBER = 4;
   public static final int PAIRING_FAILED_FIELD_NUMBER = 2;
   public static final int PAIRING_SUCCESSFUL_FIELD_NUMBER = 3;
   private static volatile Parser<PairingMessage> PARSER;
   public static final int USER_CONSENT_CHANGE_FIELD_NUMBER = 1;
   private Object state_;
   private int stateCase_ = 0;

   private PairingMessage() {
   }

   static void callClearExtendedSystemInformation(PairingMessage message) {
      message.clearExtendedSystemInformation();
   }

   static void callClearExtensionUpdate(PairingMessage message) {
      message.clearExtensionUpdate();
   }

   static void callClearPairingFailed(PairingMessage message) {
      message.clearPairingFailed();
   }

   static void callClearPairingSuccessful(PairingMessage message) {
      message.clearPairingSuccessful();
   }

   static void callClearState(PairingMessage message) {
      message.clearState();
   }

   static void callClearUserConsentChange(PairingMessage message) {
      message.clearUserConsentChange();
   }

   static void callMergeExtendedSystemInformation(PairingMessage message, PairingMessage.ExtendedSystemInformation value) {
      message.mergeExtendedSystemInformation(value);
   }

   static void callMergeExtensionUpdate(PairingMessage message, PairingMessage.ExtensionUpdate value) {
      message.mergeExtensionUpdate(value);
   }

   static void callMergePairingFailed(PairingMessage message, PairingMessage.PairingFailed value) {
      message.mergePairingFailed(value);
   }

   static void callMergePairingSuccessful(PairingMessage message, PairingMessage.PairingSuccessful value) {
      message.mergePairingSuccessful(value);
   }

   static void callMergeUserConsentChange(PairingMessage message, UserConsentChange value) {
      message.mergeUserConsentChange(value);
   }

   static void callSetExtendedSystemInformation(PairingMessage message, PairingMessage.ExtendedSystemInformation value) {
      message.setExtendedSystemInformation(value);
   }

   static void callSetExtensionUpdate(PairingMessage message, PairingMessage.ExtensionUpdate value) {
      message.setExtensionUpdate(value);
   }

   static void callSetPairingFailed(PairingMessage message, PairingMessage.PairingFailed value) {
      message.setPairingFailed(value);
   }

   static void callSetPairingSuccessful(PairingMessage message, PairingMessage.PairingSuccessful value) {
      message.setPairingSuccessful(value);
   }

   static void callSetUserConsentChange(PairingMessage message, UserConsentChange value) {
      message.setUserConsentChange(value);
   }

   private void clearExtendedSystemInformation() {
      if(this.stateCase_ == 5) {
         this.stateCase_ = 0;
         this.state_ = null;
      }

   }

   private void clearExtensionUpdate() {
      if(this.stateCase_ == 4) {
         this.stateCase_ = 0;
         this.state_ = null;
      }

   }

   private void clearPairingFailed() {
      if(this.stateCase_ == 2) {
         this.stateCase_ = 0;
         this.state_ = null;
      }

   }

   private void clearPairingSuccessful() {
      if(this.stateCase_ == 3) {
         this.stateCase_ = 0;
         this.state_ = null;
      }

   }

   private void clearState() {
      this.stateCase_ = 0;
      this.state_ = null;
   }

   private void clearUserConsentChange() {
      if(this.stateCase_ == 1) {
         this.stateCase_ = 0;
         this.state_ = null;
      }

   }

   public static PairingMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   private void mergeExtendedSystemInformation(PairingMessage.ExtendedSystemInformation value) {
      value.getClass();
      if(this.stateCase_ == 5 && this.state_ != PairingMessage.ExtendedSystemInformation.getDefaultInstance()) {
         this.state_ = PairingMessage.ExtendedSystemInformation.newBuilder((PairingMessage.ExtendedSystemInformation)this.state_).mergeFrom(value).buildPartial();
      } else {
         this.state_ = value;
      }

      this.stateCase_ = 5;
   }

   private void mergeExtensionUpdate(PairingMessage.ExtensionUpdate value) {
      value.getClass();
      if(this.stateCase_ == 4 && this.state_ != PairingMessage.ExtensionUpdate.getDefaultInstance()) {
         this.state_ = PairingMessage.ExtensionUpdate.newBuilder((PairingMessage.ExtensionUpdate)this.state_).mergeFrom(value).buildPartial();
      } else {
         this.state_ = value;
      }

      this.stateCase_ = 4;
   }

   private void mergePairingFailed(PairingMessage.PairingFailed value) {
      value.getClass();
      if(this.stateCase_ == 2 && this.state_ != PairingMessage.PairingFailed.getDefaultInstance()) {
         this.state_ = PairingMessage.PairingFailed.newBuilder((PairingMessage.PairingFailed)this.state_).mergeFrom(value).buildPartial();
      } else {
         this.state_ = value;
      }

      this.stateCase_ = 2;
   }

   private void mergePairingSuccessful(PairingMessage.PairingSuccessful value) {
      value.getClass();
      if(this.stateCase_ == 3 && this.state_ != PairingMessage.PairingSuccessful.getDefaultInstance()) {
         this.state_ = PairingMessage.PairingSuccessful.newBuilder((PairingMessage.PairingSuccessful)this.state_).mergeFrom(value).buildPartial();
      } else {
         this.state_ = value;
      }

      this.stateCase_ = 3;
   }

   private void mergeUserConsentChange(UserConsentChange value) {
      value.getClass();
      if(this.stateCase_ == 1 && this.state_ != UserConsentChange.getDefaultInstance()) {
         this.state_ = UserConsentChange.newBuilder((UserConsentChange)this.state_).mergeFrom(value).buildPartial();
      } else {
         this.state_ = value;
      }

      this.stateCase_ = 1;
   }

   public static PairingMessage.PairingMessageBuilder newBuilder() {
      return (PairingMessage.PairingMessageBuilder)DEFAULT_INSTANCE.createBuilder();
   }

   public static PairingMessage.PairingMessageBuilder newBuilder(PairingMessage prototype) {
      return (PairingMessage.PairingMessageBuilder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   public static PairingMessage parseDelimitedFrom(InputStream input) throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static PairingMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static PairingMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static PairingMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static PairingMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static PairingMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static PairingMessage parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static PairingMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static PairingMessage parseFrom(InputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static PairingMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static PairingMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static PairingMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static Parser<PairingMessage> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   private void setExtendedSystemInformation(PairingMessage.ExtendedSystemInformation value) {
      value.getClass();
      this.state_ = value;
      this.stateCase_ = 5;
   }

   private void setExtensionUpdate(PairingMessage.ExtensionUpdate value) {
      value.getClass();
      this.state_ = value;
      this.stateCase_ = 4;
   }

   private void setPairingFailed(PairingMessage.PairingFailed value) {
      value.getClass();
      this.state_ = value;
      this.stateCase_ = 2;
   }

   private void setPairingSuccessful(PairingMessage.PairingSuccessful value) {
      value.getClass();
      this.state_ = value;
      this.stateCase_ = 3;
   }

   private void setUserConsentChange(UserConsentChange value) {
      value.getClass();
      this.state_ = value;
      this.stateCase_ = 1;
   }

   static PairingMessage getSharedDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   @Override
   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new PairingMessage();
      case NEW_BUILDER:
         return new PairingMessage.PairingMessageBuilder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"state_", "stateCase_", UserConsentChange.class, PairingMessage.PairingFailed.class, PairingMessage.PairingSuccessful.class, PairingMessage.ExtensionUpdate.class, PairingMessage.ExtendedSystemInformation.class};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0001\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001<\u0000\u0002<\u0000\u0003<\u0000\u0004<\u0000\u0005<\u0000", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser<PairingMessage> parser = PARSER;
         if(parser == null) {
            synchronized(PairingMessage.class) {
               parser = PARSER;
               if(parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
         return Byte.valueOf((byte)1);
      case SET_MEMOIZED_IS_INITIALIZED:
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   @Override
   public PairingMessage.ExtendedSystemInformation getExtendedSystemInformation() {
      return this.stateCase_ == 5?(PairingMessage.ExtendedSystemInformation)this.state_:PairingMessage.ExtendedSystemInformation.getDefaultInstance();
   }

   @Override
   public PairingMessage.ExtensionUpdate getExtensionUpdate() {
      return this.stateCase_ == 4?(PairingMessage.ExtensionUpdate)this.state_:PairingMessage.ExtensionUpdate.getDefaultInstance();
   }

   @Override
   public PairingMessage.PairingFailed getPairingFailed() {
      return this.stateCase_ == 2?(PairingMessage.PairingFailed)this.state_:PairingMessage.PairingFailed.getDefaultInstance();
   }

   @Override
   public PairingMessage.PairingSuccessful getPairingSuccessful() {
      return this.stateCase_ == 3?(PairingMessage.PairingSuccessful)this.state_:PairingMessage.PairingSuccessful.getDefaultInstance();
   }

   @Override
   public PairingMessage.StateCase getStateCase() {
      return PairingMessage.StateCase.forNumber(this.stateCase_);
   }

   @Override
   public UserConsentChange getUserConsentChange() {
      return this.stateCase_ == 1?(UserConsentChange)this.state_:UserConsentChange.getDefaultInstance();
   }

   @Override
   public boolean hasExtendedSystemInformation() {
      return this.stateCase_ == 5;
   }

   @Override
   public boolean hasExtensionUpdate() {
      return this.stateCase_ == 4;
   }

   @Override
   public boolean hasPairingFailed() {
      return this.stateCase_ == 2;
   }

   @Override
   public boolean hasPairingSuccessful() {
      return this.stateCase_ == 3;
   }

   @Override
   public boolean hasUserConsentChange() {
      return this.stateCase_ == 1;
   }

   static {
      PairingMessage defaultInstance = new PairingMessage();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(PairingMessage.class, defaultInstance);
   }

   public static final class PairingMessageBuilder extends GeneratedMessageLite.Builder<PairingMessage, PairingMessage.PairingMessageBuilder> implements StateOrBuilder {

      private PairingMessageBuilder() {
         super(PairingMessage.getSharedDefaultInstance());
      }

      public PairingMessage.PairingMessageBuilder clearExtendedSystemInformation() {
         this.copyOnWrite();
         PairingMessage.callClearExtendedSystemInformation(this.instance);
         return this;
      }

      public PairingMessage.PairingMessageBuilder clearExtensionUpdate() {
         this.copyOnWrite();
         PairingMessage.callClearExtensionUpdate(this.instance);
         return this;
      }

      public PairingMessage.PairingMessageBuilder clearPairingFailed() {
         this.copyOnWrite();
         PairingMessage.callClearPairingFailed(this.instance);
         return this;
      }

      public PairingMessage.PairingMessageBuilder clearPairingSuccessful() {
         this.copyOnWrite();
         PairingMessage.callClearPairingSuccessful(this.instance);
         return this;
      }

      public PairingMessage.PairingMessageBuilder clearState() {
         this.copyOnWrite();
         PairingMessage.callClearState(this.instance);
         return this;
      }

      public PairingMessage.PairingMessageBuilder clearUserConsentChange() {
         this.copyOnWrite();
         PairingMessage.callClearUserConsentChange(this.instance);
         return this;
      }

      @Override
      public PairingMessage.ExtendedSystemInformation getExtendedSystemInformation() {
         return this.instance.getExtendedSystemInformation();
      }

      @Override
      public PairingMessage.ExtensionUpdate getExtensionUpdate() {
         return this.instance.getExtensionUpdate();
      }

      @Override
      public PairingMessage.PairingFailed getPairingFailed() {
         return this.instance.getPairingFailed();
      }

      @Override
      public PairingMessage.PairingSuccessful getPairingSuccessful() {
         return this.instance.getPairingSuccessful();
      }

      @Override
      public PairingMessage.StateCase getStateCase() {
         return this.instance.getStateCase();
      }

      @Override
      public UserConsentChange getUserConsentChange() {
         return this.instance.getUserConsentChange();
      }

      @Override
      public boolean hasExtendedSystemInformation() {
         return this.instance.hasExtendedSystemInformation();
      }

      @Override
      public boolean hasExtensionUpdate() {
         return this.instance.hasExtensionUpdate();
      }

      @Override
      public boolean hasPairingFailed() {
         return this.instance.hasPairingFailed();
      }

      @Override
      public boolean hasPairingSuccessful() {
         return this.instance.hasPairingSuccessful();
      }

      @Override
      public boolean hasUserConsentChange() {
         return this.instance.hasUserConsentChange();
      }

      public PairingMessage.PairingMessageBuilder mergeExtendedSystemInformation(PairingMessage.ExtendedSystemInformation value) {
         this.copyOnWrite();
         PairingMessage.callMergeExtendedSystemInformation(this.instance, value);
         return this;
      }

      public PairingMessage.PairingMessageBuilder mergeExtensionUpdate(PairingMessage.ExtensionUpdate value) {
         this.copyOnWrite();
         PairingMessage.callMergeExtensionUpdate(this.instance, value);
         return this;
      }

      public PairingMessage.PairingMessageBuilder mergePairingFailed(PairingMessage.PairingFailed value) {
         this.copyOnWrite();
         PairingMessage.callMergePairingFailed(this.instance, value);
         return this;
      }

      public PairingMessage.PairingMessageBuilder mergePairingSuccessful(PairingMessage.PairingSuccessful value) {
         this.copyOnWrite();
         PairingMessage.callMergePairingSuccessful(this.instance, value);
         return this;
      }

      public PairingMessage.PairingMessageBuilder mergeUserConsentChange(UserConsentChange value) {
         this.copyOnWrite();
         PairingMessage.callMergeUserConsentChange(this.instance, value);
         return this;
      }

      public PairingMessage.PairingMessageBuilder setExtendedSystemInformation(PairingMessage.ExtendedSystemInformation value) {
         this.copyOnWrite();
         PairingMessage.callSetExtendedSystemInformation(this.instance, value);
         return this;
      }

      public PairingMessage.PairingMessageBuilder setExtendedSystemInformation(PairingMessage.ExtendedSystemInformation.ExtendedSystemInformationBuilder builderForValue) {
         this.copyOnWrite();
         PairingMessage.callSetExtendedSystemInformation(this.instance, builderForValue.build());
         return this;
      }

      public PairingMessage.PairingMessageBuilder setExtensionUpdate(PairingMessage.ExtensionUpdate value) {
         this.copyOnWrite();
         PairingMessage.callSetExtensionUpdate(this.instance, value);
         return this;
      }

      public PairingMessage.PairingMessageBuilder setExtensionUpdate(PairingMessage.ExtensionUpdate.ExtensionUpdateBuilder builderForValue) {
         this.copyOnWrite();
         PairingMessage.callSetExtensionUpdate(this.instance, builderForValue.build());
         return this;
      }

      public PairingMessage.PairingMessageBuilder setPairingFailed(PairingMessage.PairingFailed value) {
         this.copyOnWrite();
         PairingMessage.callSetPairingFailed(this.instance, value);
         return this;
      }

      public PairingMessage.PairingMessageBuilder setPairingFailed(PairingMessage.PairingFailed.PairingFailedBuilder builderForValue) {
         this.copyOnWrite();
         PairingMessage.callSetPairingFailed(this.instance, builderForValue.build());
         return this;
      }

      public PairingMessage.PairingMessageBuilder setPairingSuccessful(PairingMessage.PairingSuccessful value) {
         this.copyOnWrite();
         PairingMessage.callSetPairingSuccessful(this.instance, value);
         return this;
      }

      public PairingMessage.PairingMessageBuilder setPairingSuccessful(PairingMessage.PairingSuccessful.PairingSuccessfulBuilder builderForValue) {
         this.copyOnWrite();
         PairingMessage.callSetPairingSuccessful(this.instance, builderForValue.build());
         return this;
      }

      public PairingMessage.PairingMessageBuilder setUserConsentChange(UserConsentChange.UserConsentChangeBuilder builderForValue) {
         this.copyOnWrite();
         PairingMessage.callSetUserConsentChange(this.instance, builderForValue.build());
         return this;
      }

      public PairingMessage.PairingMessageBuilder setUserConsentChange(UserConsentChange value) {
         this.copyOnWrite();
         PairingMessage.callSetUserConsentChange(this.instance, value);
         return this;
      }
   }

   public static final class ExtendedSystemInformation extends GeneratedMessageLite<PairingMessage.ExtendedSystemInformation, PairingMessage.ExtendedSystemInformation.ExtendedSystemInformationBuilder> implements PairingMessage.ExtendedSystemInformationOrBuilder {

      public static final int CONNECTIVITY_INFO_FIELD_NUMBER = 2;
      private static final PairingMessage.ExtendedSystemInformation DEFAULT_INSTANCE;
      public static final int EXTENDED_IDENTITY_INFO_FIELD_NUMBER = 1;
      private static volatile Parser<PairingMessage.ExtendedSystemInformation> PARSER;
      private int bitField0_;
      private PairingMessage.ExtendedSystemInformation.ConnectivityInfo connectivityInfo_;
      private PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo extendedIdentityInfo_;

      private ExtendedSystemInformation() {
      }

      static void callClearConnectivityInfo(PairingMessage.ExtendedSystemInformation message) {
         message.clearConnectivityInfo();
      }

      static void callClearExtendedIdentityInfo(PairingMessage.ExtendedSystemInformation message) {
         message.clearExtendedIdentityInfo();
      }

      static void callMergeConnectivityInfo(PairingMessage.ExtendedSystemInformation message, PairingMessage.ExtendedSystemInformation.ConnectivityInfo value) {
         message.mergeConnectivityInfo(value);
      }

      static void callMergeExtendedIdentityInfo(PairingMessage.ExtendedSystemInformation message, PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo value) {
         message.mergeExtendedIdentityInfo(value);
      }

      static void callSetConnectivityInfo(PairingMessage.ExtendedSystemInformation message, PairingMessage.ExtendedSystemInformation.ConnectivityInfo value) {
         message.setConnectivityInfo(value);
      }

      static void callSetExtendedIdentityInfo(PairingMessage.ExtendedSystemInformation message, PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo value) {
         message.setExtendedIdentityInfo(value);
      }

      private void clearConnectivityInfo() {
         this.connectivityInfo_ = null;
         this.bitField0_ &= -3;
      }

      private void clearExtendedIdentityInfo() {
         this.extendedIdentityInfo_ = null;
         this.bitField0_ &= -2;
      }

      public static PairingMessage.ExtendedSystemInformation getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      private void mergeConnectivityInfo(PairingMessage.ExtendedSystemInformation.ConnectivityInfo value) {
         value.getClass();
         if(this.connectivityInfo_ != null && this.connectivityInfo_ != PairingMessage.ExtendedSystemInformation.ConnectivityInfo.getDefaultInstance()) {
            this.connectivityInfo_ = PairingMessage.ExtendedSystemInformation.ConnectivityInfo.newBuilder(this.connectivityInfo_).mergeFrom(value).buildPartial();
         } else {
            this.connectivityInfo_ = value;
         }

         this.bitField0_ |= 2;
      }

      private void mergeExtendedIdentityInfo(PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo value) {
         value.getClass();
         if(this.extendedIdentityInfo_ != null && this.extendedIdentityInfo_ != PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.getDefaultInstance()) {
            this.extendedIdentityInfo_ = PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.newBuilder(this.extendedIdentityInfo_).mergeFrom(value).buildPartial();
         } else {
            this.extendedIdentityInfo_ = value;
         }

         this.bitField0_ |= 1;
      }

      public static PairingMessage.ExtendedSystemInformation.ExtendedSystemInformationBuilder newBuilder() {
         return (PairingMessage.ExtendedSystemInformation.ExtendedSystemInformationBuilder)DEFAULT_INSTANCE.createBuilder();
      }

      public static PairingMessage.ExtendedSystemInformation.ExtendedSystemInformationBuilder newBuilder(PairingMessage.ExtendedSystemInformation prototype) {
         return (PairingMessage.ExtendedSystemInformation.ExtendedSystemInformationBuilder)DEFAULT_INSTANCE.createBuilder(prototype);
      }

      public static PairingMessage.ExtendedSystemInformation parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }

      public static PairingMessage.ExtendedSystemInformation parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static PairingMessage.ExtendedSystemInformation parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static PairingMessage.ExtendedSystemInformation parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static PairingMessage.ExtendedSystemInformation parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static PairingMessage.ExtendedSystemInformation parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static PairingMessage.ExtendedSystemInformation parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static PairingMessage.ExtendedSystemInformation parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static PairingMessage.ExtendedSystemInformation parseFrom(InputStream input) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static PairingMessage.ExtendedSystemInformation parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static PairingMessage.ExtendedSystemInformation parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static PairingMessage.ExtendedSystemInformation parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static Parser<PairingMessage.ExtendedSystemInformation> parser() {
         return DEFAULT_INSTANCE.getParserForType();
      }

      private void setConnectivityInfo(PairingMessage.ExtendedSystemInformation.ConnectivityInfo value) {
         value.getClass();
         this.connectivityInfo_ = value;
         this.bitField0_ |= 2;
      }

      private void setExtendedIdentityInfo(PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo value) {
         value.getClass();
         this.extendedIdentityInfo_ = value;
         this.bitField0_ |= 1;
      }

      static PairingMessage.ExtendedSystemInformation getSharedDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      @Override
      protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
         Object[] objects;
         switch(method) {
         case NEW_MUTABLE_INSTANCE:
            return new PairingMessage.ExtendedSystemInformation();
         case NEW_BUILDER:
            return new PairingMessage.ExtendedSystemInformation.ExtendedSystemInformationBuilder();
         case BUILD_MESSAGE_INFO:
            objects = new Object[]{"bitField0_", "extendedIdentityInfo_", "connectivityInfo_"};
            return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1009\u0000\u0002\u1009\u0001", objects);
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            Parser<PairingMessage.ExtendedSystemInformation> parser = PARSER;
            if(parser == null) {
               synchronized(PairingMessage.ExtendedSystemInformation.class) {
                  parser = PARSER;
                  if(parser == null) {
                     parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }

            return parser;
         case GET_MEMOIZED_IS_INITIALIZED:
            return Byte.valueOf((byte)1);
         case SET_MEMOIZED_IS_INITIALIZED:
            return null;
         default:
            throw new UnsupportedOperationException();
         }
      }

      @Override
      public PairingMessage.ExtendedSystemInformation.ConnectivityInfo getConnectivityInfo() {
         PairingMessage.ExtendedSystemInformation.ConnectivityInfo connectivityInfo = this.connectivityInfo_;
         if(connectivityInfo == null) {
            connectivityInfo = PairingMessage.ExtendedSystemInformation.ConnectivityInfo.getDefaultInstance();
         }

         return connectivityInfo;
      }

      @Override
      public PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo getExtendedIdentityInfo() {
         PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo extendedIdentityInfo = this.extendedIdentityInfo_;
         if(extendedIdentityInfo == null) {
            extendedIdentityInfo = PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.getDefaultInstance();
         }

         return extendedIdentityInfo;
      }

      @Override
      public boolean hasConnectivityInfo() {
         int bits = this.bitField0_;
         boolean present = false;
         if((bits & 2) != 0) {
            present = true;
         }

         return present;
      }

      @Override
      public boolean hasExtendedIdentityInfo() {
         return (1 & this.bitField0_) != 0;
      }

      static {
         PairingMessage.ExtendedSystemInformation defaultInstance = new PairingMessage.ExtendedSystemInformation();
         DEFAULT_INSTANCE = defaultInstance;
         GeneratedMessageLite.registerDefaultInstance(PairingMessage.ExtendedSystemInformation.class, defaultInstance);
      }

      public static final class ExtendedSystemInformationBuilder extends GeneratedMessageLite.Builder<PairingMessage.ExtendedSystemInformation, PairingMessage.ExtendedSystemInformation.ExtendedSystemInformationBuilder> implements PairingMessage.ExtendedSystemInformationOrBuilder {

         private ExtendedSystemInformationBuilder() {
            super(PairingMessage.ExtendedSystemInformation.getSharedDefaultInstance());
         }

         public PairingMessage.ExtendedSystemInformation.ExtendedSystemInformationBuilder clearConnectivityInfo() {
            this.copyOnWrite();
            PairingMessage.ExtendedSystemInformation.callClearConnectivityInfo(this.instance);
            return this;
         }

         public PairingMessage.ExtendedSystemInformation.ExtendedSystemInformationBuilder clearExtendedIdentityInfo() {
            this.copyOnWrite();
            PairingMessage.ExtendedSystemInformation.callClearExtendedIdentityInfo(this.instance);
            return this;
         }

         @Override
         public PairingMessage.ExtendedSystemInformation.ConnectivityInfo getConnectivityInfo() {
            return this.instance.getConnectivityInfo();
         }

         @Override
         public PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo getExtendedIdentityInfo() {
            return this.instance.getExtendedIdentityInfo();
         }

         @Override
         public boolean hasConnectivityInfo() {
            return this.instance.hasConnectivityInfo();
         }

         @Override
         public boolean hasExtendedIdentityInfo() {
            return this.instance.hasExtendedIdentityInfo();
         }

         public PairingMessage.ExtendedSystemInformation.ExtendedSystemInformationBuilder mergeConnectivityInfo(PairingMessage.ExtendedSystemInformation.ConnectivityInfo value) {
            this.copyOnWrite();
            PairingMessage.ExtendedSystemInformation.callMergeConnectivityInfo(this.instance, value);
            return this;
         }

         public PairingMessage.ExtendedSystemInformation.ExtendedSystemInformationBuilder mergeExtendedIdentityInfo(PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo value) {
            this.copyOnWrite();
            PairingMessage.ExtendedSystemInformation.callMergeExtendedIdentityInfo(this.instance, value);
            return this;
         }

         public PairingMessage.ExtendedSystemInformation.ExtendedSystemInformationBuilder setConnectivityInfo(PairingMessage.ExtendedSystemInformation.ConnectivityInfo value) {
            this.copyOnWrite();
            PairingMessage.ExtendedSystemInformation.callSetConnectivityInfo(this.instance, value);
            return this;
         }

         public PairingMessage.ExtendedSystemInformation.ExtendedSystemInformationBuilder setConnectivityInfo(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder builderForValue) {
            this.copyOnWrite();
            PairingMessage.ExtendedSystemInformation.callSetConnectivityInfo(this.instance, builderForValue.build());
            return this;
         }

         public PairingMessage.ExtendedSystemInformation.ExtendedSystemInformationBuilder setExtendedIdentityInfo(PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo value) {
            this.copyOnWrite();
            PairingMessage.ExtendedSystemInformation.callSetExtendedIdentityInfo(this.instance, value);
            return this;
         }

         public PairingMessage.ExtendedSystemInformation.ExtendedSystemInformationBuilder setExtendedIdentityInfo(PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.ExtendedIdentityInfoBuilder builderForValue) {
            this.copyOnWrite();
            PairingMessage.ExtendedSystemInformation.callSetExtendedIdentityInfo(this.instance, builderForValue.build());
            return this;
         }
      }

      public static final class ConnectivityInfo extends GeneratedMessageLite<PairingMessage.ExtendedSystemInformation.ConnectivityInfo, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder> implements PairingMessage.ExtendedSystemInformation.ConnectivityInfoOrBuilder {

         public static final int BLE_INFO_FIELD_NUMBER = 2;
         private static final PairingMessage.ExtendedSystemInformation.ConnectivityInfo DEFAULT_INSTANCE;
         private static volatile Parser<PairingMessage.ExtendedSystemInformation.ConnectivityInfo> PARSER;
         public static final int WIFI_INFOS_FIELD_NUMBER = 1;
         private int bitField0_;
         private PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo bleInfo_;
         private Internal.ProtobufList<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo> wifiInfos_ = GeneratedMessageLite.emptyProtobufList();

         private ConnectivityInfo() {
         }

         static void callAddAllWifiInfos(PairingMessage.ExtendedSystemInformation.ConnectivityInfo message, Iterable values) {
            message.addAllWifiInfos(values);
         }

         static void callAddWifiInfo(PairingMessage.ExtendedSystemInformation.ConnectivityInfo message, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo value) {
            message.addWifiInfos(value);
         }

         static void callAddWifiInfoAt(PairingMessage.ExtendedSystemInformation.ConnectivityInfo message, int index, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo value) {
            message.addWifiInfos(index, value);
         }

         static void callClearBleInfo(PairingMessage.ExtendedSystemInformation.ConnectivityInfo message) {
            message.clearBleInfo();
         }

         static void callClearWifiInfos(PairingMessage.ExtendedSystemInformation.ConnectivityInfo message) {
            message.clearWifiInfos();
         }

         static void callMergeBleInfo(PairingMessage.ExtendedSystemInformation.ConnectivityInfo message, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo value) {
            message.mergeBleInfo(value);
         }

         static void callRemoveWifiInfo(PairingMessage.ExtendedSystemInformation.ConnectivityInfo message, int index) {
            message.removeWifiInfos(index);
         }

         static void callSetBleInfo(PairingMessage.ExtendedSystemInformation.ConnectivityInfo message, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo value) {
            message.setBleInfo(value);
         }

         static void callSetWifiInfo(PairingMessage.ExtendedSystemInformation.ConnectivityInfo message, int index, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo value) {
            message.setWifiInfos(index, value);
         }

         private void clearBleInfo() {
            this.bleInfo_ = null;
            this.bitField0_ &= -2;
         }

         private void clearWifiInfos() {
            this.wifiInfos_ = GeneratedMessageLite.emptyProtobufList();
         }

         public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
         }

         private void mergeBleInfo(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo value) {
            value.getClass();
            if(this.bleInfo_ != null && this.bleInfo_ != PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.getDefaultInstance()) {
               this.bleInfo_ = PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.newBuilder(this.bleInfo_).mergeFrom(value).buildPartial();
            } else {
               this.bleInfo_ = value;
            }

            this.bitField0_ |= 1;
         }

         public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder newBuilder() {
            return (PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder)DEFAULT_INSTANCE.createBuilder();
         }

         public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder newBuilder(PairingMessage.ExtendedSystemInformation.ConnectivityInfo prototype) {
            return (PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder)DEFAULT_INSTANCE.createBuilder(prototype);
         }

         public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
         }

         public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
         }

         public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
         }

         public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
         }

         public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
         }

         public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
         }

         public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
         }

         public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
         }

         public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
         }

         public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
         }

         public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
         }

         public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
         }

         public static Parser<PairingMessage.ExtendedSystemInformation.ConnectivityInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
         }

         private void removeWifiInfos(int index) {
            this.ensureWifiInfosIsMutable();
            this.wifiInfos_.remove(index);
         }

         private void setBleInfo(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo value) {
            value.getClass();
            this.bleInfo_ = value;
            this.bitField0_ |= 1;
         }

         static PairingMessage.ExtendedSystemInformation.ConnectivityInfo getSharedDefaultInstance() {
            return DEFAULT_INSTANCE;
         }

         @Override
         protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            Object[] objects;
            switch(method) {
            case NEW_MUTABLE_INSTANCE:
               return new PairingMessage.ExtendedSystemInformation.ConnectivityInfo();
            case NEW_BUILDER:
               return new PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder();
            case BUILD_MESSAGE_INFO:
               objects = new Object[]{"bitField0_", "wifiInfos_", PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.class, "bleInfo_"};
               return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u001b\u0002\u1009\u0000", objects);
            case GET_DEFAULT_INSTANCE:
               return DEFAULT_INSTANCE;
            case GET_PARSER:
               Parser<PairingMessage.ExtendedSystemInformation.ConnectivityInfo> parser = PARSER;
               if(parser == null) {
                  synchronized(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.class) {
                     parser = PARSER;
                     if(parser == null) {
                        parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        PARSER = parser;
                     }
                  }
               }

               return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
               return Byte.valueOf((byte)1);
            case SET_MEMOIZED_IS_INITIALIZED:
               return null;
            default:
               throw new UnsupportedOperationException();
            }
         }

         @Override
         public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo getBleInfo() {
            PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo bleInfo = this.bleInfo_;
            if(bleInfo == null) {
               bleInfo = PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.getDefaultInstance();
            }

            return bleInfo;
         }

         @Override
         public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo getWifiInfos(int index) {
            return this.wifiInfos_.get(index);
         }

         @Override
         public int getWifiInfosCount() {
            return this.wifiInfos_.size();
         }

         @Override
         public List<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo> getWifiInfosList() {
            return this.wifiInfos_;
         }

         public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfoOrBuilder getWifiInfosOrBuilder(int index) {
            return this.wifiInfos_.get(index);
         }

         public List<? extends PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfoOrBuilder> getWifiInfosOrBuilderList() {
            return this.wifiInfos_;
         }

         @Override
         public boolean hasBleInfo() {
            return (1 & this.bitField0_) != 0;
         }

         static {
            PairingMessage.ExtendedSystemInformation.ConnectivityInfo defaultInstance = new PairingMessage.ExtendedSystemInformation.ConnectivityInfo();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.class, defaultInstance);
         }

         private void addAllWifiInfos(Iterable<? extends PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo> values) {
            this.ensureWifiInfosIsMutable();
            AbstractMessageLite.addAll(values, this.wifiInfos_);
         }

         private void addWifiInfos(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo value) {
            value.getClass();
            this.ensureWifiInfosIsMutable();
            this.wifiInfos_.add(value);
         }

         private void addWifiInfos(int index, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo value) {
            value.getClass();
            this.ensureWifiInfosIsMutable();
            this.wifiInfos_.add(index, value);
         }

         private void ensureWifiInfosIsMutable() {
            Internal.ProtobufList<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo> wifiInfos = this.wifiInfos_;
            if(!wifiInfos.isModifiable()) {
               this.wifiInfos_ = GeneratedMessageLite.mutableCopy(wifiInfos);
            }

         }

         private void setWifiInfos(int index, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo value) {
            value.getClass();
            this.ensureWifiInfosIsMutable();
            this.wifiInfos_.set(index, value);
         }


         public static final class ConnectivityInfoBuilder extends GeneratedMessageLite.Builder<PairingMessage.ExtendedSystemInformation.ConnectivityInfo, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder> implements PairingMessage.ExtendedSystemInformation.ConnectivityInfoOrBuilder {

            private ConnectivityInfoBuilder() {
               super(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.getSharedDefaultInstance());
            }

            public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder addAllWifiInfos(Iterable<? extends PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo> values) {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ConnectivityInfo.callAddAllWifiInfos(this.instance, values);
               return this;
            }

            public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder addWifiInfos(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo value) {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ConnectivityInfo.callAddWifiInfo(this.instance, value);
               return this;
            }

            public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder addWifiInfos(int index, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo value) {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ConnectivityInfo.callAddWifiInfoAt(this.instance, index, value);
               return this;
            }

            public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder addWifiInfos(int index, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder builderForValue) {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ConnectivityInfo.callAddWifiInfoAt(this.instance, index, builderForValue.build());
               return this;
            }

            public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder addWifiInfos(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder builderForValue) {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ConnectivityInfo.callAddWifiInfo(this.instance, builderForValue.build());
               return this;
            }

            public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder clearBleInfo() {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ConnectivityInfo.callClearBleInfo(this.instance);
               return this;
            }

            public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder clearWifiInfos() {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ConnectivityInfo.callClearWifiInfos(this.instance);
               return this;
            }

            @Override
            public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo getBleInfo() {
               return this.instance.getBleInfo();
            }

            @Override
            public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo getWifiInfos(int index) {
               return this.instance.getWifiInfos(index);
            }

            @Override
            public int getWifiInfosCount() {
               return this.instance.getWifiInfosCount();
            }

            @Override
            public List<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo> getWifiInfosList() {
               return Collections.unmodifiableList(((PairingMessage.ExtendedSystemInformation.ConnectivityInfo)this.instance).getWifiInfosList());
            }

            @Override
            public boolean hasBleInfo() {
               return this.instance.hasBleInfo();
            }

            public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder mergeBleInfo(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo value) {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ConnectivityInfo.callMergeBleInfo(this.instance, value);
               return this;
            }

            public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder removeWifiInfos(int index) {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ConnectivityInfo.callRemoveWifiInfo(this.instance, index);
               return this;
            }

            public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder setBleInfo(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo value) {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ConnectivityInfo.callSetBleInfo(this.instance, value);
               return this;
            }

            public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder setBleInfo(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.BleInfoBuilder builderForValue) {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ConnectivityInfo.callSetBleInfo(this.instance, builderForValue.build());
               return this;
            }

            public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder setWifiInfos(int index, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo value) {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ConnectivityInfo.callSetWifiInfo(this.instance, index, value);
               return this;
            }

            public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.ConnectivityInfoBuilder setWifiInfos(int index, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder builderForValue) {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ConnectivityInfo.callSetWifiInfo(this.instance, index, builderForValue.build());
               return this;
            }
         }

         public static final class BleInfo extends GeneratedMessageLite<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.BleInfoBuilder> implements PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfoOrBuilder {

            private static final PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo DEFAULT_INSTANCE;
            public static final int ENABLED_FIELD_NUMBER = 1;
            private static volatile Parser<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo> PARSER;
            private boolean enabled_;

            private BleInfo() {
            }

            static void callClearEnabled(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo message) {
               message.clearEnabled();
            }

            static void callSetEnabled(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo message, boolean value) {
               message.setEnabled(value);
            }

            private void clearEnabled() {
               this.enabled_ = false;
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo getDefaultInstance() {
               return DEFAULT_INSTANCE;
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.BleInfoBuilder newBuilder() {
               return (PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.BleInfoBuilder)DEFAULT_INSTANCE.createBuilder();
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.BleInfoBuilder newBuilder(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo prototype) {
               return (PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.BleInfoBuilder)DEFAULT_INSTANCE.createBuilder(prototype);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo parseDelimitedFrom(InputStream input) throws IOException {
               return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
               return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo parseFrom(CodedInputStream input) throws IOException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo parseFrom(InputStream input) throws IOException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Parser<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo> parser() {
               return DEFAULT_INSTANCE.getParserForType();
            }

            private void setEnabled(boolean value) {
               this.enabled_ = value;
            }

            static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo getSharedDefaultInstance() {
               return DEFAULT_INSTANCE;
            }

            @Override
            protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
               Object[] objects;
               switch(method) {
               case NEW_MUTABLE_INSTANCE:
                  return new PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo();
               case NEW_BUILDER:
                  return new PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.BleInfoBuilder();
               case BUILD_MESSAGE_INFO:
                  objects = new Object[]{"enabled_"};
                  return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0007", objects);
               case GET_DEFAULT_INSTANCE:
                  return DEFAULT_INSTANCE;
               case GET_PARSER:
                  Parser<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo> parser = PARSER;
                  if(parser == null) {
                     synchronized(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.class) {
                        parser = PARSER;
                        if(parser == null) {
                           parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                           PARSER = parser;
                        }
                     }
                  }

                  return parser;
               case GET_MEMOIZED_IS_INITIALIZED:
                  return Byte.valueOf((byte)1);
               case SET_MEMOIZED_IS_INITIALIZED:
                  return null;
               default:
                  throw new UnsupportedOperationException();
               }
            }

            @Override
            public boolean getEnabled() {
               return this.enabled_;
            }

            static {
               PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo defaultInstance = new PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo();
               DEFAULT_INSTANCE = defaultInstance;
               GeneratedMessageLite.registerDefaultInstance(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.class, defaultInstance);
            }

            public static final class BleInfoBuilder extends GeneratedMessageLite.Builder<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.BleInfoBuilder> implements PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfoOrBuilder {

               private BleInfoBuilder() {
                  super(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.getSharedDefaultInstance());
               }

               public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.BleInfoBuilder clearEnabled() {
                  this.copyOnWrite();
                  PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.callClearEnabled(this.instance);
                  return this;
               }

               @Override
               public boolean getEnabled() {
                  return this.instance.getEnabled();
               }

               public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.BleInfoBuilder setEnabled(boolean value) {
                  this.copyOnWrite();
                  PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo.callSetEnabled(this.instance, value);
                  return this;
               }
            }
         }

         public interface BleInfoOrBuilder extends MessageLiteOrBuilder {

            MessageLite getDefaultInstanceForType();

            boolean getEnabled();

            @Override
            boolean isInitialized();
         }

         public static final class WifiInfo extends GeneratedMessageLite<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder> implements PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfoOrBuilder {

            public static final int BAND_FIELD_NUMBER = 1;
            public static final int BSSID_FIELD_NUMBER = 4;
            private static final PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo DEFAULT_INSTANCE;
            private static volatile Parser<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo> PARSER;
            public static final int PASSPHRASE_FIELD_NUMBER = 3;
            public static final int SSID_FIELD_NUMBER = 2;
            private int band_;
            private String bssid_ = "";
            private String passphrase_ = "";
            private String ssid_ = "";

            private WifiInfo() {
            }

            static void callClearBand(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo message) {
               message.clearBand();
            }

            static void callClearBssid(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo message) {
               message.clearBssid();
            }

            static void callClearPassphrase(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo message) {
               message.clearPassphrase();
            }

            static void callClearSsid(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo message) {
               message.clearSsid();
            }

            static void callSetBand(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo message, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand value) {
               message.setBand(value);
            }

            static void callSetBandValue(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo message, int value) {
               message.setBandValue(value);
            }

            static void callSetBssid(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo message, String value) {
               message.setBssid(value);
            }

            static void callSetBssidBytes(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo message, ByteString value) {
               message.setBssidBytes(value);
            }

            static void callSetPassphrase(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo message, String value) {
               message.setPassphrase(value);
            }

            static void callSetPassphraseBytes(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo message, ByteString value) {
               message.setPassphraseBytes(value);
            }

            static void callSetSsid(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo message, String value) {
               message.setSsid(value);
            }

            static void callSetSsidBytes(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo message, ByteString value) {
               message.setSsidBytes(value);
            }

            private void clearBand() {
               this.band_ = 0;
            }

            private void clearBssid() {
               this.bssid_ = getDefaultInstance().getBssid();
            }

            private void clearPassphrase() {
               this.passphrase_ = getDefaultInstance().getPassphrase();
            }

            private void clearSsid() {
               this.ssid_ = getDefaultInstance().getSsid();
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo getDefaultInstance() {
               return DEFAULT_INSTANCE;
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder newBuilder() {
               return (PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder)DEFAULT_INSTANCE.createBuilder();
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder newBuilder(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo prototype) {
               return (PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder)DEFAULT_INSTANCE.createBuilder(prototype);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo parseDelimitedFrom(InputStream input) throws IOException {
               return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
               return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo parseFrom(CodedInputStream input) throws IOException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo parseFrom(InputStream input) throws IOException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
               return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            }

            public static Parser<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo> parser() {
               return DEFAULT_INSTANCE.getParserForType();
            }

            private void setBand(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand value) {
               this.band_ = value.getNumber();
            }

            private void setBandValue(int value) {
               this.band_ = value;
            }

            private void setBssid(String value) {
               value.getClass();
               this.bssid_ = value;
            }

            private void setBssidBytes(ByteString value) {
               AbstractMessageLite.checkByteStringIsUtf8(value);
               this.bssid_ = value.toStringUtf8();
            }

            private void setPassphrase(String value) {
               value.getClass();
               this.passphrase_ = value;
            }

            private void setPassphraseBytes(ByteString value) {
               AbstractMessageLite.checkByteStringIsUtf8(value);
               this.passphrase_ = value.toStringUtf8();
            }

            private void setSsid(String value) {
               value.getClass();
               this.ssid_ = value;
            }

            private void setSsidBytes(ByteString value) {
               AbstractMessageLite.checkByteStringIsUtf8(value);
               this.ssid_ = value.toStringUtf8();
            }

            static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo getSharedDefaultInstance() {
               return DEFAULT_INSTANCE;
            }

            @Override
            protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
               Object[] objects;
               switch(method) {
               case NEW_MUTABLE_INSTANCE:
                  return new PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo();
               case NEW_BUILDER:
                  return new PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder();
               case BUILD_MESSAGE_INFO:
                  objects = new Object[]{"band_", "ssid_", "passphrase_", "bssid_"};
                  return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\f\u0002\u0208\u0003\u0208\u0004\u0208", objects);
               case GET_DEFAULT_INSTANCE:
                  return DEFAULT_INSTANCE;
               case GET_PARSER:
                  Parser<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo> parser = PARSER;
                  if(parser == null) {
                     synchronized(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.class) {
                        parser = PARSER;
                        if(parser == null) {
                           parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                           PARSER = parser;
                        }
                     }
                  }

                  return parser;
               case GET_MEMOIZED_IS_INITIALIZED:
                  return Byte.valueOf((byte)1);
               case SET_MEMOIZED_IS_INITIALIZED:
                  return null;
               default:
                  throw new UnsupportedOperationException();
               }
            }

            @Override
            public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand getBand() {
               PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand band = PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand.forNumber(this.band_);
               if(band == null) {
                  band = PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand.UNRECOGNIZED;
               }

               return band;
            }

            @Override
            public int getBandValue() {
               return this.band_;
            }

            @Override
            public String getBssid() {
               return this.bssid_;
            }

            @Override
            public ByteString getBssidBytes() {
               return ByteString.copyFromUtf8(this.bssid_);
            }

            @Override
            public String getPassphrase() {
               return this.passphrase_;
            }

            @Override
            public ByteString getPassphraseBytes() {
               return ByteString.copyFromUtf8(this.passphrase_);
            }

            @Override
            public String getSsid() {
               return this.ssid_;
            }

            @Override
            public ByteString getSsidBytes() {
               return ByteString.copyFromUtf8(this.ssid_);
            }

            static {
               PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo defaultInstance = new PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo();
               DEFAULT_INSTANCE = defaultInstance;
               GeneratedMessageLite.registerDefaultInstance(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.class, defaultInstance);
            }

            public static enum WifiBand implements Internal.EnumLite {

               BAND_2GHZ(0),
               BAND_5GHZ(1),
               BAND_6GHZ(2),
               UNRECOGNIZED(-1);

               public static final int BAND_2GHZ_VALUE = 0;
               public static final int BAND_5GHZ_VALUE = 1;
               public static final int BAND_6GHZ_VALUE = 2;
               private static final Internal.EnumLiteMap<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand> internalValueMap;
               private final int value;


               static {
                  internalValueMap = new Internal.EnumLiteMap<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand>() {
                     @Override
                     public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand findValueByNumber(int number) {
                        return PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand.forNumber(number);
                     }
                  };
               }

               private WifiBand(int value) {
                  this.value = value;
               }

               public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand forNumber(int number) {
                  PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand band;
                  switch(number) {
                  case 0:
                     band = BAND_2GHZ;
                     break;
                  case 1:
                     band = BAND_5GHZ;
                     break;
                  case 2:
                     band = BAND_6GHZ;
                     break;
                  default:
                     band = null;
                  }

                  return band;
               }

               public static Internal.EnumLiteMap<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand> internalGetValueMap() {
                  return internalValueMap;
               }

               public static Internal.EnumVerifier internalGetVerifier() {
                  return PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand.WifiBandVerifier.INSTANCE;
               }

               @Deprecated
               public static PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand valueOf(int number) {
                  return forNumber(number);
               }

               @Override
               public final int getNumber() {
                  if(this == UNRECOGNIZED) {
                     throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
                  } else {
                     return this.value;
                  }
               }

               private static final class WifiBandVerifier implements Internal.EnumVerifier {

                  static final Internal.EnumVerifier INSTANCE = new PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand.WifiBandVerifier();


                  @Override
                  public boolean isInRange(int number) {
                     PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand band = PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand.forNumber(number);
                     boolean inRange;
                     if(band != null) {
                        inRange = true;
                     } else {
                        inRange = false;
                     }

                     return inRange;
                  }
               }
            }

            public static final class WifiInfoBuilder extends GeneratedMessageLite.Builder<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo, PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder> implements PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfoOrBuilder {

               private WifiInfoBuilder() {
                  super(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.getSharedDefaultInstance());
               }

               public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder clearBand() {
                  this.copyOnWrite();
                  PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.callClearBand(this.instance);
                  return this;
               }

               public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder clearBssid() {
                  this.copyOnWrite();
                  PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.callClearBssid(this.instance);
                  return this;
               }

               public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder clearPassphrase() {
                  this.copyOnWrite();
                  PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.callClearPassphrase(this.instance);
                  return this;
               }

               public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder clearSsid() {
                  this.copyOnWrite();
                  PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.callClearSsid(this.instance);
                  return this;
               }

               @Override
               public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand getBand() {
                  return this.instance.getBand();
               }

               @Override
               public int getBandValue() {
                  return this.instance.getBandValue();
               }

               @Override
               public String getBssid() {
                  return this.instance.getBssid();
               }

               @Override
               public ByteString getBssidBytes() {
                  return this.instance.getBssidBytes();
               }

               @Override
               public String getPassphrase() {
                  return this.instance.getPassphrase();
               }

               @Override
               public ByteString getPassphraseBytes() {
                  return this.instance.getPassphraseBytes();
               }

               @Override
               public String getSsid() {
                  return this.instance.getSsid();
               }

               @Override
               public ByteString getSsidBytes() {
                  return this.instance.getSsidBytes();
               }

               public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder setBand(PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand value) {
                  this.copyOnWrite();
                  PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.callSetBand(this.instance, value);
                  return this;
               }

               public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder setBandValue(int value) {
                  this.copyOnWrite();
                  PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.callSetBandValue(this.instance, value);
                  return this;
               }

               public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder setBssid(String value) {
                  this.copyOnWrite();
                  PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.callSetBssid(this.instance, value);
                  return this;
               }

               public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder setBssidBytes(ByteString value) {
                  this.copyOnWrite();
                  PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.callSetBssidBytes(this.instance, value);
                  return this;
               }

               public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder setPassphrase(String value) {
                  this.copyOnWrite();
                  PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.callSetPassphrase(this.instance, value);
                  return this;
               }

               public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder setPassphraseBytes(ByteString value) {
                  this.copyOnWrite();
                  PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.callSetPassphraseBytes(this.instance, value);
                  return this;
               }

               public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder setSsid(String value) {
                  this.copyOnWrite();
                  PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.callSetSsid(this.instance, value);
                  return this;
               }

               public PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiInfoBuilder setSsidBytes(ByteString value) {
                  this.copyOnWrite();
                  PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.callSetSsidBytes(this.instance, value);
                  return this;
               }
            }
         }

         public interface WifiInfoOrBuilder extends MessageLiteOrBuilder {

            PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo.WifiBand getBand();

            int getBandValue();

            String getBssid();

            ByteString getBssidBytes();

            MessageLite getDefaultInstanceForType();

            String getPassphrase();

            ByteString getPassphraseBytes();

            String getSsid();

            ByteString getSsidBytes();

            @Override
            boolean isInitialized();
         }
      }

      public interface ConnectivityInfoOrBuilder extends MessageLiteOrBuilder {

         PairingMessage.ExtendedSystemInformation.ConnectivityInfo.BleInfo getBleInfo();

         MessageLite getDefaultInstanceForType();

         PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo getWifiInfos(int index);

         int getWifiInfosCount();

         List<PairingMessage.ExtendedSystemInformation.ConnectivityInfo.WifiInfo> getWifiInfosList();

         boolean hasBleInfo();

         @Override
         boolean isInitialized();
      }

      public static final class ExtendedIdentityInfo extends GeneratedMessageLite<PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo, PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.ExtendedIdentityInfoBuilder> implements PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfoOrBuilder {

         private static final PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo DEFAULT_INSTANCE;
         public static final int HEAD_UNIT_ID_FIELD_NUMBER = 1;
         private static volatile Parser<PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo> PARSER;
         public static final int VIN_FIELD_NUMBER = 3;
         private int bitField0_;
         private Uuid headUnitId_;
         private String vin_ = "";

         private ExtendedIdentityInfo() {
         }

         static void callClearHeadUnitId(PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo message) {
            message.clearHeadUnitId();
         }

         static void callClearVin(PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo message) {
            message.clearVin();
         }

         static void callMergeHeadUnitId(PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo message, Uuid value) {
            message.mergeHeadUnitId(value);
         }

         static void callSetHeadUnitId(PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo message, Uuid value) {
            message.setHeadUnitId(value);
         }

         static void callSetVin(PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo message, String value) {
            message.setVin(value);
         }

         static void callSetVinBytes(PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo message, ByteString value) {
            message.setVinBytes(value);
         }

         private void clearHeadUnitId() {
            this.headUnitId_ = null;
            this.bitField0_ &= -2;
         }

         private void clearVin() {
            this.vin_ = getDefaultInstance().getVin();
         }

         public static PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
         }

         private void mergeHeadUnitId(Uuid value) {
            value.getClass();
            if(this.headUnitId_ != null && this.headUnitId_ != Uuid.getDefaultInstance()) {
               this.headUnitId_ = Uuid.newBuilder(this.headUnitId_).mergeFrom(value).buildPartial();
            } else {
               this.headUnitId_ = value;
            }

            this.bitField0_ |= 1;
         }

         public static PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.ExtendedIdentityInfoBuilder newBuilder() {
            return (PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.ExtendedIdentityInfoBuilder)DEFAULT_INSTANCE.createBuilder();
         }

         public static PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.ExtendedIdentityInfoBuilder newBuilder(PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo prototype) {
            return (PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.ExtendedIdentityInfoBuilder)DEFAULT_INSTANCE.createBuilder(prototype);
         }

         public static PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
         }

         public static PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
         }

         public static PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
         }

         public static PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
         }

         public static PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
         }

         public static PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
         }

         public static PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
         }

         public static PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
         }

         public static PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
         }

         public static PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
         }

         public static PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
         }

         public static PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
         }

         public static Parser<PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
         }

         private void setHeadUnitId(Uuid value) {
            value.getClass();
            this.headUnitId_ = value;
            this.bitField0_ |= 1;
         }

         private void setVin(String value) {
            value.getClass();
            this.vin_ = value;
         }

         private void setVinBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.vin_ = value.toStringUtf8();
         }

         static PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo getSharedDefaultInstance() {
            return DEFAULT_INSTANCE;
         }

         @Override
         protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            Object[] objects;
            switch(method) {
            case NEW_MUTABLE_INSTANCE:
               return new PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo();
            case NEW_BUILDER:
               return new PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.ExtendedIdentityInfoBuilder();
            case BUILD_MESSAGE_INFO:
               objects = new Object[]{"bitField0_", "headUnitId_", "vin_"};
               return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0001\u0001\u0003\u0002\u0000\u0000\u0000\u0001\u1009\u0000\u0003\u0208", objects);
            case GET_DEFAULT_INSTANCE:
               return DEFAULT_INSTANCE;
            case GET_PARSER:
               Parser<PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo> parser = PARSER;
               if(parser == null) {
                  synchronized(PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.class) {
                     parser = PARSER;
                     if(parser == null) {
                        parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        PARSER = parser;
                     }
                  }
               }

               return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
               return Byte.valueOf((byte)1);
            case SET_MEMOIZED_IS_INITIALIZED:
               return null;
            default:
               throw new UnsupportedOperationException();
            }
         }

         @Override
         public Uuid getHeadUnitId() {
            Uuid headUnitId = this.headUnitId_;
            if(headUnitId == null) {
               headUnitId = Uuid.getDefaultInstance();
            }

            return headUnitId;
         }

         @Override
         public String getVin() {
            return this.vin_;
         }

         @Override
         public ByteString getVinBytes() {
            return ByteString.copyFromUtf8(this.vin_);
         }

         @Override
         public boolean hasHeadUnitId() {
            return (1 & this.bitField0_) != 0;
         }

         static {
            PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo defaultInstance = new PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.class, defaultInstance);
         }

         public static final class ExtendedIdentityInfoBuilder extends GeneratedMessageLite.Builder<PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo, PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.ExtendedIdentityInfoBuilder> implements PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfoOrBuilder {

            private ExtendedIdentityInfoBuilder() {
               super(PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.getSharedDefaultInstance());
            }

            public PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.ExtendedIdentityInfoBuilder clearHeadUnitId() {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.callClearHeadUnitId(this.instance);
               return this;
            }

            public PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.ExtendedIdentityInfoBuilder clearVin() {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.callClearVin(this.instance);
               return this;
            }

            @Override
            public Uuid getHeadUnitId() {
               return this.instance.getHeadUnitId();
            }

            @Override
            public String getVin() {
               return this.instance.getVin();
            }

            @Override
            public ByteString getVinBytes() {
               return this.instance.getVinBytes();
            }

            @Override
            public boolean hasHeadUnitId() {
               return this.instance.hasHeadUnitId();
            }

            public PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.ExtendedIdentityInfoBuilder mergeHeadUnitId(Uuid value) {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.callMergeHeadUnitId(this.instance, value);
               return this;
            }

            public PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.ExtendedIdentityInfoBuilder setHeadUnitId(Uuid value) {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.callSetHeadUnitId(this.instance, value);
               return this;
            }

            public PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.ExtendedIdentityInfoBuilder setHeadUnitId(Uuid.UuidBuilder builderForValue) {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.callSetHeadUnitId(this.instance, builderForValue.build());
               return this;
            }

            public PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.ExtendedIdentityInfoBuilder setVin(String value) {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.callSetVin(this.instance, value);
               return this;
            }

            public PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.ExtendedIdentityInfoBuilder setVinBytes(ByteString value) {
               this.copyOnWrite();
               PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo.callSetVinBytes(this.instance, value);
               return this;
            }
         }
      }

      public interface ExtendedIdentityInfoOrBuilder extends MessageLiteOrBuilder {

         MessageLite getDefaultInstanceForType();

         Uuid getHeadUnitId();

         String getVin();

         ByteString getVinBytes();

         boolean hasHeadUnitId();

         @Override
         boolean isInitialized();
      }
   }

   public interface ExtendedSystemInformationOrBuilder extends MessageLiteOrBuilder {

      PairingMessage.ExtendedSystemInformation.ConnectivityInfo getConnectivityInfo();

      MessageLite getDefaultInstanceForType();

      PairingMessage.ExtendedSystemInformation.ExtendedIdentityInfo getExtendedIdentityInfo();

      boolean hasConnectivityInfo();

      boolean hasExtendedIdentityInfo();

      @Override
      boolean isInitialized();
   }

   public static final class ExtensionUpdate extends GeneratedMessageLite<PairingMessage.ExtensionUpdate, PairingMessage.ExtensionUpdate.ExtensionUpdateBuilder> implements PairingMessage.ExtensionUpdateOrBuilder {

      public static final int AVAILABLE_EXTENSIONS_FIELD_NUMBER = 1;
      private static final PairingMessage.ExtensionUpdate DEFAULT_INSTANCE;
      private static volatile Parser<PairingMessage.ExtensionUpdate> PARSER;
      private Internal.ProtobufList<ServiceDescriptor> availableExtensions_ = GeneratedMessageLite.emptyProtobufList();

      private ExtensionUpdate() {
      }

      static void callAddAllAvailableExtensions(PairingMessage.ExtensionUpdate message, Iterable values) {
         message.addAllAvailableExtensions(values);
      }

      static void callAddAvailableExtension(PairingMessage.ExtensionUpdate message, ServiceDescriptor value) {
         message.addAvailableExtensions(value);
      }

      static void callAddAvailableExtensionAt(PairingMessage.ExtensionUpdate message, int index, ServiceDescriptor value) {
         message.addAvailableExtensions(index, value);
      }

      static void callClearAvailableExtensions(PairingMessage.ExtensionUpdate message) {
         message.clearAvailableExtensions();
      }

      static void callRemoveAvailableExtension(PairingMessage.ExtensionUpdate message, int index) {
         message.removeAvailableExtensions(index);
      }

      static void callSetAvailableExtension(PairingMessage.ExtensionUpdate message, int index, ServiceDescriptor value) {
         message.setAvailableExtensions(index, value);
      }

      private void clearAvailableExtensions() {
         this.availableExtensions_ = GeneratedMessageLite.emptyProtobufList();
      }

      public static PairingMessage.ExtensionUpdate getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static PairingMessage.ExtensionUpdate.ExtensionUpdateBuilder newBuilder() {
         return (PairingMessage.ExtensionUpdate.ExtensionUpdateBuilder)DEFAULT_INSTANCE.createBuilder();
      }

      public static PairingMessage.ExtensionUpdate.ExtensionUpdateBuilder newBuilder(PairingMessage.ExtensionUpdate prototype) {
         return (PairingMessage.ExtensionUpdate.ExtensionUpdateBuilder)DEFAULT_INSTANCE.createBuilder(prototype);
      }

      public static PairingMessage.ExtensionUpdate parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }

      public static PairingMessage.ExtensionUpdate parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static PairingMessage.ExtensionUpdate parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static PairingMessage.ExtensionUpdate parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static PairingMessage.ExtensionUpdate parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static PairingMessage.ExtensionUpdate parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static PairingMessage.ExtensionUpdate parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static PairingMessage.ExtensionUpdate parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static PairingMessage.ExtensionUpdate parseFrom(InputStream input) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static PairingMessage.ExtensionUpdate parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static PairingMessage.ExtensionUpdate parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static PairingMessage.ExtensionUpdate parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static Parser<PairingMessage.ExtensionUpdate> parser() {
         return DEFAULT_INSTANCE.getParserForType();
      }

      static PairingMessage.ExtensionUpdate getSharedDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      @Override
      protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
         Object[] objects;
         switch(method) {
         case NEW_MUTABLE_INSTANCE:
            return new PairingMessage.ExtensionUpdate();
         case NEW_BUILDER:
            return new PairingMessage.ExtensionUpdate.ExtensionUpdateBuilder();
         case BUILD_MESSAGE_INFO:
            objects = new Object[]{"availableExtensions_", ServiceDescriptor.class};
            return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", objects);
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            Parser<PairingMessage.ExtensionUpdate> parser = PARSER;
            if(parser == null) {
               synchronized(PairingMessage.ExtensionUpdate.class) {
                  parser = PARSER;
                  if(parser == null) {
                     parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }

            return parser;
         case GET_MEMOIZED_IS_INITIALIZED:
            return Byte.valueOf((byte)1);
         case SET_MEMOIZED_IS_INITIALIZED:
            return null;
         default:
            throw new UnsupportedOperationException();
         }
      }

      @Override
      public ServiceDescriptor getAvailableExtensions(int index) {
         return this.availableExtensions_.get(index);
      }

      @Override
      public int getAvailableExtensionsCount() {
         return this.availableExtensions_.size();
      }

      @Override
      public List<ServiceDescriptor> getAvailableExtensionsList() {
         return this.availableExtensions_;
      }

      public ServiceDescriptorOrBuilder getAvailableExtensionsOrBuilder(int index) {
         return this.availableExtensions_.get(index);
      }

      public List<? extends ServiceDescriptorOrBuilder> getAvailableExtensionsOrBuilderList() {
         return this.availableExtensions_;
      }

      static {
         PairingMessage.ExtensionUpdate defaultInstance = new PairingMessage.ExtensionUpdate();
         DEFAULT_INSTANCE = defaultInstance;
         GeneratedMessageLite.registerDefaultInstance(PairingMessage.ExtensionUpdate.class, defaultInstance);
      }

      private void addAllAvailableExtensions(Iterable<? extends ServiceDescriptor> values) {
         this.ensureAvailableExtensionsIsMutable();
         AbstractMessageLite.addAll(values, this.availableExtensions_);
      }

      private void addAvailableExtensions(ServiceDescriptor value) {
         value.getClass();
         this.ensureAvailableExtensionsIsMutable();
         this.availableExtensions_.add(value);
      }

      private void addAvailableExtensions(int index, ServiceDescriptor value) {
         value.getClass();
         this.ensureAvailableExtensionsIsMutable();
         this.availableExtensions_.add(index, value);
      }

      private void ensureAvailableExtensionsIsMutable() {
         Internal.ProtobufList<ServiceDescriptor> availableExtensions = this.availableExtensions_;
         if(!availableExtensions.isModifiable()) {
            this.availableExtensions_ = GeneratedMessageLite.mutableCopy(availableExtensions);
         }

      }

      private void removeAvailableExtensions(int index) {
         this.ensureAvailableExtensionsIsMutable();
         this.availableExtensions_.remove(index);
      }

      private void setAvailableExtensions(int index, ServiceDescriptor value) {
         value.getClass();
         this.ensureAvailableExtensionsIsMutable();
         this.availableExtensions_.set(index, value);
      }

      public static final class ExtensionUpdateBuilder extends GeneratedMessageLite.Builder<PairingMessage.ExtensionUpdate, PairingMessage.ExtensionUpdate.ExtensionUpdateBuilder> implements PairingMessage.ExtensionUpdateOrBuilder {

         private ExtensionUpdateBuilder() {
            super(PairingMessage.ExtensionUpdate.getSharedDefaultInstance());
         }

         public PairingMessage.ExtensionUpdate.ExtensionUpdateBuilder addAllAvailableExtensions(Iterable<? extends ServiceDescriptor> values) {
            this.copyOnWrite();
            PairingMessage.ExtensionUpdate.callAddAllAvailableExtensions(this.instance, values);
            return this;
         }

         public PairingMessage.ExtensionUpdate.ExtensionUpdateBuilder addAvailableExtensions(int index, ServiceDescriptor value) {
            this.copyOnWrite();
            PairingMessage.ExtensionUpdate.callAddAvailableExtensionAt(this.instance, index, value);
            return this;
         }

         public PairingMessage.ExtensionUpdate.ExtensionUpdateBuilder addAvailableExtensions(ServiceDescriptor value) {
            this.copyOnWrite();
            PairingMessage.ExtensionUpdate.callAddAvailableExtension(this.instance, value);
            return this;
         }

         public PairingMessage.ExtensionUpdate.ExtensionUpdateBuilder addAvailableExtensions(int index, ServiceDescriptor.ServiceDescriptorBuilder builderForValue) {
            this.copyOnWrite();
            PairingMessage.ExtensionUpdate.callAddAvailableExtensionAt(this.instance, index, builderForValue.build());
            return this;
         }

         public PairingMessage.ExtensionUpdate.ExtensionUpdateBuilder addAvailableExtensions(ServiceDescriptor.ServiceDescriptorBuilder builderForValue) {
            this.copyOnWrite();
            PairingMessage.ExtensionUpdate.callAddAvailableExtension(this.instance, builderForValue.build());
            return this;
         }

         public PairingMessage.ExtensionUpdate.ExtensionUpdateBuilder clearAvailableExtensions() {
            this.copyOnWrite();
            PairingMessage.ExtensionUpdate.callClearAvailableExtensions(this.instance);
            return this;
         }

         @Override
         public ServiceDescriptor getAvailableExtensions(int index) {
            return this.instance.getAvailableExtensions(index);
         }

         @Override
         public int getAvailableExtensionsCount() {
            return this.instance.getAvailableExtensionsCount();
         }

         @Override
         public List<ServiceDescriptor> getAvailableExtensionsList() {
            return Collections.unmodifiableList(((PairingMessage.ExtensionUpdate)this.instance).getAvailableExtensionsList());
         }

         public PairingMessage.ExtensionUpdate.ExtensionUpdateBuilder removeAvailableExtensions(int index) {
            this.copyOnWrite();
            PairingMessage.ExtensionUpdate.callRemoveAvailableExtension(this.instance, index);
            return this;
         }

         public PairingMessage.ExtensionUpdate.ExtensionUpdateBuilder setAvailableExtensions(int index, ServiceDescriptor value) {
            this.copyOnWrite();
            PairingMessage.ExtensionUpdate.callSetAvailableExtension(this.instance, index, value);
            return this;
         }

         public PairingMessage.ExtensionUpdate.ExtensionUpdateBuilder setAvailableExtensions(int index, ServiceDescriptor.ServiceDescriptorBuilder builderForValue) {
            this.copyOnWrite();
            PairingMessage.ExtensionUpdate.callSetAvailableExtension(this.instance, index, builderForValue.build());
            return this;
         }
      }
   }

   public interface ExtensionUpdateOrBuilder extends MessageLiteOrBuilder {

      ServiceDescriptor getAvailableExtensions(int index);

      int getAvailableExtensionsCount();

      List<ServiceDescriptor> getAvailableExtensionsList();

      MessageLite getDefaultInstanceForType();

      @Override
      boolean isInitialized();
   }

   public static final class PairingSuccessful extends GeneratedMessageLite<PairingMessage.PairingSuccessful, PairingMessage.PairingSuccessful.PairingSuccessfulBuilder> implements PairingMessage.PairingSuccessfulOrBuilder {

      public static final int CLIENT_CERT_FIELD_NUMBER = 1;
      public static final int CLIENT_KEY_FIELD_NUMBER = 2;
      private static final PairingMessage.PairingSuccessful DEFAULT_INSTANCE;
      private static volatile Parser<PairingMessage.PairingSuccessful> PARSER;
      private String clientCert_ = "";
      private String clientKey_ = "";

      private PairingSuccessful() {
      }

      static void callClearClientCert(PairingMessage.PairingSuccessful message) {
         message.clearClientCert();
      }

      static void callClearClientKey(PairingMessage.PairingSuccessful message) {
         message.clearClientKey();
      }

      static void callSetClientCert(PairingMessage.PairingSuccessful message, String value) {
         message.setClientCert(value);
      }

      static void callSetClientCertBytes(PairingMessage.PairingSuccessful message, ByteString value) {
         message.setClientCertBytes(value);
      }

      static void callSetClientKey(PairingMessage.PairingSuccessful message, String value) {
         message.setClientKey(value);
      }

      static void callSetClientKeyBytes(PairingMessage.PairingSuccessful message, ByteString value) {
         message.setClientKeyBytes(value);
      }

      private void clearClientCert() {
         this.clientCert_ = getDefaultInstance().getClientCert();
      }

      private void clearClientKey() {
         this.clientKey_ = getDefaultInstance().getClientKey();
      }

      public static PairingMessage.PairingSuccessful getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static PairingMessage.PairingSuccessful.PairingSuccessfulBuilder newBuilder() {
         return (PairingMessage.PairingSuccessful.PairingSuccessfulBuilder)DEFAULT_INSTANCE.createBuilder();
      }

      public static PairingMessage.PairingSuccessful.PairingSuccessfulBuilder newBuilder(PairingMessage.PairingSuccessful prototype) {
         return (PairingMessage.PairingSuccessful.PairingSuccessfulBuilder)DEFAULT_INSTANCE.createBuilder(prototype);
      }

      public static PairingMessage.PairingSuccessful parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }

      public static PairingMessage.PairingSuccessful parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static PairingMessage.PairingSuccessful parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static PairingMessage.PairingSuccessful parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static PairingMessage.PairingSuccessful parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static PairingMessage.PairingSuccessful parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static PairingMessage.PairingSuccessful parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static PairingMessage.PairingSuccessful parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static PairingMessage.PairingSuccessful parseFrom(InputStream input) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static PairingMessage.PairingSuccessful parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static PairingMessage.PairingSuccessful parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static PairingMessage.PairingSuccessful parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static Parser<PairingMessage.PairingSuccessful> parser() {
         return DEFAULT_INSTANCE.getParserForType();
      }

      private void setClientCert(String value) {
         value.getClass();
         this.clientCert_ = value;
      }

      private void setClientCertBytes(ByteString value) {
         AbstractMessageLite.checkByteStringIsUtf8(value);
         this.clientCert_ = value.toStringUtf8();
      }

      private void setClientKey(String value) {
         value.getClass();
         this.clientKey_ = value;
      }

      private void setClientKeyBytes(ByteString value) {
         AbstractMessageLite.checkByteStringIsUtf8(value);
         this.clientKey_ = value.toStringUtf8();
      }

      static PairingMessage.PairingSuccessful getSharedDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      @Override
      protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
         Object[] objects;
         switch(method) {
         case NEW_MUTABLE_INSTANCE:
            return new PairingMessage.PairingSuccessful();
         case NEW_BUILDER:
            return new PairingMessage.PairingSuccessful.PairingSuccessfulBuilder();
         case BUILD_MESSAGE_INFO:
            objects = new Object[]{"clientCert_", "clientKey_"};
            return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208", objects);
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            Parser<PairingMessage.PairingSuccessful> parser = PARSER;
            if(parser == null) {
               synchronized(PairingMessage.PairingSuccessful.class) {
                  parser = PARSER;
                  if(parser == null) {
                     parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }

            return parser;
         case GET_MEMOIZED_IS_INITIALIZED:
            return Byte.valueOf((byte)1);
         case SET_MEMOIZED_IS_INITIALIZED:
            return null;
         default:
            throw new UnsupportedOperationException();
         }
      }

      @Override
      public String getClientCert() {
         return this.clientCert_;
      }

      @Override
      public ByteString getClientCertBytes() {
         return ByteString.copyFromUtf8(this.clientCert_);
      }

      @Override
      public String getClientKey() {
         return this.clientKey_;
      }

      @Override
      public ByteString getClientKeyBytes() {
         return ByteString.copyFromUtf8(this.clientKey_);
      }

      static {
         PairingMessage.PairingSuccessful defaultInstance = new PairingMessage.PairingSuccessful();
         DEFAULT_INSTANCE = defaultInstance;
         GeneratedMessageLite.registerDefaultInstance(PairingMessage.PairingSuccessful.class, defaultInstance);
      }

      public static final class PairingSuccessfulBuilder extends GeneratedMessageLite.Builder<PairingMessage.PairingSuccessful, PairingMessage.PairingSuccessful.PairingSuccessfulBuilder> implements PairingMessage.PairingSuccessfulOrBuilder {

         private PairingSuccessfulBuilder() {
            super(PairingMessage.PairingSuccessful.getSharedDefaultInstance());
         }

         public PairingMessage.PairingSuccessful.PairingSuccessfulBuilder clearClientCert() {
            this.copyOnWrite();
            PairingMessage.PairingSuccessful.callClearClientCert(this.instance);
            return this;
         }

         public PairingMessage.PairingSuccessful.PairingSuccessfulBuilder clearClientKey() {
            this.copyOnWrite();
            PairingMessage.PairingSuccessful.callClearClientKey(this.instance);
            return this;
         }

         @Override
         public String getClientCert() {
            return this.instance.getClientCert();
         }

         @Override
         public ByteString getClientCertBytes() {
            return this.instance.getClientCertBytes();
         }

         @Override
         public String getClientKey() {
            return this.instance.getClientKey();
         }

         @Override
         public ByteString getClientKeyBytes() {
            return this.instance.getClientKeyBytes();
         }

         public PairingMessage.PairingSuccessful.PairingSuccessfulBuilder setClientCert(String value) {
            this.copyOnWrite();
            PairingMessage.PairingSuccessful.callSetClientCert(this.instance, value);
            return this;
         }

         public PairingMessage.PairingSuccessful.PairingSuccessfulBuilder setClientCertBytes(ByteString value) {
            this.copyOnWrite();
            PairingMessage.PairingSuccessful.callSetClientCertBytes(this.instance, value);
            return this;
         }

         public PairingMessage.PairingSuccessful.PairingSuccessfulBuilder setClientKey(String value) {
            this.copyOnWrite();
            PairingMessage.PairingSuccessful.callSetClientKey(this.instance, value);
            return this;
         }

         public PairingMessage.PairingSuccessful.PairingSuccessfulBuilder setClientKeyBytes(ByteString value) {
            this.copyOnWrite();
            PairingMessage.PairingSuccessful.callSetClientKeyBytes(this.instance, value);
            return this;
         }
      }
   }

   public interface PairingSuccessfulOrBuilder extends MessageLiteOrBuilder {

      String getClientCert();

      ByteString getClientCertBytes();

      String getClientKey();

      ByteString getClientKeyBytes();

      MessageLite getDefaultInstanceForType();

      @Override
      boolean isInitialized();
   }

   public static final class PairingFailed extends GeneratedMessageLite<PairingMessage.PairingFailed, PairingMessage.PairingFailed.PairingFailedBuilder> implements PairingMessage.PairingFailedOrBuilder {

      private static final PairingMessage.PairingFailed DEFAULT_INSTANCE;
      private static volatile Parser<PairingMessage.PairingFailed> PARSER;
      public static final int REASON_FIELD_NUMBER = 1;
      private int reason_;

      private PairingFailed() {
      }

      static void callClearReason(PairingMessage.PairingFailed message) {
         message.clearReason();
      }

      static void callSetReason(PairingMessage.PairingFailed message, PairingMessage.PairingFailed.FailureReason value) {
         message.setReason(value);
      }

      static void callSetReasonValue(PairingMessage.PairingFailed message, int value) {
         message.setReasonValue(value);
      }

      private void clearReason() {
         this.reason_ = 0;
      }

      public static PairingMessage.PairingFailed getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static PairingMessage.PairingFailed.PairingFailedBuilder newBuilder() {
         return (PairingMessage.PairingFailed.PairingFailedBuilder)DEFAULT_INSTANCE.createBuilder();
      }

      public static PairingMessage.PairingFailed.PairingFailedBuilder newBuilder(PairingMessage.PairingFailed prototype) {
         return (PairingMessage.PairingFailed.PairingFailedBuilder)DEFAULT_INSTANCE.createBuilder(prototype);
      }

      public static PairingMessage.PairingFailed parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }

      public static PairingMessage.PairingFailed parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static PairingMessage.PairingFailed parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static PairingMessage.PairingFailed parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static PairingMessage.PairingFailed parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static PairingMessage.PairingFailed parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static PairingMessage.PairingFailed parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static PairingMessage.PairingFailed parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static PairingMessage.PairingFailed parseFrom(InputStream input) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static PairingMessage.PairingFailed parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static PairingMessage.PairingFailed parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static PairingMessage.PairingFailed parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static Parser<PairingMessage.PairingFailed> parser() {
         return DEFAULT_INSTANCE.getParserForType();
      }

      private void setReason(PairingMessage.PairingFailed.FailureReason value) {
         this.reason_ = value.getNumber();
      }

      private void setReasonValue(int value) {
         this.reason_ = value;
      }

      static PairingMessage.PairingFailed getSharedDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      @Override
      protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
         Object[] objects;
         switch(method) {
         case NEW_MUTABLE_INSTANCE:
            return new PairingMessage.PairingFailed();
         case NEW_BUILDER:
            return new PairingMessage.PairingFailed.PairingFailedBuilder();
         case BUILD_MESSAGE_INFO:
            objects = new Object[]{"reason_"};
            return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\f", objects);
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            Parser<PairingMessage.PairingFailed> parser = PARSER;
            if(parser == null) {
               synchronized(PairingMessage.PairingFailed.class) {
                  parser = PARSER;
                  if(parser == null) {
                     parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }

            return parser;
         case GET_MEMOIZED_IS_INITIALIZED:
            return Byte.valueOf((byte)1);
         case SET_MEMOIZED_IS_INITIALIZED:
            return null;
         default:
            throw new UnsupportedOperationException();
         }
      }

      @Override
      public PairingMessage.PairingFailed.FailureReason getReason() {
         PairingMessage.PairingFailed.FailureReason reason = PairingMessage.PairingFailed.FailureReason.forNumber(this.reason_);
         if(reason == null) {
            reason = PairingMessage.PairingFailed.FailureReason.UNRECOGNIZED;
         }

         return reason;
      }

      @Override
      public int getReasonValue() {
         return this.reason_;
      }

      static {
         PairingMessage.PairingFailed defaultInstance = new PairingMessage.PairingFailed();
         DEFAULT_INSTANCE = defaultInstance;
         GeneratedMessageLite.registerDefaultInstance(PairingMessage.PairingFailed.class, defaultInstance);
      }

      public static final class PairingFailedBuilder extends GeneratedMessageLite.Builder<PairingMessage.PairingFailed, PairingMessage.PairingFailed.PairingFailedBuilder> implements PairingMessage.PairingFailedOrBuilder {

         private PairingFailedBuilder() {
            super(PairingMessage.PairingFailed.getSharedDefaultInstance());
         }

         public PairingMessage.PairingFailed.PairingFailedBuilder clearReason() {
            this.copyOnWrite();
            PairingMessage.PairingFailed.callClearReason(this.instance);
            return this;
         }

         @Override
         public PairingMessage.PairingFailed.FailureReason getReason() {
            return this.instance.getReason();
         }

         @Override
         public int getReasonValue() {
            return this.instance.getReasonValue();
         }

         public PairingMessage.PairingFailed.PairingFailedBuilder setReason(PairingMessage.PairingFailed.FailureReason value) {
            this.copyOnWrite();
            PairingMessage.PairingFailed.callSetReason(this.instance, value);
            return this;
         }

         public PairingMessage.PairingFailed.PairingFailedBuilder setReasonValue(int value) {
            this.copyOnWrite();
            PairingMessage.PairingFailed.callSetReasonValue(this.instance, value);
            return this;
         }
      }

      public static enum FailureReason implements Internal.EnumLite {

         TOKEN_INVALID(0),
         TOKEN_FOR_DIFFERENT_VEHICLE(1),
         TOKEN_EXPIRED(2),
         CERTCHAIN_INVALID(3),
         REQUEST_ABORTED(4),
         TOO_MANY_REQUESTS(5),
         NOT_PAIRABLE(6),
         UNRECOGNIZED(-1);

         public static final int CERTCHAIN_INVALID_VALUE = 3;
         public static final int NOT_PAIRABLE_VALUE = 6;
         public static final int REQUEST_ABORTED_VALUE = 4;
         public static final int TOKEN_EXPIRED_VALUE = 2;
         public static final int TOKEN_FOR_DIFFERENT_VEHICLE_VALUE = 1;
         public static final int TOKEN_INVALID_VALUE = 0;
         public static final int TOO_MANY_REQUESTS_VALUE = 5;
         private static final Internal.EnumLiteMap<PairingMessage.PairingFailed.FailureReason> internalValueMap;
         private final int value;


         static {
            internalValueMap = new Internal.EnumLiteMap<PairingMessage.PairingFailed.FailureReason>() {
               @Override
               public PairingMessage.PairingFailed.FailureReason findValueByNumber(int number) {
                  return PairingMessage.PairingFailed.FailureReason.forNumber(number);
               }
            };
         }

         private FailureReason(int value) {
            this.value = value;
         }

         public static PairingMessage.PairingFailed.FailureReason forNumber(int number) {
            PairingMessage.PairingFailed.FailureReason reason;
            switch(number) {
            case 0:
               reason = TOKEN_INVALID;
               break;
            case 1:
               reason = TOKEN_FOR_DIFFERENT_VEHICLE;
               break;
            case 2:
               reason = TOKEN_EXPIRED;
               break;
            case 3:
               reason = CERTCHAIN_INVALID;
               break;
            case 4:
               reason = REQUEST_ABORTED;
               break;
            case 5:
               reason = TOO_MANY_REQUESTS;
               break;
            case 6:
               reason = NOT_PAIRABLE;
               break;
            default:
               reason = null;
            }

            return reason;
         }

         public static Internal.EnumLiteMap<PairingMessage.PairingFailed.FailureReason> internalGetValueMap() {
            return internalValueMap;
         }

         public static Internal.EnumVerifier internalGetVerifier() {
            return PairingMessage.PairingFailed.FailureReason.FailureReasonVerifier.INSTANCE;
         }

         @Deprecated
         public static PairingMessage.PairingFailed.FailureReason valueOf(int number) {
            return forNumber(number);
         }

         @Override
         public final int getNumber() {
            if(this == UNRECOGNIZED) {
               throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            } else {
               return this.value;
            }
         }

         private static final class FailureReasonVerifier implements Internal.EnumVerifier {

            static final Internal.EnumVerifier INSTANCE = new PairingMessage.PairingFailed.FailureReason.FailureReasonVerifier();


            @Override
            public boolean isInRange(int number) {
               PairingMessage.PairingFailed.FailureReason reason = PairingMessage.PairingFailed.FailureReason.forNumber(number);
               boolean inRange;
               if(reason != null) {
                  inRange = true;
               } else {
                  inRange = false;
               }

               return inRange;
            }
         }
      }
   }

   public interface PairingFailedOrBuilder extends MessageLiteOrBuilder {

      MessageLite getDefaultInstanceForType();

      PairingMessage.PairingFailed.FailureReason getReason();

      int getReasonValue();

      @Override
      boolean isInitialized();
   }

   public static enum StateCase {

      USER_CONSENT_CHANGE(1),
      PAIRING_FAILED(2),
      PAIRING_SUCCESSFUL(3),
      EXTENSION_UPDATE(4),
      EXTENDED_SYSTEM_INFORMATION(5),
      STATE_NOT_SET(0);

      private final int value;


      private StateCase(int value) {
         this.value = value;
      }

      public static PairingMessage.StateCase forNumber(int number) {
         PairingMessage.StateCase stateCase;
         switch(number) {
         case 0:
            stateCase = STATE_NOT_SET;
            break;
         case 1:
            stateCase = USER_CONSENT_CHANGE;
            break;
         case 2:
            stateCase = PAIRING_FAILED;
            break;
         case 3:
            stateCase = PAIRING_SUCCESSFUL;
            break;
         case 4:
            stateCase = EXTENSION_UPDATE;
            break;
         case 5:
            stateCase = EXTENDED_SYSTEM_INFORMATION;
            break;
         default:
            stateCase = null;
         }

         return stateCase;
      }
   }

   public static final class UserConsentChange extends GeneratedMessageLite<UserConsentChange, UserConsentChange.UserConsentChangeBuilder> implements UserConsentChangeOrBuilder {

      public static final int CURRENT_STATE_FIELD_NUMBER = 1;
      private static final UserConsentChange DEFAULT_INSTANCE;
      private static volatile Parser<UserConsentChange> PARSER;
      private int currentState_;

      private UserConsentChange() {
      }

      static void callClearCurrentState(UserConsentChange message) {
         message.clearCurrentState();
      }

      static void callSetCurrentState(UserConsentChange message, UserConsentChange.ConsentState value) {
         message.setCurrentState(value);
      }

      static void callSetCurrentStateValue(UserConsentChange message, int value) {
         message.setCurrentStateValue(value);
      }

      private void clearCurrentState() {
         this.currentState_ = 0;
      }

      public static UserConsentChange getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static UserConsentChange.UserConsentChangeBuilder newBuilder() {
         return (UserConsentChange.UserConsentChangeBuilder)DEFAULT_INSTANCE.createBuilder();
      }

      public static UserConsentChange.UserConsentChangeBuilder newBuilder(UserConsentChange prototype) {
         return (UserConsentChange.UserConsentChangeBuilder)DEFAULT_INSTANCE.createBuilder(prototype);
      }

      public static UserConsentChange parseDelimitedFrom(InputStream input) throws IOException {
         return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }

      public static UserConsentChange parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static UserConsentChange parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static UserConsentChange parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static UserConsentChange parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static UserConsentChange parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static UserConsentChange parseFrom(CodedInputStream input) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static UserConsentChange parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static UserConsentChange parseFrom(InputStream input) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
      }

      public static UserConsentChange parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
      }

      public static UserConsentChange parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      public static UserConsentChange parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
      }

      public static Parser<UserConsentChange> parser() {
         return DEFAULT_INSTANCE.getParserForType();
      }

      private void setCurrentState(UserConsentChange.ConsentState value) {
         this.currentState_ = value.getNumber();
      }

      private void setCurrentStateValue(int value) {
         this.currentState_ = value;
      }

      static UserConsentChange getSharedDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      @Override
      protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
         Object[] objects;
         switch(method) {
         case NEW_MUTABLE_INSTANCE:
            return new UserConsentChange();
         case NEW_BUILDER:
            return new UserConsentChange.UserConsentChangeBuilder();
         case BUILD_MESSAGE_INFO:
            objects = new Object[]{"currentState_"};
            return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\f", objects);
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            Parser<UserConsentChange> parser = PARSER;
            if(parser == null) {
               synchronized(UserConsentChange.class) {
                  parser = PARSER;
                  if(parser == null) {
                     parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }

            return parser;
         case GET_MEMOIZED_IS_INITIALIZED:
            return Byte.valueOf((byte)1);
         case SET_MEMOIZED_IS_INITIALIZED:
            return null;
         default:
            throw new UnsupportedOperationException();
         }
      }

      @Override
      public UserConsentChange.ConsentState getCurrentState() {
         UserConsentChange.ConsentState state = UserConsentChange.ConsentState.forNumber(this.currentState_);
         if(state == null) {
            state = UserConsentChange.ConsentState.UNRECOGNIZED;
         }

         return state;
      }

      @Override
      public int getCurrentStateValue() {
         return this.currentState_;
      }

      static {
         UserConsentChange defaultInstance = new UserConsentChange();
         DEFAULT_INSTANCE = defaultInstance;
         GeneratedMessageLite.registerDefaultInstance(UserConsentChange.class, defaultInstance);
      }

      public static enum ConsentState implements Internal.EnumLite {

         PENDING(0),
         REJECTED_PERMANENT(1),
         GRANTED(2),
         REJECTED_TEMPORARY(3),
         UNRECOGNIZED(-1);

         public static final int GRANTED_VALUE = 2;
         public static final int PENDING_VALUE = 0;
         public static final int REJECTED_PERMANENT_VALUE = 1;
         public static final int REJECTED_TEMPORARY_VALUE = 3;
         private static final Internal.EnumLiteMap<UserConsentChange.ConsentState> internalValueMap;
         private final int value;


         static {
            internalValueMap = new Internal.EnumLiteMap<UserConsentChange.ConsentState>() {
               @Override
               public UserConsentChange.ConsentState findValueByNumber(int number) {
                  return UserConsentChange.ConsentState.forNumber(number);
               }
            };
         }

         private ConsentState(int value) {
            this.value = value;
         }

         public static UserConsentChange.ConsentState forNumber(int number) {
            UserConsentChange.ConsentState state;
            switch(number) {
            case 0:
               state = PENDING;
               break;
            case 1:
               state = REJECTED_PERMANENT;
               break;
            case 2:
               state = GRANTED;
               break;
            case 3:
               state = REJECTED_TEMPORARY;
               break;
            default:
               state = null;
            }

            return state;
         }

         public static Internal.EnumLiteMap<UserConsentChange.ConsentState> internalGetValueMap() {
            return internalValueMap;
         }

         public static Internal.EnumVerifier internalGetVerifier() {
            return UserConsentChange.ConsentState.ConsentStateVerifier.INSTANCE;
         }

         @Deprecated
         public static UserConsentChange.ConsentState valueOf(int number) {
            return forNumber(number);
         }

         @Override
         public final int getNumber() {
            if(this == UNRECOGNIZED) {
               throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            } else {
               return this.value;
            }
         }

         private static final class ConsentStateVerifier implements Internal.EnumVerifier {

            static final Internal.EnumVerifier INSTANCE = new UserConsentChange.ConsentState.ConsentStateVerifier();


            @Override
            public boolean isInRange(int number) {
               UserConsentChange.ConsentState state = UserConsentChange.ConsentState.forNumber(number);
               boolean inRange;
               if(state != null) {
                  inRange = true;
               } else {
                  inRange = false;
               }

               return inRange;
            }
         }
      }

      public static final class UserConsentChangeBuilder extends GeneratedMessageLite.Builder<UserConsentChange, UserConsentChange.UserConsentChangeBuilder> implements UserConsentChangeOrBuilder {

         private UserConsentChangeBuilder() {
            super(UserConsentChange.getSharedDefaultInstance());
         }

         public UserConsentChange.UserConsentChangeBuilder clearCurrentState() {
            this.copyOnWrite();
            UserConsentChange.callClearCurrentState(this.instance);
            return this;
         }

         @Override
         public UserConsentChange.ConsentState getCurrentState() {
            return this.instance.getCurrentState();
         }

         @Override
         public int getCurrentStateValue() {
            return this.instance.getCurrentStateValue();
         }

         public UserConsentChange.UserConsentChangeBuilder setCurrentState(UserConsentChange.ConsentState value) {
            this.copyOnWrite();
            UserConsentChange.callSetCurrentState(this.instance, value);
            return this;
         }

         public UserConsentChange.UserConsentChangeBuilder setCurrentStateValue(int value) {
            this.copyOnWrite();
            UserConsentChange.callSetCurrentStateValue(this.instance, value);
            return this;
         }
      }
   }

   public interface UserConsentChangeOrBuilder extends MessageLiteOrBuilder {

      UserConsentChange.ConsentState getCurrentState();

      int getCurrentStateValue();

      MessageLite getDefaultInstanceForType();

      @Override
      boolean isInitialized();
   }
}
