// Stands in for the Honor CCC digital key SDK: an operation failed for a reason the SDK does not name.
package com.hihonor.cccapi.exception;

public class UnspecifiedErrorException extends Exception {
    public UnspecifiedErrorException() {
        super("Unspecified error");
    }

    public UnspecifiedErrorException(String message) {
        super(message);
    }
}
