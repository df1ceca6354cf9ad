// Stands in for the Kuwo auth SDK: holds the app id that the app registered with the SDK.
package config;

public final class AccountInfoHolder {
    private static final AccountInfoHolder INSTANCE = new AccountInfoHolder();
    private volatile String appId;

    public static AccountInfoHolder getInstance() { return INSTANCE; }

    public String getAppId() { return appId; }

    public void setAppId(String appId) { this.appId = appId; }
}
