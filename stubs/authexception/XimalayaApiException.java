// Stand-in for the Ximalaya OAuth SDK: an error that the Ximalaya app reports with a code.
package authexception;

public class XimalayaApiException extends XimalayaException {
    private final int errorCode;
    private final String errorDesc;

    public XimalayaApiException(int errorCode, String errorDesc) {
        super(errorCode + ": " + errorDesc);
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
