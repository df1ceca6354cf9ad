package app.idscan

/** The OCR scan screen's buttons. */
object ScanDrawables {
    val lightOn = R.drawable.scan_light_on
    val lightOff = R.drawable.scan_light_off
    val takePictures = R.drawable.scan_take_pictures
    val imageSelect = R.drawable.scan_image_select
}
