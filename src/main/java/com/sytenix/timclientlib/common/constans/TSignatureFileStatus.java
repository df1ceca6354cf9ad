/*
 * Signature-file states, kept as numeric strings rather than ints.
 */
package com.sytenix.timclientlib.common.constans;

public class TSignatureFileStatus {
   /* 废除 -1    超时 -2    未签字 0    已签字 1    待作废签字 -3*/
    public static final String ABOLISHED = "-1";
    public static final String TIMED_OUT = "-2";
    public static final String NOT_SIGNED = "0";
    public static final String SIGNED = "1";
    /**
     * "-3" marks a signature waiting to be voided, which is separate from "-1" for an already
     * abolished file.
     */
    public static final String VOID_PENDING_SIGNATURE  = "-3";
}
