/*
 * Declares an empty final class in this package with no members.
 */
package com.sysalio.sdip.core.v1;

public final class PlaceholderFour {
}
