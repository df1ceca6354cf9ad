/*
 * Turns integer error codes into Throwable instances that callers receive through
 * ResultCallback.onError. The codes come from the digital key service or from the task and
 * connection classes themselves. Each call builds a new object and returns it without throwing.
 * Most codes get their own class and a few share one. Any code not listed falls back to a
 * ServiceException that carries the raw number.
 */
package app.dkf;

import android.os.RemoteException;

import app.evreza.sdk.ServiceException;

import app.evreza.errors.BitmapManager;
import app.evreza.errors.BrandManager;
import app.evreza.errors.ChannelError;
import app.evreza.errors.ColorManager;
import app.evreza.errors.DateManager;
import app.evreza.errors.EvreZaUpdate;
import app.evreza.errors.ErrorCode14;
import app.evreza.errors.ErrorCode20;
import app.evreza.errors.ErrorHandler;
import app.evreza.errors.GeneralError;
import app.evreza.errors.GeneralWidgetManager;
import app.evreza.errors.IconManager;
import app.evreza.errors.ImageRenderer;
import app.evreza.errors.Region;
import app.evreza.errors.RegionManager;
import app.evreza.errors.TripsDataModel;
import app.evreza.errors.WirelessCapability;
import app.evreza.errors.XrayService;
import app.evreza.errors.Error20004;
import app.evreza.errors.Error21001;
import app.evreza.errors.Error21006;
import app.evreza.errors.Error21007;
import app.evreza.errors.Error21010;
import app.evreza.errors.Error21012;
import app.evreza.errors.Error21013;
import app.evreza.errors.Error21021;
import app.evreza.errors.Error21022;
import app.evreza.errors.Error21026;
import app.evreza.errors.Error22002;
import app.evreza.errors.Error22004;
import app.evreza.errors.Error22005;
import app.evreza.errors.Error22009;
import app.evreza.errors.Error22031;
import app.evreza.errors.Error22036;

public class DkfErrorMapper {

    /**
     * Lookup is by exact value. Example: a refused bindService yields 9001, which lands with 3 and
     * 20002 on GeneralError; a missing context yields -1, which is not listed and becomes
     * ServiceException(-1).
     */
    public static Throwable toException(int errorCode) {
        switch (errorCode) {
            case 3:
            case 9001:
            case 20002:
                return new GeneralError();
            // 4 is the code the task uses for a caught RemoteException and the connection reports
            // on a disconnect, so it maps to the platform RemoteException.
            case 4:
                return new RemoteException();
            // 11 is what DkfServiceConnection.bind returns when its wait is interrupted, hence
            // InterruptedException.
            case 11:
                return new InterruptedException();
            case 14:
                return new ErrorCode14();
            // 20 and 20003 share one class, so a caller cannot tell them apart by type.
            case 20:
            case 20003:
                return new ErrorCode20();
            case 20001:
                return new XrayService();
            case 20004:
                return new Error20004();
            case 21001:
                return new Error21001();
            case 21004:
                return new WirelessCapability();
            case 21006:
                return new Error21006();
            case 21007:
                return new Error21007();
            case 21008:
                return new IconManager();
            case 21009:
                return new ColorManager();
            case 21010:
                return new Error21010();
            case 21011:
                return new RegionManager();
            case 21012:
                return new Error21012();
            case 21013:
                return new Error21013();
            // Both 21014 and 21017 map to ChannelError, and among the listed cases only
            // ChannelError is given the code, which is how these two stay distinguishable.
            case 21014:
                return new ChannelError(21014);
            case 21017:
                return new ChannelError(21017);
            case 21018:
                return new DateManager();
            case 21021:
                return new Error21021();
            case 21022:
                return new Error21022();
            case 21025:
                return new BitmapManager();
            case 21026:
                return new Error21026();
            case 22001:
                return new BrandManager();
            case 22002:
                return new Error22002();
            case 22003:
                return new ErrorHandler();
            case 22004:
                return new Error22004();
            case 22005:
                return new Error22005();
            case 22006:
                return new EvreZaUpdate();
            case 22007:
                return new TripsDataModel();
            case 22008:
                return new GeneralWidgetManager();
            case 22009:
                return new Error22009();
            case 22010:
                return new Region();
            case 22030:
                return new ImageRenderer();
            case 22031:
                return new Error22031();
            case 22036:
                return new Error22036();
            // Unlisted codes, including 0 and negative ones, keep their value inside
            // ServiceException, so unknown service codes still reach the caller.
            default:
                return new ServiceException(errorCode);
        }
    }
}
