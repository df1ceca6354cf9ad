// Stands in for the Xiaomi wallet's digital key pairing screen, opened with a https://digitalkeypairing.org/v1/... link.
package com.miui.tsmclient;

import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;

import standin.wallet.PairingScreen;
import standin.wallet.Wallet;

public final class WalletPairingScreen {
    private WalletPairingScreen() {
    }

    /**
     * Runs the screen for the intent that started it and gives its activity result. The link
     * carries the password after "#pwd=", the key name and the technology (NFC, or NFC,BLE).
     */
    public static Instrumentation.ActivityResult finish(Intent request) {
        Uri link = request.getData();
        String fragment = link.getFragment();
        String password = fragment != null && fragment.startsWith("pwd=") ? fragment.substring(4) : null;
        String technology = link.getQueryParameter("technology");
        int[] radios = technology != null && technology.contains("BLE") ? new int[] {0, 1, 2} : new int[] {0};
        return PairingScreen.finish(Wallet.of(DkfService.PACKAGE), password, link.getQueryParameter("friendlyName"), radios,
                "extra_digital_key_data", DkfService::toData, "extra_error_message");
    }
}
