/*
 * Decodes a Base64 image and writes it into the app's private storage. On success it returns the
 * absolute file path; on any failure while writing it returns null.
 */
package idcard

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageSaver {
    // 将Base64编码的图片以PNG格式保存到应用私有目录imageDir，返回文件绝对路径
    fun saveBase64Image(context: Context, base64Str: String?): String? {
        // Both decode calls turn the same string into the same bytes, so the length always matches
        // the array.
        val bitmap = BitmapFactory.decodeByteArray(
            Base64.decode(base64Str, Base64.NO_WRAP),
            0,
            Base64.decode(base64Str, Base64.NO_WRAP).size
        )
        val wrapper = ContextWrapper(context)
        // getDir creates the directory if needed, and MODE_PRIVATE keeps it inside the app's own
        // data.
        val directory = wrapper.getDir("imageDir", Context.MODE_PRIVATE)
        // The millisecond timestamp is the only thing that makes each file name differ.
        val file = File(directory, "IMG_" + System.currentTimeMillis() + ".jpg")
        var outputStream: FileOutputStream? = null
        // Write errors are logged, the partial file is removed and null is returned.
        try {
            outputStream = FileOutputStream(file)
            // compress reports failure by returning false, so it is turned into an exception to
            // reach the same cleanup as real errors.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                throw IOException("Image could not be written")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            outputStream?.close()
            // Clearing the reference stops the finally block from closing the stream a second
            // time.
            outputStream = null
            file.delete()
            return null
        } finally {
            // This close runs on the success path, and close errors here are only logged.
            try {
                if (outputStream != null) {
                    outputStream.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return file.absolutePath
    }
}
