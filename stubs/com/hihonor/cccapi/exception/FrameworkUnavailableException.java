// Stands in for the Honor CCC digital key SDK: the wallet's digital key service cannot be reached.
package com.hihonor.cccapi.exception;

public class FrameworkUnavailableException extends Exception {
    public FrameworkUnavailableException() {
        super("Digital key framework unavailable");
    }
}
