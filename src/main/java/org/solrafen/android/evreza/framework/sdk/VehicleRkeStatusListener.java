package org.solrafen.android.evreza.framework.sdk;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Callback for RKE function status updates from the vehicle.
 */
@Keep
public abstract class VehicleRkeStatusListener {

    /**
     * Invoked when function execution status from the vehicle has changed.
     * @param evreZaId the id of the key that this status applies to.
     * @param functionState the state of the function.
     */
    public abstract void onExecutionStatus(
          String evreZaId, FunctionStatus functionState);

    /**
     * Invoked when new subscription status is received from the vehicle.
     * @param evreZaId the id of the key that this status applies to.
     * @param status the status received from the vehicle.
     */
    public abstract void onSubscriptionStatusChanged(String evreZaId, int status);


    /**
     * Invoked when the vehicle status has changed.
     * @param functionStates the states of the functions.
     */
    public abstract void onVehicleStatusChanged(List<FunctionStatus> functionStates);

    /**
     * Invoked for an enduring RKE confirmation.
     * @param evreZaId the id of the key that this status applies to.
     * @param functionState the state of the function.
     */
    public abstract void onEnduringRkeConfirmation(
          String evreZaId, FunctionStatus functionState);

    /**
     * This reports an error by integer code only, with no key id. Unlike onExecutionStatus or
     * onEnduringRkeConfirmation, it cannot be tied to one key. Every subclass must implement it.
     */
    public abstract void onError(int code);
}
