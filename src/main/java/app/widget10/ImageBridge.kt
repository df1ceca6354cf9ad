/*
 * Declares image operations over brand and crop types: computing a size, cropping to bytes,
 * encoding image lists in plain and compressed forms, building a crop setting key and resolving an
 * image URI from an AlarmState.
 */
package app.widget10

import app.climate.AlarmState
import app.vehicle.Brand

import com.torvatec.native_extension_flutter_plugin.src.model.CropImageType

interface ImageBridge {
    /**
     * Returns Int?, the same type cropImage takes as its first argument, so a null result is part
     * of the contract.
     */
    fun computeImageSize(tiledWidth: Boolean, thumbnailType: Boolean, fileSizeLimit: Boolean, cropType: Brand, imageSize: Long): Int?

    fun cropImage(imageUri: Int?, cropType: CropImageType, fileSizeLimit: Int): ByteArray?

    fun encodeImages(
        width: Int,
        height: Int,
        cropType: Brand,
        contentType: Boolean,
        thumbnailType: String?,
        longAlbumArtUri: Long,
        int1080QualityLeaves: Int,
        int720QualityLeaves: Long,
        squareThumbnailUri: String,
        bmwBrand: Boolean,
        miniBrand: Boolean
    ): List<ByteArray>

    fun getCropSettingKey(contentType: Boolean?, thumbnailType: Boolean?): String
    fun encodeImagesCompressed(
        width: Int,
        height: Int,
        cropType: Brand,
        contentType: Boolean,
        thumbnailType: String?,
        longAlbumArtUri: Long,
        int1080QualityLeaves: Int,
        int720QualityLeaves: Long,
        squareThumbnailUri: String,
        bmwBrand: Boolean,
        miniBrand: Boolean
    ): List<ByteArray>

    fun getImageUri(dimensions: AlarmState?): String?
}
