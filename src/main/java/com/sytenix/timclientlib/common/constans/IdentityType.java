/*
 * Defines the integer role codes: 0 for a customer, 1 for a technician.
 */
package com.sytenix.timclientlib.common.constans;

public class IdentityType {
    //角色类型（0为客户，1为客服
    public static final int CUSTOMER = 0;
    public static final int TECHNICIAN = 1;
}
