package com.sysalio.sdip.core.v1;

import com.sysalio.sdip.Uuid;

public final class SystemInfo extends
    com.google.protobuf.GeneratedMessageLite<
        SystemInfo, SystemInfo.SystemInfoBuilder> implements
            SystemInformationOrBuilder {
    public static final int IDENTITY_INFO_FIELD_NUMBER = 1;
    public static final int VERSION_INFO_FIELD_NUMBER = 2;
    public static final int SECURITY_INFO_FIELD_NUMBER = 3;

    private SystemInfo() {
    }
    public static final class VersionInfo extends
        com.google.protobuf.GeneratedMessageLite<
            VersionInfo, VersionInfo.VersionInfoBuilder> implements
                VersionInfoOrBuilder {
        public static final int SERVICE_PACK_FIELD_NUMBER = 1;
        public static final int SOFTWARE_VERSION_FIELD_NUMBER = 2;
        public static final int BRAND_FIELD_NUMBER = 3;
        public static final int SOFTWARE_PU_FIELD_NUMBER = 4;

        private VersionInfo() {
            softwareVersion_ = "";
            softwarePu_ = "";
        }
        public enum ServicePack
            implements com.google.protobuf.Internal.EnumLite {
            SP15(0),
            SP18(1),
            SP21(2),
            SP24(3),
            UNKNOWN(5),
            UNRECOGNIZED(-1),
            ;

            public static final int SP15_VALUE = 0;
            public static final int SP18_VALUE = 1;
            public static final int SP21_VALUE = 2;
            public static final int SP24_VALUE = 3;
            public static final int UNKNOWN_VALUE = 5;


            public final int getNumber() {
                if (this == UNRECOGNIZED) {
                    throw new java.lang.IllegalArgumentException(
                            "Can't get the number of an unknown enum value.");
                }
                return value;
            }

            @java.lang.Deprecated
            public static ServicePack valueOf(int value) {
                return forNumber(value);
            }

            public static ServicePack forNumber(int value) {
                switch (value) {
                    case 0: return SP15;
                    case 1: return SP18;
                    case 2: return SP21;
                    case 3: return SP24;
                    case 5: return UNKNOWN;
                    default: return null;
                }
            }

            public static com.google.protobuf.Internal.EnumLiteMap<ServicePack>
                    internalGetValueMap() {
                return internalValueMap;
            }
            private static final com.google.protobuf.Internal.EnumLiteMap<
                    ServicePack> internalValueMap =
                        new com.google.protobuf.Internal.EnumLiteMap<ServicePack>() {
                            public ServicePack findValueByNumber(int number) {
                                return ServicePack.forNumber(number);
                            }
                        };

            public static com.google.protobuf.Internal.EnumVerifier
                    internalGetVerifier() {
                return ServicePackVerifier.INSTANCE;
            }

            private static final class ServicePackVerifier implements
                     com.google.protobuf.Internal.EnumVerifier {
                static final com.google.protobuf.Internal.EnumVerifier INSTANCE =
                        new ServicePackVerifier();
                public boolean isInRange(int number) {
                    return ServicePack.forNumber(number) != null;
                }
            };

            private final int value;

            private ServicePack(int value) {
                this.value = value;
            }
        }

        public enum Brand
            implements com.google.protobuf.Internal.EnumLite {
            BMW(0),
            MINI(1),
            ROLLS_ROYCE(2),
            UNKNOWN_BRAND(16777215),
            UNRECOGNIZED(-1),
            ;

            public static final int BMW_VALUE = 0;
            public static final int MINI_VALUE = 1;
            public static final int ROLLS_ROYCE_VALUE = 2;
            public static final int UNKNOWN_BRAND_VALUE = 16777215;


            public final int getNumber() {
                if (this == UNRECOGNIZED) {
                    throw new java.lang.IllegalArgumentException(
                            "Can't get the number of an unknown enum value.");
                }
                return value;
            }

            @java.lang.Deprecated
            public static Brand valueOf(int value) {
                return forNumber(value);
            }

            public static Brand forNumber(int value) {
                switch (value) {
                    case 0: return BMW;
                    case 1: return MINI;
                    case 2: return ROLLS_ROYCE;
                    case 16777215: return UNKNOWN_BRAND;
                    default: return null;
                }
            }

            public static com.google.protobuf.Internal.EnumLiteMap<Brand>
                    internalGetValueMap() {
                return internalValueMap;
            }
            private static final com.google.protobuf.Internal.EnumLiteMap<
                    Brand> internalValueMap =
                        new com.google.protobuf.Internal.EnumLiteMap<Brand>() {
                            public Brand findValueByNumber(int number) {
                                return Brand.forNumber(number);
                            }
                        };

            public static com.google.protobuf.Internal.EnumVerifier
                    internalGetVerifier() {
                return BrandVerifier.INSTANCE;
            }

            private static final class BrandVerifier implements
                     com.google.protobuf.Internal.EnumVerifier {
                static final com.google.protobuf.Internal.EnumVerifier INSTANCE =
                        new BrandVerifier();
                public boolean isInRange(int number) {
                    return Brand.forNumber(number) != null;
                }
            };

            private final int value;

            private Brand(int value) {
                this.value = value;
            }
        }

        @java.lang.Override public int getServicePackValue() {
            return servicePack_;
        }
        @java.lang.Override public ServicePack getServicePack() {
            ServicePack result = ServicePack.forNumber(servicePack_);
            return result == null ? ServicePack.UNRECOGNIZED : result;
        }
        private void setServicePackValue(int value) {
                servicePack_ = value;
        }
        private void setServicePack(ServicePack value) {
            servicePack_ =
                    value.getNumber();

        }
        private void clearServicePack() {

            servicePack_ = 0;
        }

        @java.lang.Override
        public java.lang.String getSoftwareVersion() {
            return softwareVersion_;
        }
        @java.lang.Override
        public com.google.protobuf.ByteString
                getSoftwareVersionBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(softwareVersion_);
        }
        private void setSoftwareVersion(
                String value) {
            value.getClass();

            softwareVersion_ = value;
        }
        private void clearSoftwareVersion() {

            softwareVersion_ = getDefaultInstance().getSoftwareVersion();
        }
        private void setSoftwareVersionBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            softwareVersion_ = value.toStringUtf8();

        }

        @java.lang.Override public int getBrandValue() {
            return brand_;
        }
        @java.lang.Override public Brand getBrand() {
            Brand result = Brand.forNumber(brand_);
            return result == null ? Brand.UNRECOGNIZED : result;
        }
        private void setBrandValue(int value) {
                brand_ = value;
        }
        private void setBrand(Brand value) {
            brand_ =
                    value.getNumber();

        }
        private void clearBrand() {

            brand_ = 0;
        }

        @java.lang.Override
        public java.lang.String getSoftwarePu() {
            return softwarePu_;
        }
        @java.lang.Override
        public com.google.protobuf.ByteString
                getSoftwarePuBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(softwarePu_);
        }
        private void setSoftwarePu(
                String value) {
            value.getClass();

            softwarePu_ = value;
        }
        private void clearSoftwarePu() {

            softwarePu_ = getDefaultInstance().getSoftwarePu();
        }
        private void setSoftwarePuBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            softwarePu_ = value.toStringUtf8();

        }

        public static VersionInfo parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static VersionInfo parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static VersionInfo parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static VersionInfo parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static VersionInfo parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static VersionInfo parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static VersionInfo parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static VersionInfo parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static VersionInfo parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static VersionInfo parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static VersionInfo parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static VersionInfo parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static VersionInfoBuilder newBuilder() {
            return (VersionInfoBuilder) DEFAULT_INSTANCE.createBuilder();
        }
        public static VersionInfoBuilder newBuilder(VersionInfo prototype) {
            return (VersionInfoBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class VersionInfoBuilder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                    VersionInfo, VersionInfoBuilder> implements
                VersionInfoOrBuilder {
            // Construct using SystemInfo.VersionInfo.newBuilder()
            private VersionInfoBuilder() {
                super(DEFAULT_INSTANCE);
            }


            @java.lang.Override
            public int getServicePackValue() {
                return instance.getServicePackValue();
            }
            public VersionInfoBuilder setServicePackValue(int value) {
                copyOnWrite();
                instance.setServicePackValue(value);
                return this;
            }
            @java.lang.Override
            public ServicePack getServicePack() {
                return instance.getServicePack();
            }
            public VersionInfoBuilder setServicePack(ServicePack value) {
                copyOnWrite();
                instance.setServicePack(value);
                return this;
            }
            public VersionInfoBuilder clearServicePack() {
                copyOnWrite();
                instance.clearServicePack();
                return this;
            }

            @java.lang.Override
            public java.lang.String getSoftwareVersion() {
                return instance.getSoftwareVersion();
            }
            @java.lang.Override
            public com.google.protobuf.ByteString
                    getSoftwareVersionBytes() {
                return instance.getSoftwareVersionBytes();
            }
            public VersionInfoBuilder setSoftwareVersion(
                    String value) {
                copyOnWrite();
                instance.setSoftwareVersion(value);
                return this;
            }
            public VersionInfoBuilder clearSoftwareVersion() {
                copyOnWrite();
                instance.clearSoftwareVersion();
                return this;
            }
            public VersionInfoBuilder setSoftwareVersionBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSoftwareVersionBytes(value);
                return this;
            }

            @java.lang.Override
            public int getBrandValue() {
                return instance.getBrandValue();
            }
            public VersionInfoBuilder setBrandValue(int value) {
                copyOnWrite();
                instance.setBrandValue(value);
                return this;
            }
            @java.lang.Override
            public Brand getBrand() {
                return instance.getBrand();
            }
            public VersionInfoBuilder setBrand(Brand value) {
                copyOnWrite();
                instance.setBrand(value);
                return this;
            }
            public VersionInfoBuilder clearBrand() {
                copyOnWrite();
                instance.clearBrand();
                return this;
            }

            @java.lang.Override
            public java.lang.String getSoftwarePu() {
                return instance.getSoftwarePu();
            }
            @java.lang.Override
            public com.google.protobuf.ByteString
                    getSoftwarePuBytes() {
                return instance.getSoftwarePuBytes();
            }
            public VersionInfoBuilder setSoftwarePu(
                    String value) {
                copyOnWrite();
                instance.setSoftwarePu(value);
                return this;
            }
            public VersionInfoBuilder clearSoftwarePu() {
                copyOnWrite();
                instance.clearSoftwarePu();
                return this;
            }
            public VersionInfoBuilder setSoftwarePuBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSoftwarePuBytes(value);
                return this;
            }
        }
        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new VersionInfo();
                }
                case NEW_BUILDER: {
                    return new VersionInfoBuilder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[] {
                        "servicePack_",
                        "softwareVersion_",
                        "brand_",
                        "softwarePu_",
                    };
                    java.lang.String info =
                            "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\f\u0002\u0208"
                            + "\u0003\f\u0004\u0208";
                    return com.google.protobuf.GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<VersionInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (VersionInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<VersionInfo>(
                                        DEFAULT_INSTANCE);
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


        private int servicePack_;
        private java.lang.String softwareVersion_;
        private int brand_;
        private java.lang.String softwarePu_;

        private static volatile com.google.protobuf.Parser<VersionInfo> PARSER;
        private static final VersionInfo DEFAULT_INSTANCE = new VersionInfo();

        static {
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    VersionInfo.class, DEFAULT_INSTANCE);
        }

        public static VersionInfo
                getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static com.google.protobuf.Parser<VersionInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class SecurityInfo extends
        com.google.protobuf.GeneratedMessageLite<
            SecurityInfo, SecurityInfo.SecurityInfoBuilder> implements
                SecurityInfoOrBuilder {
        public static final int SUPPORTED_TOKENS_FIELD_NUMBER = 1;
        public static final int SUPPORTED_ACLS_FIELD_NUMBER = 2;
        public static final int TRUSTED_CAS_FIELD_NUMBER = 3;
        public static final int CURRENT_TIME_FIELD_NUMBER = 4;

        private SecurityInfo() {
        }
        public enum TokenFormat
            implements com.google.protobuf.Internal.EnumLite {
            @java.lang.Deprecated JWT_V1(0),
            JWT_V2(1),
            UNRECOGNIZED(-1),
            ;

            @java.lang.Deprecated public static final int JWT_V1_VALUE = 0;
            public static final int JWT_V2_VALUE = 1;


            public final int getNumber() {
                if (this == UNRECOGNIZED) {
                    throw new java.lang.IllegalArgumentException(
                            "Can't get the number of an unknown enum value.");
                }
                return value;
            }

            @java.lang.Deprecated
            public static TokenFormat valueOf(int value) {
                return forNumber(value);
            }

            public static TokenFormat forNumber(int value) {
                switch (value) {
                    case 0: return JWT_V1;
                    case 1: return JWT_V2;
                    default: return null;
                }
            }

            public static com.google.protobuf.Internal.EnumLiteMap<TokenFormat>
                    internalGetValueMap() {
                return internalValueMap;
            }
            private static final com.google.protobuf.Internal.EnumLiteMap<
                    TokenFormat> internalValueMap =
                        new com.google.protobuf.Internal.EnumLiteMap<TokenFormat>() {
                            public TokenFormat findValueByNumber(int number) {
                                return TokenFormat.forNumber(number);
                            }
                        };

            public static com.google.protobuf.Internal.EnumVerifier
                    internalGetVerifier() {
                return TokenFormatVerifier.INSTANCE;
            }

            private static final class TokenFormatVerifier implements
                     com.google.protobuf.Internal.EnumVerifier {
                static final com.google.protobuf.Internal.EnumVerifier INSTANCE =
                        new TokenFormatVerifier();
                public boolean isInRange(int number) {
                    return TokenFormat.forNumber(number) != null;
                }
            };

            private final int value;

            private TokenFormat(int value) {
                this.value = value;
            }
        }

        public enum AclType
            implements com.google.protobuf.Internal.EnumLite {
            @java.lang.Deprecated VSWS_V1(0),
            SPL_V1(1),
            UNRECOGNIZED(-1),
            ;

            @java.lang.Deprecated public static final int VSWS_V1_VALUE = 0;
            public static final int SPL_V1_VALUE = 1;


            public final int getNumber() {
                if (this == UNRECOGNIZED) {
                    throw new java.lang.IllegalArgumentException(
                            "Can't get the number of an unknown enum value.");
                }
                return value;
            }

            @java.lang.Deprecated
            public static AclType valueOf(int value) {
                return forNumber(value);
            }

            public static AclType forNumber(int value) {
                switch (value) {
                    case 0: return VSWS_V1;
                    case 1: return SPL_V1;
                    default: return null;
                }
            }

            public static com.google.protobuf.Internal.EnumLiteMap<AclType>
                    internalGetValueMap() {
                return internalValueMap;
            }
            private static final com.google.protobuf.Internal.EnumLiteMap<
                    AclType> internalValueMap =
                        new com.google.protobuf.Internal.EnumLiteMap<AclType>() {
                            public AclType findValueByNumber(int number) {
                                return AclType.forNumber(number);
                            }
                        };

            public static com.google.protobuf.Internal.EnumVerifier
                    internalGetVerifier() {
                return AclTypeVerifier.INSTANCE;
            }

            private static final class AclTypeVerifier implements
                     com.google.protobuf.Internal.EnumVerifier {
                static final com.google.protobuf.Internal.EnumVerifier INSTANCE =
                        new AclTypeVerifier();
                public boolean isInRange(int number) {
                    return AclType.forNumber(number) != null;
                }
            };

            private final int value;

            private AclType(int value) {
                this.value = value;
            }
        }

        public enum CaType
            implements com.google.protobuf.Internal.EnumLite {
            ROOT_CA_JWT_2(0),
            ROOT_CA_DEV(1),
            UNRECOGNIZED(-1),
            ;

            public static final int ROOT_CA_JWT_2_VALUE = 0;
            public static final int ROOT_CA_DEV_VALUE = 1;


            public final int getNumber() {
                if (this == UNRECOGNIZED) {
                    throw new java.lang.IllegalArgumentException(
                            "Can't get the number of an unknown enum value.");
                }
                return value;
            }

            @java.lang.Deprecated
            public static CaType valueOf(int value) {
                return forNumber(value);
            }

            public static CaType forNumber(int value) {
                switch (value) {
                    case 0: return ROOT_CA_JWT_2;
                    case 1: return ROOT_CA_DEV;
                    default: return null;
                }
            }

            public static com.google.protobuf.Internal.EnumLiteMap<CaType>
                    internalGetValueMap() {
                return internalValueMap;
            }
            private static final com.google.protobuf.Internal.EnumLiteMap<
                    CaType> internalValueMap =
                        new com.google.protobuf.Internal.EnumLiteMap<CaType>() {
                            public CaType findValueByNumber(int number) {
                                return CaType.forNumber(number);
                            }
                        };

            public static com.google.protobuf.Internal.EnumVerifier
                    internalGetVerifier() {
                return CaTypeVerifier.INSTANCE;
            }

            private static final class CaTypeVerifier implements
                     com.google.protobuf.Internal.EnumVerifier {
                static final com.google.protobuf.Internal.EnumVerifier INSTANCE =
                        new CaTypeVerifier();
                public boolean isInRange(int number) {
                    return CaType.forNumber(number) != null;
                }
            };

            private final int value;

            private CaType(int value) {
                this.value = value;
            }
        }

        @java.lang.Override
        public java.util.List<java.lang.Integer>
            getSupportedTokensValueList() {
            return supportedTokens_;
        }
        @java.lang.Override
        public int getSupportedTokensCount() {
            return supportedTokens_.size();
        }
        @java.lang.Override
        public int getSupportedTokensValue(int index) {
            return supportedTokens_.getInt(index);
        }
        private void ensureSupportedTokensIsMutable() {
            com.google.protobuf.Internal.IntList supportedTokens_ =
                    this.supportedTokens_;
            if (!supportedTokens_.isModifiable()) {
                this.supportedTokens_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(supportedTokens_);
            }
        }
        private void setSupportedTokensValue(
                int index, int value) {
            ensureSupportedTokensIsMutable();
            supportedTokens_.setInt(index, value);
        }
        private void addSupportedTokensValue(int value) {
            ensureSupportedTokensIsMutable();
            supportedTokens_.addInt(value);
        }
        private void addAllSupportedTokensValue(
                java.lang.Iterable<java.lang.Integer> values) {
            ensureSupportedTokensIsMutable();
            for (java.lang.Integer value : values) {
                supportedTokens_.addInt(value);
            }
        }
        private void clearSupportedTokens() {
            supportedTokens_ = emptyIntList();
        }
        private static final com.google.protobuf.Internal.ListAdapter.Converter<
            java.lang.Integer, TokenFormat> supportedTokens_converter_ =
                    new com.google.protobuf.Internal.ListAdapter.Converter<
                            java.lang.Integer, TokenFormat>() {
                        public TokenFormat convert(java.lang.Integer from) {
                            TokenFormat result = TokenFormat.forNumber(from);
                            return result == null ? TokenFormat.UNRECOGNIZED : result;
                        }
                    };
        @java.lang.Override
        public java.util.List<TokenFormat> getSupportedTokensList() {
            return new com.google.protobuf.Internal.ListAdapter<
                    java.lang.Integer, TokenFormat>(supportedTokens_, supportedTokens_converter_);
        }
        @java.lang.Override
        public TokenFormat getSupportedTokens(int index) {
            return supportedTokens_converter_.convert(supportedTokens_.getInt(index));
        }
        private void setSupportedTokens(
                int index, TokenFormat value) {
            value.getClass();
            ensureSupportedTokensIsMutable();
            supportedTokens_.setInt(index, value.getNumber());
        }
        private void addSupportedTokens(TokenFormat value) {
            value.getClass();
            ensureSupportedTokensIsMutable();
            supportedTokens_.addInt(value.getNumber());
        }
        private void addAllSupportedTokens(
                java.lang.Iterable<? extends TokenFormat> values) {
            ensureSupportedTokensIsMutable();
            for (TokenFormat value : values) {
                supportedTokens_.addInt(value.getNumber());
            }
        }

        @java.lang.Override
        public java.util.List<java.lang.Integer>
            getSupportedAclsValueList() {
            return supportedAcls_;
        }
        @java.lang.Override
        public int getSupportedAclsCount() {
            return supportedAcls_.size();
        }
        @java.lang.Override
        public int getSupportedAclsValue(int index) {
            return supportedAcls_.getInt(index);
        }
        private void ensureSupportedAclsIsMutable() {
            com.google.protobuf.Internal.IntList supportedAcls_ =
                    this.supportedAcls_;
            if (!supportedAcls_.isModifiable()) {
                this.supportedAcls_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(supportedAcls_);
            }
        }
        private void setSupportedAclsValue(
                int index, int value) {
            ensureSupportedAclsIsMutable();
            supportedAcls_.setInt(index, value);
        }
        private void addSupportedAclsValue(int value) {
            ensureSupportedAclsIsMutable();
            supportedAcls_.addInt(value);
        }
        private void addAllSupportedAclsValue(
                java.lang.Iterable<java.lang.Integer> values) {
            ensureSupportedAclsIsMutable();
            for (java.lang.Integer value : values) {
                supportedAcls_.addInt(value);
            }
        }
        private void clearSupportedAcls() {
            supportedAcls_ = emptyIntList();
        }
        private static final com.google.protobuf.Internal.ListAdapter.Converter<
            java.lang.Integer, AclType> supportedAcls_converter_ =
                    new com.google.protobuf.Internal.ListAdapter.Converter<
                            java.lang.Integer, AclType>() {
                        public AclType convert(java.lang.Integer from) {
                            AclType result = AclType.forNumber(from);
                            return result == null ? AclType.UNRECOGNIZED : result;
                        }
                    };
        @java.lang.Override
        public java.util.List<AclType> getSupportedAclsList() {
            return new com.google.protobuf.Internal.ListAdapter<
                    java.lang.Integer, AclType>(supportedAcls_, supportedAcls_converter_);
        }
        @java.lang.Override
        public AclType getSupportedAcls(int index) {
            return supportedAcls_converter_.convert(supportedAcls_.getInt(index));
        }
        private void setSupportedAcls(
                int index, AclType value) {
            value.getClass();
            ensureSupportedAclsIsMutable();
            supportedAcls_.setInt(index, value.getNumber());
        }
        private void addSupportedAcls(AclType value) {
            value.getClass();
            ensureSupportedAclsIsMutable();
            supportedAcls_.addInt(value.getNumber());
        }
        private void addAllSupportedAcls(
                java.lang.Iterable<? extends AclType> values) {
            ensureSupportedAclsIsMutable();
            for (AclType value : values) {
                supportedAcls_.addInt(value.getNumber());
            }
        }

        @java.lang.Override
        public java.util.List<java.lang.Integer>
            getTrustedCasValueList() {
            return trustedCas_;
        }
        @java.lang.Override
        public int getTrustedCasCount() {
            return trustedCas_.size();
        }
        @java.lang.Override
        public int getTrustedCasValue(int index) {
            return trustedCas_.getInt(index);
        }
        private void ensureTrustedCasIsMutable() {
            com.google.protobuf.Internal.IntList trustedCas_ =
                    this.trustedCas_;
            if (!trustedCas_.isModifiable()) {
                this.trustedCas_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(trustedCas_);
            }
        }
        private void setTrustedCasValue(
                int index, int value) {
            ensureTrustedCasIsMutable();
            trustedCas_.setInt(index, value);
        }
        private void addTrustedCasValue(int value) {
            ensureTrustedCasIsMutable();
            trustedCas_.addInt(value);
        }
        private void addAllTrustedCasValue(
                java.lang.Iterable<java.lang.Integer> values) {
            ensureTrustedCasIsMutable();
            for (java.lang.Integer value : values) {
                trustedCas_.addInt(value);
            }
        }
        private void clearTrustedCas() {
            trustedCas_ = emptyIntList();
        }
        private static final com.google.protobuf.Internal.ListAdapter.Converter<
            java.lang.Integer, CaType> trustedCas_converter_ =
                    new com.google.protobuf.Internal.ListAdapter.Converter<
                            java.lang.Integer, CaType>() {
                        public CaType convert(java.lang.Integer from) {
                            CaType result = CaType.forNumber(from);
                            return result == null ? CaType.UNRECOGNIZED : result;
                        }
                    };
        @java.lang.Override
        public java.util.List<CaType> getTrustedCasList() {
            return new com.google.protobuf.Internal.ListAdapter<
                    java.lang.Integer, CaType>(trustedCas_, trustedCas_converter_);
        }
        @java.lang.Override
        public CaType getTrustedCas(int index) {
            return trustedCas_converter_.convert(trustedCas_.getInt(index));
        }
        private void setTrustedCas(
                int index, CaType value) {
            value.getClass();
            ensureTrustedCasIsMutable();
            trustedCas_.setInt(index, value.getNumber());
        }
        private void addTrustedCas(CaType value) {
            value.getClass();
            ensureTrustedCasIsMutable();
            trustedCas_.addInt(value.getNumber());
        }
        private void addAllTrustedCas(
                java.lang.Iterable<? extends CaType> values) {
            ensureTrustedCasIsMutable();
            for (CaType value : values) {
                trustedCas_.addInt(value.getNumber());
            }
        }

        @java.lang.Override
        public long getCurrentTime() {
            return currentTime_;
        }
        private void setCurrentTime(long value) {

            currentTime_ = value;
        }
        private void clearCurrentTime() {

            currentTime_ = 0L;
        }

        public static SecurityInfo parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SecurityInfo parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SecurityInfo parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SecurityInfo parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SecurityInfo parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static SecurityInfo parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static SecurityInfo parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static SecurityInfo parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static SecurityInfo parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static SecurityInfo parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static SecurityInfo parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static SecurityInfo parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SecurityInfoBuilder newBuilder() {
            return (SecurityInfoBuilder) DEFAULT_INSTANCE.createBuilder();
        }
        public static SecurityInfoBuilder newBuilder(SecurityInfo prototype) {
            return (SecurityInfoBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class SecurityInfoBuilder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                    SecurityInfo, SecurityInfoBuilder> implements
                SecurityInfoOrBuilder {
            // Construct using SystemInfo.SecurityInfo.newBuilder()
            private SecurityInfoBuilder() {
                super(DEFAULT_INSTANCE);
            }


            @java.lang.Override
            public java.util.List<java.lang.Integer>
                getSupportedTokensValueList() {
                return java.util.Collections.unmodifiableList(
                        instance.getSupportedTokensValueList());
            }
            @java.lang.Override
            public int getSupportedTokensCount() {
                return instance.getSupportedTokensCount();
            }
            @java.lang.Override
            public int getSupportedTokensValue(int index) {
                return instance.getSupportedTokensValue(index);
            }
            public SecurityInfoBuilder setSupportedTokensValue(
                    int index, int value) {
                copyOnWrite();
                instance.setSupportedTokensValue(index, value);
                return this;
            }
            public SecurityInfoBuilder addSupportedTokensValue(int value) {
                copyOnWrite();
                instance.addSupportedTokensValue(value);
                return this;
            }
            public SecurityInfoBuilder addAllSupportedTokensValue(
                    java.lang.Iterable<java.lang.Integer> values) {
                copyOnWrite();
                instance.addAllSupportedTokensValue(values);
                return this;
            }
            public SecurityInfoBuilder clearSupportedTokens() {
                copyOnWrite();
                instance.clearSupportedTokens();
                return this;
            }
            @java.lang.Override
            public java.util.List<TokenFormat> getSupportedTokensList() {
                return instance.getSupportedTokensList();
            }
            @java.lang.Override
            public TokenFormat getSupportedTokens(int index) {
                return instance.getSupportedTokens(index);
            }
            public SecurityInfoBuilder setSupportedTokens(
                    int index, TokenFormat value) {
                copyOnWrite();
                instance.setSupportedTokens(index, value);
                return this;
            }
            public SecurityInfoBuilder addSupportedTokens(TokenFormat value) {
                copyOnWrite();
                instance.addSupportedTokens(value);
                return this;
            }
            public SecurityInfoBuilder addAllSupportedTokens(
                    java.lang.Iterable<? extends TokenFormat> values) {
                copyOnWrite();
                instance.addAllSupportedTokens(values);
                return this;
            }

            @java.lang.Override
            public java.util.List<java.lang.Integer>
                getSupportedAclsValueList() {
                return java.util.Collections.unmodifiableList(
                        instance.getSupportedAclsValueList());
            }
            @java.lang.Override
            public int getSupportedAclsCount() {
                return instance.getSupportedAclsCount();
            }
            @java.lang.Override
            public int getSupportedAclsValue(int index) {
                return instance.getSupportedAclsValue(index);
            }
            public SecurityInfoBuilder setSupportedAclsValue(
                    int index, int value) {
                copyOnWrite();
                instance.setSupportedAclsValue(index, value);
                return this;
            }
            public SecurityInfoBuilder addSupportedAclsValue(int value) {
                copyOnWrite();
                instance.addSupportedAclsValue(value);
                return this;
            }
            public SecurityInfoBuilder addAllSupportedAclsValue(
                    java.lang.Iterable<java.lang.Integer> values) {
                copyOnWrite();
                instance.addAllSupportedAclsValue(values);
                return this;
            }
            public SecurityInfoBuilder clearSupportedAcls() {
                copyOnWrite();
                instance.clearSupportedAcls();
                return this;
            }
            @java.lang.Override
            public java.util.List<AclType> getSupportedAclsList() {
                return instance.getSupportedAclsList();
            }
            @java.lang.Override
            public AclType getSupportedAcls(int index) {
                return instance.getSupportedAcls(index);
            }
            public SecurityInfoBuilder setSupportedAcls(
                    int index, AclType value) {
                copyOnWrite();
                instance.setSupportedAcls(index, value);
                return this;
            }
            public SecurityInfoBuilder addSupportedAcls(AclType value) {
                copyOnWrite();
                instance.addSupportedAcls(value);
                return this;
            }
            public SecurityInfoBuilder addAllSupportedAcls(
                    java.lang.Iterable<? extends AclType> values) {
                copyOnWrite();
                instance.addAllSupportedAcls(values);
                return this;
            }

            @java.lang.Override
            public java.util.List<java.lang.Integer>
                getTrustedCasValueList() {
                return java.util.Collections.unmodifiableList(
                        instance.getTrustedCasValueList());
            }
            @java.lang.Override
            public int getTrustedCasCount() {
                return instance.getTrustedCasCount();
            }
            @java.lang.Override
            public int getTrustedCasValue(int index) {
                return instance.getTrustedCasValue(index);
            }
            public SecurityInfoBuilder setTrustedCasValue(
                    int index, int value) {
                copyOnWrite();
                instance.setTrustedCasValue(index, value);
                return this;
            }
            public SecurityInfoBuilder addTrustedCasValue(int value) {
                copyOnWrite();
                instance.addTrustedCasValue(value);
                return this;
            }
            public SecurityInfoBuilder addAllTrustedCasValue(
                    java.lang.Iterable<java.lang.Integer> values) {
                copyOnWrite();
                instance.addAllTrustedCasValue(values);
                return this;
            }
            public SecurityInfoBuilder clearTrustedCas() {
                copyOnWrite();
                instance.clearTrustedCas();
                return this;
            }
            @java.lang.Override
            public java.util.List<CaType> getTrustedCasList() {
                return instance.getTrustedCasList();
            }
            @java.lang.Override
            public CaType getTrustedCas(int index) {
                return instance.getTrustedCas(index);
            }
            public SecurityInfoBuilder setTrustedCas(
                    int index, CaType value) {
                copyOnWrite();
                instance.setTrustedCas(index, value);
                return this;
            }
            public SecurityInfoBuilder addTrustedCas(CaType value) {
                copyOnWrite();
                instance.addTrustedCas(value);
                return this;
            }
            public SecurityInfoBuilder addAllTrustedCas(
                    java.lang.Iterable<? extends CaType> values) {
                copyOnWrite();
                instance.addAllTrustedCas(values);
                return this;
            }

            @java.lang.Override
            public long getCurrentTime() {
                return instance.getCurrentTime();
            }
            public SecurityInfoBuilder setCurrentTime(long value) {
                copyOnWrite();
                instance.setCurrentTime(value);
                return this;
            }
            public SecurityInfoBuilder clearCurrentTime() {
                copyOnWrite();
                instance.clearCurrentTime();
                return this;
            }
        }
        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SecurityInfo();
                }
                case NEW_BUILDER: {
                    return new SecurityInfoBuilder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[] {
                        "supportedTokens_",
                        "supportedAcls_",
                        "trustedCas_",
                        "currentTime_",
                    };
                    java.lang.String info =
                            "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0003\u0000\u0001,\u0002,\u0003"
                            + ",\u0004\u0003";
                    return com.google.protobuf.GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<SecurityInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (SecurityInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<SecurityInfo>(
                                        DEFAULT_INSTANCE);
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


        private int supportedTokensMemoizedSerializedSize;
        private com.google.protobuf.Internal.IntList supportedTokens_ =
            emptyIntList();
        private int supportedAclsMemoizedSerializedSize;
        private com.google.protobuf.Internal.IntList supportedAcls_ =
            emptyIntList();
        private int trustedCasMemoizedSerializedSize;
        private com.google.protobuf.Internal.IntList trustedCas_ =
            emptyIntList();
        private long currentTime_;

        private static volatile com.google.protobuf.Parser<SecurityInfo> PARSER;
        private static final SecurityInfo DEFAULT_INSTANCE = new SecurityInfo();

        static {
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    SecurityInfo.class, DEFAULT_INSTANCE);
        }

        public static SecurityInfo
                getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static com.google.protobuf.Parser<SecurityInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class IdentityInfo extends
        com.google.protobuf.GeneratedMessageLite<
            IdentityInfo, IdentityInfo.IdentityInfoBuilder> implements
                IdentityInfoOrBuilder {
        public static final int LIFECYCLE_ID_FIELD_NUMBER = 2;
        public static final int CVIN_FIELD_NUMBER = 3;
        public static final int HASHED_HEAD_UNIT_ID_FIELD_NUMBER = 4;
        public static final int SALT_FIELD_NUMBER = 5;

        private IdentityInfo() {
            cvin_ = "";
            hashedHeadUnitId_ = com.google.protobuf.ByteString.EMPTY;
            salt_ = com.google.protobuf.ByteString.EMPTY;
        }
        @java.lang.Override
        public boolean hasLifecycleId() {
            return ((bitField0_ & 0x00000001) != 0);
        }
        @java.lang.Override
        public Uuid getLifecycleId() {
            return lifecycleId_ == null ? Uuid.getDefaultInstance() : lifecycleId_;
        }
        private void setLifecycleId(Uuid value) {
            value.getClass();
        lifecycleId_ = value;
            bitField0_ |= 0x00000001;
            }
        @java.lang.SuppressWarnings({"ReferenceEquality"})
        private void mergeLifecycleId(Uuid value) {
            value.getClass();
        if (lifecycleId_ != null &&
            lifecycleId_ != Uuid.getDefaultInstance()) {
            lifecycleId_ =
                Uuid.newBuilder(lifecycleId_).mergeFrom(value).buildPartial();
        } else {
            lifecycleId_ = value;
        }
            bitField0_ |= 0x00000001;
        }
        private void clearLifecycleId() {
            lifecycleId_ = null;
            bitField0_ = (bitField0_ & ~0x00000001);
        }

        @java.lang.Override
        public java.lang.String getCvin() {
            return cvin_;
        }
        @java.lang.Override
        public com.google.protobuf.ByteString
                getCvinBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(cvin_);
        }
        private void setCvin(
                String value) {
            value.getClass();

            cvin_ = value;
        }
        private void clearCvin() {

            cvin_ = getDefaultInstance().getCvin();
        }
        private void setCvinBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            cvin_ = value.toStringUtf8();

        }

        @java.lang.Override
        public com.google.protobuf.ByteString getHashedHeadUnitId() {
            return hashedHeadUnitId_;
        }
        private void setHashedHeadUnitId(com.google.protobuf.ByteString value) {
            value.getClass();

            hashedHeadUnitId_ = value;
        }
        private void clearHashedHeadUnitId() {

            hashedHeadUnitId_ = getDefaultInstance().getHashedHeadUnitId();
        }

        @java.lang.Override
        public com.google.protobuf.ByteString getSalt() {
            return salt_;
        }
        private void setSalt(com.google.protobuf.ByteString value) {
            value.getClass();

            salt_ = value;
        }
        private void clearSalt() {

            salt_ = getDefaultInstance().getSalt();
        }

        public static IdentityInfo parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static IdentityInfo parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static IdentityInfo parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static IdentityInfo parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static IdentityInfo parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static IdentityInfo parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static IdentityInfo parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static IdentityInfo parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static IdentityInfo parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static IdentityInfo parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static IdentityInfo parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static IdentityInfo parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static IdentityInfoBuilder newBuilder() {
            return (IdentityInfoBuilder) DEFAULT_INSTANCE.createBuilder();
        }
        public static IdentityInfoBuilder newBuilder(IdentityInfo prototype) {
            return (IdentityInfoBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class IdentityInfoBuilder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                    IdentityInfo, IdentityInfoBuilder> implements
                IdentityInfoOrBuilder {
            // Construct using SystemInfo.IdentityInfo.newBuilder()
            private IdentityInfoBuilder() {
                super(DEFAULT_INSTANCE);
            }


            @java.lang.Override
            public boolean hasLifecycleId() {
                return instance.hasLifecycleId();
            }
            @java.lang.Override
            public Uuid getLifecycleId() {
                return instance.getLifecycleId();
            }
            public IdentityInfoBuilder setLifecycleId(Uuid value) {
                copyOnWrite();
                instance.setLifecycleId(value);
                return this;
                }
            public IdentityInfoBuilder setLifecycleId(
                Uuid.UuidBuilder builderForValue) {
                copyOnWrite();
                instance.setLifecycleId(builderForValue.build());
                return this;
            }
            public IdentityInfoBuilder mergeLifecycleId(Uuid value) {
                copyOnWrite();
                instance.mergeLifecycleId(value);
                return this;
                }
            public IdentityInfoBuilder clearLifecycleId() {
                copyOnWrite();
                instance.clearLifecycleId();
                return this;
            }

            @java.lang.Override
            public java.lang.String getCvin() {
                return instance.getCvin();
            }
            @java.lang.Override
            public com.google.protobuf.ByteString
                    getCvinBytes() {
                return instance.getCvinBytes();
            }
            public IdentityInfoBuilder setCvin(
                    String value) {
                copyOnWrite();
                instance.setCvin(value);
                return this;
            }
            public IdentityInfoBuilder clearCvin() {
                copyOnWrite();
                instance.clearCvin();
                return this;
            }
            public IdentityInfoBuilder setCvinBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setCvinBytes(value);
                return this;
            }

            @java.lang.Override
            public com.google.protobuf.ByteString getHashedHeadUnitId() {
                return instance.getHashedHeadUnitId();
            }
            public IdentityInfoBuilder setHashedHeadUnitId(com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setHashedHeadUnitId(value);
                return this;
            }
            public IdentityInfoBuilder clearHashedHeadUnitId() {
                copyOnWrite();
                instance.clearHashedHeadUnitId();
                return this;
            }

            @java.lang.Override
            public com.google.protobuf.ByteString getSalt() {
                return instance.getSalt();
            }
            public IdentityInfoBuilder setSalt(com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSalt(value);
                return this;
            }
            public IdentityInfoBuilder clearSalt() {
                copyOnWrite();
                instance.clearSalt();
                return this;
            }
        }
        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new IdentityInfo();
                }
                case NEW_BUILDER: {
                    return new IdentityInfoBuilder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[] {
                        "bitField0_",
                        "lifecycleId_",
                        "cvin_",
                        "hashedHeadUnitId_",
                        "salt_",
                    };
                    java.lang.String info =
                            "\u0000\u0004\u0000\u0001\u0002\u0005\u0004\u0000\u0000\u0000\u0002\u1009\u0000"
                            + "\u0003\u0208\u0004\n\u0005\n";
                    return com.google.protobuf.GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<IdentityInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (IdentityInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<IdentityInfo>(
                                        DEFAULT_INSTANCE);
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

        // Bit 0 marks whether lifecycleId_ is set.
        private int bitField0_;
        private Uuid lifecycleId_;

        private java.lang.String cvin_;

        private com.google.protobuf.ByteString hashedHeadUnitId_;

        private com.google.protobuf.ByteString salt_;

        private static volatile com.google.protobuf.Parser<IdentityInfo> PARSER;
        private static final IdentityInfo DEFAULT_INSTANCE = new IdentityInfo();

        static {
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    IdentityInfo.class, DEFAULT_INSTANCE);
        }

        public static IdentityInfo
                getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static com.google.protobuf.Parser<IdentityInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    @java.lang.Override
    public boolean hasIdentityInfo() {
        return ((bitField0_ & 0x00000001) != 0);
    }
    @java.lang.Override
    public IdentityInfo getIdentityInfo() {
        return identityInfo_ == null ? IdentityInfo.getDefaultInstance() : identityInfo_;
    }
    private void setIdentityInfo(IdentityInfo value) {
        value.getClass();
    identityInfo_ = value;
        bitField0_ |= 0x00000001;
        }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
    private void mergeIdentityInfo(IdentityInfo value) {
        value.getClass();
    if (identityInfo_ != null &&
        identityInfo_ != IdentityInfo.getDefaultInstance()) {
        identityInfo_ =
            IdentityInfo.newBuilder(identityInfo_).mergeFrom(value).buildPartial();
    } else {
        identityInfo_ = value;
    }
        bitField0_ |= 0x00000001;
    }
    private void clearIdentityInfo() {  identityInfo_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    @java.lang.Override
    public boolean hasVersionInfo() {
        return ((bitField0_ & 0x00000002) != 0);
    }
    @java.lang.Override
    public VersionInfo getVersionInfo() {
        return versionInfo_ == null ? VersionInfo.getDefaultInstance() : versionInfo_;
    }
    private void setVersionInfo(VersionInfo value) {
        value.getClass();
    versionInfo_ = value;
        bitField0_ |= 0x00000002;
        }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
    private void mergeVersionInfo(VersionInfo value) {
        value.getClass();
    if (versionInfo_ != null &&
        versionInfo_ != VersionInfo.getDefaultInstance()) {
        versionInfo_ =
            VersionInfo.newBuilder(versionInfo_).mergeFrom(value).buildPartial();
    } else {
        versionInfo_ = value;
    }
        bitField0_ |= 0x00000002;
    }
    private void clearVersionInfo() {  versionInfo_ = null;
        bitField0_ = (bitField0_ & ~0x00000002);
    }

    @java.lang.Override
    public boolean hasSecurityInfo() {
        return ((bitField0_ & 0x00000004) != 0);
    }
    @java.lang.Override
    public SecurityInfo getSecurityInfo() {
        return securityInfo_ == null ? SecurityInfo.getDefaultInstance() : securityInfo_;
    }
    private void setSecurityInfo(SecurityInfo value) {
        value.getClass();
    securityInfo_ = value;
        bitField0_ |= 0x00000004;
        }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
    private void mergeSecurityInfo(SecurityInfo value) {
        value.getClass();
    if (securityInfo_ != null &&
        securityInfo_ != SecurityInfo.getDefaultInstance()) {
        securityInfo_ =
            SecurityInfo.newBuilder(securityInfo_).mergeFrom(value).buildPartial();
    } else {
        securityInfo_ = value;
    }
        bitField0_ |= 0x00000004;
    }
    private void clearSecurityInfo() {  securityInfo_ = null;
        bitField0_ = (bitField0_ & ~0x00000004);
    }

    public static SystemInfo parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static SystemInfo parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SystemInfo parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static SystemInfo parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SystemInfo parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static SystemInfo parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SystemInfo parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static SystemInfo parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static SystemInfo parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static SystemInfo parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static SystemInfo parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static SystemInfo parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static SystemInfoBuilder newBuilder() {
        return (SystemInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }
    public static SystemInfoBuilder newBuilder(SystemInfo prototype) {
        return (SystemInfoBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class SystemInfoBuilder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                SystemInfo, SystemInfoBuilder> implements
            SystemInformationOrBuilder {
        // Construct using SystemInfo.newBuilder()
        private SystemInfoBuilder() {
            super(DEFAULT_INSTANCE);
        }


        @java.lang.Override
        public boolean hasIdentityInfo() {
            return instance.hasIdentityInfo();
        }
        @java.lang.Override
        public IdentityInfo getIdentityInfo() {
            return instance.getIdentityInfo();
        }
        public SystemInfoBuilder setIdentityInfo(IdentityInfo value) {
            copyOnWrite();
            instance.setIdentityInfo(value);
            return this;
            }
        public SystemInfoBuilder setIdentityInfo(
                IdentityInfo.IdentityInfoBuilder builderForValue) {
            copyOnWrite();
            instance.setIdentityInfo(builderForValue.build());
            return this;
        }
        public SystemInfoBuilder mergeIdentityInfo(IdentityInfo value) {
            copyOnWrite();
            instance.mergeIdentityInfo(value);
            return this;
            }
        public SystemInfoBuilder clearIdentityInfo() {
            copyOnWrite();
            instance.clearIdentityInfo();
            return this;
        }

        @java.lang.Override
        public boolean hasVersionInfo() {
            return instance.hasVersionInfo();
        }
        @java.lang.Override
        public VersionInfo getVersionInfo() {
            return instance.getVersionInfo();
        }
        public SystemInfoBuilder setVersionInfo(VersionInfo value) {
            copyOnWrite();
            instance.setVersionInfo(value);
            return this;
            }
        public SystemInfoBuilder setVersionInfo(
                VersionInfo.VersionInfoBuilder builderForValue) {
            copyOnWrite();
            instance.setVersionInfo(builderForValue.build());
            return this;
        }
        public SystemInfoBuilder mergeVersionInfo(VersionInfo value) {
            copyOnWrite();
            instance.mergeVersionInfo(value);
            return this;
            }
        public SystemInfoBuilder clearVersionInfo() {
            copyOnWrite();
            instance.clearVersionInfo();
            return this;
        }

        @java.lang.Override
        public boolean hasSecurityInfo() {
            return instance.hasSecurityInfo();
        }
        @java.lang.Override
        public SecurityInfo getSecurityInfo() {
            return instance.getSecurityInfo();
        }
        public SystemInfoBuilder setSecurityInfo(SecurityInfo value) {
            copyOnWrite();
            instance.setSecurityInfo(value);
            return this;
            }
        public SystemInfoBuilder setSecurityInfo(
                SecurityInfo.SecurityInfoBuilder builderForValue) {
            copyOnWrite();
            instance.setSecurityInfo(builderForValue.build());
            return this;
        }
        public SystemInfoBuilder mergeSecurityInfo(SecurityInfo value) {
            copyOnWrite();
            instance.mergeSecurityInfo(value);
            return this;
            }
        public SystemInfoBuilder clearSecurityInfo() {
            copyOnWrite();
            instance.clearSecurityInfo();
            return this;
        }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new SystemInfo();
            }
            case NEW_BUILDER: {
                return new SystemInfoBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = new java.lang.Object[] {
                    "bitField0_",
                    "identityInfo_",
                    "versionInfo_",
                    "securityInfo_",
                };
                java.lang.String info =
                        "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u1009\u0000"
                        + "\u0002\u1009\u0001\u0003\u1009\u0002";
                return com.google.protobuf.GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<SystemInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (SystemInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser =
                                    new DefaultInstanceBasedParser<SystemInfo>(
                                    DEFAULT_INSTANCE);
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


    // Presence bits: 1 = identityInfo_, 2 = versionInfo_, 4 = securityInfo_.
    private int bitField0_;
    private IdentityInfo identityInfo_;
    private VersionInfo versionInfo_;
    private SecurityInfo securityInfo_;

    private static volatile com.google.protobuf.Parser<SystemInfo> PARSER;
    private static final SystemInfo DEFAULT_INSTANCE = new SystemInfo();

    static {
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                SystemInfo.class, DEFAULT_INSTANCE);
    }

    public static SystemInfo
            getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static com.google.protobuf.Parser<SystemInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public interface SecurityInfoOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
        long getCurrentTime();

        com.google.protobuf.MessageLite getDefaultInstanceForType();

        SecurityInfo.AclType getSupportedAcls(int index);

        int getSupportedAclsCount();

        java.util.List<SecurityInfo.AclType> getSupportedAclsList();

        int getSupportedAclsValue(int index);

        java.util.List<java.lang.Integer> getSupportedAclsValueList();

        SecurityInfo.TokenFormat getSupportedTokens(int index);

        int getSupportedTokensCount();

        java.util.List<SecurityInfo.TokenFormat> getSupportedTokensList();

        int getSupportedTokensValue(int index);

        java.util.List<java.lang.Integer> getSupportedTokensValueList();

        SecurityInfo.CaType getTrustedCas(int index);

        int getTrustedCasCount();

        java.util.List<SecurityInfo.CaType> getTrustedCasList();

        int getTrustedCasValue(int index);

        java.util.List<java.lang.Integer> getTrustedCasValueList();

        @java.lang.Override
        boolean isInitialized();
    }

    public interface VersionInfoOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
        VersionInfo.Brand getBrand();

        int getBrandValue();

        com.google.protobuf.MessageLite getDefaultInstanceForType();

        VersionInfo.ServicePack getServicePack();

        int getServicePackValue();

        java.lang.String getSoftwarePu();

        com.google.protobuf.ByteString getSoftwarePuBytes();

        java.lang.String getSoftwareVersion();

        com.google.protobuf.ByteString getSoftwareVersionBytes();

        @java.lang.Override
        boolean isInitialized();
    }

    public interface IdentityInfoOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
        java.lang.String getCvin();

        com.google.protobuf.ByteString getCvinBytes();

        com.google.protobuf.MessageLite getDefaultInstanceForType();

        com.google.protobuf.ByteString getHashedHeadUnitId();

        Uuid getLifecycleId();

        com.google.protobuf.ByteString getSalt();

        boolean hasLifecycleId();

        @java.lang.Override
        boolean isInitialized();
    }

}
