// Stand-in for the Ximalaya OAuth SDK: an authorization error.
package authexception;

public class XimalayaException extends Exception {
    public XimalayaException(String message) {
        super(message);
    }
}
