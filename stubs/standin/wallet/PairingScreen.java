// Stands in for a phone wallet's owner pairing screen: pairs with the car and finishes with the wallet's activity result.
package standin.wallet;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Parcelable;

import java.util.Set;
import java.util.TreeSet;

/**
 * The screen that a wallet opens for a key creation request. The wallets answer a created key with
 * result code 21015 and the key in an extra, a failure with its 210xx code (21001 for a car that
 * this wallet already holds a key for, 21012 for a pairing the car refused) in both the result
 * code and an extra.
 */
public final class PairingScreen {
    public static final int RESULT_KEY_CREATED = 21015;
    public static final int ERROR_ALREADY_PAIRED = 21001;
    public static final int ERROR_PROVISIONING = 21012;

    /** Turns a created key into the parcelable that the wallet returns. */
    public interface KeyResult {
        Parcelable toParcelable(CarKey key);
    }

    private PairingScreen() {
    }

    public static Instrumentation.ActivityResult finish(Wallet wallet, String password, String friendlyName,
            int[] radios, String keyExtra, KeyResult keyResult, String errorExtra) {
        Set<Integer> capabilities = new TreeSet<>();
        if (radios != null) {
            for (int radio : radios) {
                capabilities.add(radio);
            }
        }
        try {
            CarKey key = wallet.pair(password, friendlyName, capabilities);
            return new Instrumentation.ActivityResult(RESULT_KEY_CREATED, new Intent().putExtra(keyExtra, keyResult.toParcelable(key)));
        } catch (Wallet.PairingException e) {
            int code = e.failure == Wallet.Failure.ALREADY_PAIRED ? ERROR_ALREADY_PAIRED : ERROR_PROVISIONING;
            return new Instrumentation.ActivityResult(code, new Intent().putExtra(errorExtra, code));
        }
    }
}
