// Stands in for the Huawei Wallet digital key SDK: checks that the Huawei Wallet app is installed.
package util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class WalletChecker {
    /** Code when the wallet is missing. */
    public static final String WALLET_NOT_INSTALLED = "F0100000";

    private WalletChecker() {
    }

    /** "0" when com.huawei.wallet is installed, else {@link #WALLET_NOT_INSTALLED}. */
    public static String check(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.wallet", 0);
            return "0";
        } catch (PackageManager.NameNotFoundException e) {
            return WALLET_NOT_INSTALLED;
        }
    }
}
