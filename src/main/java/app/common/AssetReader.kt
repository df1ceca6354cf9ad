package app.common

import android.content.Context
import java.io.InputStream

object AssetReader {

    /**
     * Reads bytes from an asset in the app module of the specified name.
     * @param fileName The name of the file within the app/assets directory.
     */
    fun readAssetBytes(context: Context, fileName: String): ByteArray {
        // Loads the whole asset into memory.
        return openAsset(context, fileName).use { it.readBytes() }
    }

    /**
     * Gets an input stream for the specified file in the app/assets directory.
     * @param fileName The name of the file within the app/assets directory.
     */
    fun openAsset(context: Context, fileName: String): InputStream {
        // Throws IOException if the asset does not exist. The caller owns the returned stream and
        // must close it.
        return context.assets.open(fileName)
    }
}
