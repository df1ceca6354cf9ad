/*
 * Receives an activity's request code, result code and optional result intent.
 */
package syrivan

import android.content.Intent

interface ActivityResultListener {
    fun onActivityResult(requestCode: Int, resultcode: Int, data: Intent?)
}
