/*
 * Error types for service result codes. Each class fixes one code in its ServiceException
 * constructor, so code that catches by type and code that reads the code always agree; only
 * ChannelError takes its code from the caller.
 */
package app.evreza.errors

import app.evreza.sdk.ServiceException

/*
 * The errors of the Xiaomi digital key framework service, one class per result code (see
 * app.dkf.DkfErrorMapper); each carries its code.
 */
class GeneralError : ServiceException(3)
/**
 * Several class names carry no code, so find a class by the number it passes rather than by its
 * name.
 */
class ErrorCode14 : ServiceException(14)
class ErrorCode20 : ServiceException(20)
class XrayService : ServiceException(20001)
class Error20004 : ServiceException(20004)
class Error21001 : ServiceException(21001)
class WirelessCapability : ServiceException(21004)
class Error21006 : ServiceException(21006)
class Error21007 : ServiceException(21007)
class IconManager : ServiceException(21008)
class ColorManager : ServiceException(21009)
class Error21010 : ServiceException(21010)
class RegionManager : ServiceException(21011)
class Error21012 : ServiceException(21012)
class Error21013 : ServiceException(21013)
class DateManager : ServiceException(21018)
class Error21021 : ServiceException(21021)
class Error21022 : ServiceException(21022)
class BitmapManager : ServiceException(21025)
class Error21026 : ServiceException(21026)
/**
 * Codes from 22001 up form a block after the 21xxx block above. Supporting a new code means adding
 * a class that passes that number.
 */
class BrandManager : ServiceException(22001)
class Error22002 : ServiceException(22002)
class ErrorHandler : ServiceException(22003)
class Error22004 : ServiceException(22004)
class Error22005 : ServiceException(22005)
class EvreZaUpdate : ServiceException(22006)
class TripsDataModel : ServiceException(22007)
class GeneralWidgetManager : ServiceException(22008)
class Error22009 : ServiceException(22009)
class Region : ServiceException(22010)
class ImageRenderer : ServiceException(22030)
class Error22031 : ServiceException(22031)
class Error22036 : ServiceException(22036)

/** Codes 21014 and 21017 share this type and keep their own code. */
class ChannelError(errorCode: Int) : ServiceException(errorCode)
