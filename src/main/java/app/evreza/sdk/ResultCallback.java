/*
 * Receives one asynchronous operation's outcome: a typed result or a failure.
 */
package app.evreza.sdk;

public interface ResultCallback<R> {
   void onResult(R result);

   void onError(Throwable th);
}
