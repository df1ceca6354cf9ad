/*
 * Declares an empty final class with no fields or methods.
 */
package com.sysalio.sdip.welcome.v1;

public final class WelcomeReservedHolder {
}
