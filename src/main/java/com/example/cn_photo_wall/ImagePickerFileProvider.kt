/*
 * Subclasses FileProvider with no added behaviour, giving image picking its own provider class.
 */
package com.example.cn_photo_wall

import androidx.core.content.FileProvider

class ImagePickerFileProvider : FileProvider()
