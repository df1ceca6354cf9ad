/*
 * Read accessors for five PairingMessage sub-messages, each exposed as a has/get pair, plus
 * getStateCase reporting a PairingMessage.StateCase.
 */
package com.sysalio.sdip.core.v1;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface StateOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * Redeclared from MessageLiteOrBuilder with the same MessageLite return type.
   */
  MessageLite getDefaultInstanceForType();

  boolean hasUserConsentChange();
  PairingMessage.UserConsentChange getUserConsentChange();

  boolean hasExtensionUpdate();
  PairingMessage.ExtensionUpdate getExtensionUpdate();

  boolean hasPairingSuccessful();
  PairingMessage.PairingSuccessful getPairingSuccessful();

  boolean hasPairingFailed();
  PairingMessage.PairingFailed getPairingFailed();

  boolean hasExtendedSystemInformation();
  PairingMessage.ExtendedSystemInformation getExtendedSystemInformation();

  PairingMessage.StateCase getStateCase();

  @Override
  boolean isInitialized();
}
