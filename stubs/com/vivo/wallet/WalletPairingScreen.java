// Stands in for the vivo wallet app's digital key creation screen.
package com.vivo.wallet;

import android.app.Instrumentation;
import android.content.Intent;

import com.vivo.digitalkey.ccc.api.DigitalKeyFramework;

import standin.wallet.PairingScreen;
import standin.wallet.Wallet;

public final class WalletPairingScreen {
    private WalletPairingScreen() {
    }

    /** Runs the screen for the intent that started it and gives its activity result. */
    public static Instrumentation.ActivityResult finish(Intent request) {
        return PairingScreen.finish(Wallet.of(DigitalKeyFramework.WALLET_PACKAGE),
                request.getStringExtra("password"),
                request.getStringExtra("friendlyName"),
                request.getIntArrayExtra("wirelessCapabilities"),
                "EXTRA_DIGITAL_KEY_DATA",
                DigitalKeyFramework::toData,
                "EXTRA_ERROR_MESSAGE");
    }
}
