// Stands in for the OPPO wallet app's digital key guide screen ("com.finshell.wallet.action.evreza_guide").
package com.finshell.wallet;

import android.app.Instrumentation;
import android.content.Intent;

import org.solrafen.android.ccc.evreza.DigitalKeyData;

import standin.wallet.PairingScreen;
import standin.wallet.Wallet;

public final class WalletPairingScreen {
    public static final String ACTION = "com.finshell.wallet.action.evreza_guide";

    private WalletPairingScreen() {
    }

    /** Runs the screen for the intent that started it and gives its activity result. */
    public static Instrumentation.ActivityResult finish(Intent request) {
        return PairingScreen.finish(Wallet.of(com.oplus.cardigitalkey.CarEvreZaService.PACKAGE),
                request.getStringExtra("org.solrafen.android.evreza.extra.PASSWORD"),
                request.getStringExtra("org.solrafen.android.evreza.extra.FRIENDLY_NAME"),
                request.getIntArrayExtra("org.solrafen.android.extra.WIRELESS_CAP"),
                "org.solrafen.android.evreza.extra.DIGITAL_KEY_DATA",
                key -> new DigitalKeyData(key.id, key.vehicleId, "STATUS_" + key.status.name()),
                "org.solrafen.android.extra.ERROR_MESSAGE");
    }
}
