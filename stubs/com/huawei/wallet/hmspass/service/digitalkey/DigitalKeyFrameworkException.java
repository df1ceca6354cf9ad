// Stands in for the Huawei Wallet digital key SDK: an error of the wallet's digital key service, with its code.
package com.huawei.wallet.hmspass.service.digitalkey;

public class DigitalKeyFrameworkException extends Exception {
    private String errorCode;
    private String errorDescription;
    private String errorName;

    /** Sets the error code. */
    public void a(String code) {
        errorCode = code;
    }

    /** Sets the description. */
    public void b(String description) {
        errorDescription = description;
    }

    /** Sets the error's name. */
    public void c(String name) {
        errorName = name;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String getMessage() {
        return errorName + " " + errorCode + ": " + errorDescription;
    }
}
