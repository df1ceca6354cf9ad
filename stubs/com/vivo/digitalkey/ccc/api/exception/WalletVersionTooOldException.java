// Stands in for the vivo digital key SDK: the installed wallet is too old for the call.
package com.vivo.digitalkey.ccc.api.exception;

public class WalletVersionTooOldException extends Exception {
    public WalletVersionTooOldException() {
        super("Wallet version too old");
    }
}
