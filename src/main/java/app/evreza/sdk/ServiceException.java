/*
 * Checked exception carrying an integer error code, zero when none is given.
 */
package app.evreza.sdk;

public class ServiceException extends Exception {
   protected int errorCode;

   public ServiceException() {
   }

   public ServiceException(int errorCode) {
      this.errorCode = errorCode;
   }
}
