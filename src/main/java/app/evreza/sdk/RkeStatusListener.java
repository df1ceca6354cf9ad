package app.evreza.sdk;

/**
 * Each callback carries the evreZaId, so one listener can tell apart events for several keys.
 */
public interface RkeStatusListener {
   void onEnduringConfirmation(String evreZaId, int option, int requestType, byte[] data);

   void onExecutionStatus(String evreZaId, int option, int requestType, int execution);

   void onFunctionStatus(String evreZaId, int option, int requestType, byte[] data);

   void onSubscriptionStatus(String evreZaId, int status);
}
