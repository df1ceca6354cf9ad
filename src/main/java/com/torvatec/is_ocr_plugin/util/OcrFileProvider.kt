/*
 * A FileProvider subclass adding no behaviour; everything is inherited from FileProvider.
 */
package com.torvatec.is_ocr_plugin.util

import androidx.core.content.FileProvider

class OcrFileProvider : FileProvider()
