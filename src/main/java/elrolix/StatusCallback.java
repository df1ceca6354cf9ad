/*
 * Maps the binder status events to renamed abstract hooks that clients implement, and each final
 * override passes its argument on unchanged.
 */
package elrolix;

public abstract class StatusCallback extends GeneralWidgetManager.StatusCallbackStub {
    @Override
    public final void onAuthPolicyChanged(String str) {
        onUserAuthenticationPolicyChanged(str);
    }

    public abstract void onProprietaryDataChanged();

    @Override
    public final void onProprietaryDataEvent() {
        onProprietaryDataChanged();
    }

    @Override
    public final void onRawVehicleNotification(byte[] bytes) {
        onVehicleNotificationReceived(bytes);
    }

    @Override
    public final void onStatusReceived(String str) {
        onStatusChanged(str);
    }

    public abstract void onStatusChanged(String str);

    public abstract void onUserAuthenticationPolicyChanged(String str);

    public abstract void onVehicleNotificationReceived(byte[] bytes);

    /**
     * These six event-code overrides are final and empty, so subclasses cannot receive these
     * events and the codes are dropped.
     */
    @Override
    public final void onEventCodeA(int i) {
    }

    @Override
    public final void onEventCodeB(int i) {
    }

    @Override
    public final void onEventCodeC(int i) {
    }

    @Override
    public final void onEventCodeD(int i) {
    }

    @Override
    public final void onEventCodeE(int i) {
    }

    @Override
    public final void onEventCodeF(int i) {
    }
}
