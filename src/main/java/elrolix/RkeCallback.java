/*
 * Gives clients the abstract type that registerRkeCallback accepts; it adds nothing to
 * RkeCallbackSupport.RkeCallbackStub.
 */
package elrolix;

public abstract class RkeCallback extends RkeCallbackSupport.RkeCallbackStub {

}
