// Stand-in for the Ximalaya OAuth SDK: the listener of an authorization.
package authlistener;

import android.os.Bundle;
import authexception.XimalayaException;

public interface XimalayaAuthListener {
    void onComplete(Bundle bundle);

    void onException(XimalayaException exception);

    void onCancel();
}
