/*
 * Declares an empty interface whose only contract comes from protobuf's MessageLiteOrBuilder.
 */
package com.sysalio.sdip.core.v1;

import com.google.protobuf.MessageLiteOrBuilder;

public interface EvreZaService extends
    MessageLiteOrBuilder {

}
