/*
 * Maps result codes to the wire numbers 0 to 2 and back. forNumber is the one lookup: the value
 * map and the verifier both call it, so a number it does not know gives null there, and the result
 * message turns that null into UNRECOGNIZED.
 */
package com.sysalio.sdip.welcome.v1;

import com.google.protobuf.Internal;

/**
 * <pre>
 * Result code.
 * </pre>
 */
public enum ResultCode
    implements Internal.EnumLite {
  /**
   * <code>OK = 0;</code>
   */
  OK(0),
  /**
   * <code>ERROR_PARSING_MESSAGE = 1;</code>
   */
  ERROR_PARSING_MESSAGE(1),
  /**
   * <code>INVALID_CLIENT_ID = 2;</code>
   */
  INVALID_CLIENT_ID(2),
  /**
   * Stands for numbers missing from forNumber's table; it has no wire number, so getNumber rejects
   * it.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>OK = 0;</code>
   */
  public static final int OK_VALUE = 0;
  /**
   * <code>ERROR_PARSING_MESSAGE = 1;</code>
   */
  public static final int ERROR_PARSING_MESSAGE_VALUE = 1;
  /**
   * <code>INVALID_CLIENT_ID = 2;</code>
   */
  public static final int INVALID_CLIENT_ID_VALUE = 2;


  @Override
  public final int getNumber() {
    // Keeps UNRECOGNIZED's stored -1 from being used as a wire number; setting it on the result
    // message throws here.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static ResultCode valueOf(int value) {
    return forNumber(value);
  }

  public static ResultCode forNumber(int value) {
    switch (value) {
      case 0: return OK;
      case 1: return ERROR_PARSING_MESSAGE;
      case 2: return INVALID_CLIENT_ID;
      // Any other number, including -1, gives null rather than UNRECOGNIZED; for example,
      // forNumber(5) is null.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<ResultCode>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final Internal.EnumLiteMap<
      ResultCode> internalValueMap =
        new Internal.EnumLiteMap<ResultCode>() {
          @Override
          public ResultCode findValueByNumber(int number) {
            return ResultCode.forNumber(number);
          }
        };

  public static Internal.EnumVerifier
      internalGetVerifier() {
    return ResultCodeVerifier.INSTANCE;
  }

  private static final class ResultCodeVerifier implements
       Internal.EnumVerifier {
          static final Internal.EnumVerifier INSTANCE = new ResultCodeVerifier();
          @Override
          public boolean isInRange(int number) {
            // A number is in range exactly when forNumber knows it, so 0, 1 and 2 pass and 3
            // fails.
            return ResultCode.forNumber(number) != null;
          }
        };

  private final int value;

  private ResultCode(int value) {
    this.value = value;
  }

}
