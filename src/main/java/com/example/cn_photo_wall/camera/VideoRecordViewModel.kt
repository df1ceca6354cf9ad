/*
 * Keeps recording state and camera facing in LiveData so observers see each change. The is-methods
 * each compare the current value with one enum constant, so all of them return false until a value
 * has been set.
 */
package com.example.cn_photo_wall.camera

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import record.CameraFace
import record.RecordState

class VideoRecordViewModel : ViewModel() {

    val state = MutableLiveData<RecordState>()
    private val progress = MutableLiveData<Int>()
    val face = MutableLiveData<CameraFace>()
    private val pendingFace = MutableLiveData<CameraFace>()

    fun setState(state: RecordState) {
        // LiveData.value is set synchronously, so this must be called on the main thread.
        this.state.value = state
    }

    fun isComplete(): Boolean = state.value == RecordState.COMPLETE

    fun isReady(): Boolean = state.value == RecordState.READY

    fun isFront(): Boolean {
        return face.value == CameraFace.FRONT
    }

    fun toggleFace() {
        // Any value other than REAR switches to FRONT, including null before setFace runs, so the
        // first toggle selects FRONT.
        val targetFace = if (face.value == CameraFace.REAR) {
            CameraFace.FRONT
        } else {
            CameraFace.REAR
        }
        face.value = targetFace
    }

    fun setFace(face: CameraFace) {
        this.face.value = face
    }

    fun isRecording(): Boolean {
        return state.value == RecordState.ING
    }

}
