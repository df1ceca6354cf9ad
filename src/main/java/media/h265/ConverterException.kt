/*
 * Wraps a native H265 library error code in an exception message.
 */
package media.h265

import com.torvatec.sde_mybmw_extensions.h265.NativeErrorCode

class ConverterException(error: NativeErrorCode) : Exception("A $error occured in the native H265 library")
