/*
 * Records a short video with the legacy Camera API and MediaRecorder, lets the user play it back
 * on the same SurfaceView, and returns its file path to the caller as an activity result. A
 * VideoRecordViewModel holds the record state and the camera facing, and onCreate observes both:
 * state changes redraw the controls through updateUiForState, and facing changes reopen the
 * camera. The camera is opened when the preview surface is created. It is released when that
 * surface is destroyed, when a recording completes, and before playback. A main-thread Handler
 * drives the circular progress and the countdown, while MediaRecorder enforces the maximum length.
 */
package com.example.cn_photo_wall.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.example.cn_photo_wall.camera.progress.CircleProgressView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import photowall.R
import app.photowall.showToast

import clicktrack.ClickTrackHelper

import record.CameraFace
import videorecord.CameraUtils
import record.RecordState

/**
 * Handles all six buttons itself through onClick; the caller configures it with the extras named
 * in the companion and reads KEY_VIDEO_PATH from the result.
 */
class VideoRecordActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Intent extra keys: the first two are read in initViews, and the last carries the recorded
     * file path back in the OK result.
     */
    companion object {
        const val KEY_MAX_DURATION = "maxDuration"
        const val KEY_CAMERA_FACING = "cameraDirection"
        const val KEY_VIDEO_PATH = "path"
    }

    private lateinit var mTopLayout: RelativeLayout
    private lateinit var mRecordDesView: TextView
    private lateinit var mTimerView: TextView
    private lateinit var mSurfaceView: SurfaceView
    private lateinit var mLlRecordBtn: RelativeLayout
    private lateinit var mCancelBtn: TextView
    private lateinit var mBtnRecord: Button
    private lateinit var mProgressView: CircleProgressView
    private lateinit var mLlRecordOp: RelativeLayout
    private lateinit var mReTakeRecordBtn: TextView
    private lateinit var mBtnPlay: ImageView
    private lateinit var mBtnSubmit: TextView
    private lateinit var mShadowView: View
    private lateinit var mRotateCameraBtn: View
    /**
     * Created in onCreate before initViews, which already writes the facing into it.
     */
    private lateinit var mVideoRecordViewModel: VideoRecordViewModel

    /**
     * Built anew for each recording in startRecording and set back to null by releaseRecorder.
     */
    private var mMediaRecorder: MediaRecorder? = null
    private var mSurfaceHolder: SurfaceHolder? = null
    /**
     * Null whenever no camera is open; openCamera sets it, releaseCamera clears it, and several
     * methods skip their work while it is null.
     */
    private var mCamera: Camera? = null
    /**
     * Replaced in playVideo and released by releasePlayer on retake and in onDestroy.
     */
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Set from CameraUtils.getVideoPath at each recording attempt; submit returns it, and cancel
     * and retake delete it.
     */
    private var mVideoPath: String? = null

    /**
     * set once playback of the record has been requested
     */
    private var isPlaybackRequested = false
    /**
     * Maximum recording length in seconds, replaced in initViews by the KEY_MAX_DURATION extra; it
     * sets the progress tick interval, the countdown and the recorder limit.
     */
    private var mMaxDuration = 5

    /**
     * record progress handling
     */
    private var mRecordSeconds = 0
    /**
     * Bound to the main looper so the progress runnable can update views.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * min duration ( ms ) of the record
     */
    private val mMinRecordMillis = 3000L
    /**
     * Wall-clock start of the current recording, compared against mMinRecordMillis in
     * stopRecording.
     */
    private var mRecordStartTime: Long = 0
    /**
     * Assigned in openCamera, so a camera must have been opened before startRecording reads it.
     */
    private lateinit var mPreviewSize: Pair<Int, Int>
    /**
     * Each tick moves the progress by one of 100 steps and reposts itself every mMaxDuration * 10
     * ms, so 100 steps span the whole maximum length: with 5 seconds a tick is 50 ms and 100 ticks
     * take 5000 ms. Once the counter passes 100 the runnable stops reposting.
     */
    private val mProgressRunnable: Runnable = object : Runnable {
        override fun run() {
            if (mRecordSeconds <= 100) {
                mProgressView.setProgress(mRecordSeconds)
                if (mVideoRecordViewModel.isFront()) {
                    // Integer countdown of seconds left: with mMaxDuration 5 the divisor is 100 /
                    // 5 = 20, so counter 0 gives 100 / 20 + 1 = 6, counter 20 gives 5, and counter
                    // 100 gives 1.
                    val temp = (100 - mRecordSeconds) / (100 / mMaxDuration) + 1
                    // Pads to two digits, so 6 becomes 06.
                    val second = if (temp >= 10) temp.toString() else "0$temp"
                    mTimerView.text = String.format(resources.getString(R.string.cpw_maxTime), second)
                } else {
                    // The countdown text is shown only for the front camera; with the rear camera
                    // it stays empty.
                    mTimerView.text = ""
                }
                mHandler.postDelayed(this, mMaxDuration * 10L)
                mRecordSeconds++
            }
        }
    }
    private val mSurfaceCallback: SurfaceHolder.Callback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            mSurfaceHolder = holder
            // Opens whichever camera the view model's facing selects, since the facing may have
            // changed while no surface existed.
            openCamera(CameraUtils.getCameraId(mVideoRecordViewModel.isFront()))
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            mSurfaceHolder = holder
            // The preview starts here rather than in surfaceCreated, once the surface has its
            // size.
            startPreview()
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // Stops the progress ticks and releases the camera; surfaceCreated opens it again. The
            // recorder is released in onDestroy or when a recording completes.
            mHandler.removeCallbacks(mProgressRunnable)
            releaseCamera()
        }
    }

    /**
     * restart camera preview
     */
    private fun startPreview() {
        // Does nothing while no camera is open; failures are only logged, so preview problems
        // never end the activity.
        try {
            if (mCamera != null) {
                mCamera!!.startPreview()
                mCamera!!.cancelAutoFocus()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * release camera
     */
    private fun releaseCamera() {
        try {
            if (null != mCamera) {
                // Relocks the camera before stopping it, since startRecording unlocks it for
                // MediaRecorder.
                mCamera!!.lock()
                mCamera!!.stopPreview()
                mCamera!!.release()
            }
            // Cleared even when no camera was open, so later null checks see the released state.
            mCamera = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * update ui
     */
    private fun updateUiForState() {
        // Only the ready, recording and complete states change the views; any other state leaves
        // them as they were.
        if (mVideoRecordViewModel.isReady()) {
            mTopLayout.visibility = View.VISIBLE
            mRecordDesView.visibility = View.VISIBLE
            mShadowView.visibility = View.VISIBLE
            //ready to record
            mRecordDesView.text = String.format(resources.getString(R.string.cpw_videoDes), mMaxDuration)
            mLlRecordOp.visibility = View.INVISIBLE
            mBtnPlay.visibility = View.INVISIBLE
            mLlRecordBtn.visibility = View.VISIBLE
            mProgressView.visibility = View.INVISIBLE
            mBtnRecord.background = resources.getDrawable(R.drawable.cpw_botton_start)
            mCancelBtn.visibility = View.VISIBLE
            mRotateCameraBtn.visibility = View.VISIBLE
            mBtnRecord.isEnabled = true
            mBtnRecord.isClickable = true
        } else if (mVideoRecordViewModel.isRecording()) {
            //recording
            mRecordSeconds = 0 //reset the progress data
            mTopLayout.visibility = View.VISIBLE
            mRecordDesView.visibility = View.GONE
            mTimerView.visibility = View.VISIBLE
            mCancelBtn.visibility = View.INVISIBLE
            mRotateCameraBtn.visibility = View.INVISIBLE
            mShadowView.visibility = View.INVISIBLE
            mLlRecordOp.visibility = View.INVISIBLE
            mBtnPlay.visibility = View.INVISIBLE
            mLlRecordBtn.visibility = View.VISIBLE
            mBtnRecord.background = resources.getDrawable(R.drawable.cpw_button_recording)
            mProgressView.visibility = View.VISIBLE
        } else if (mVideoRecordViewModel.isComplete()) {
            //record complete
            mRecordDesView.visibility = View.VISIBLE
            mTimerView.visibility = View.GONE
            mRecordDesView.text = resources.getString(R.string.cpw_recordComplete)
            // The record button stays disabled until retake sets the state back to ready, which
            // re-enables it.
            mBtnRecord.isEnabled = false
            mBtnRecord.isClickable = false
            mLlRecordBtn.visibility = View.INVISIBLE
            mProgressView.visibility = View.INVISIBLE
            mShadowView.visibility = View.VISIBLE
            mBtnPlay.visibility = View.VISIBLE
            mLlRecordOp.visibility = View.VISIBLE
        }
    }

    /**
     * Sets a portrait display at 90 degrees. CameraUtils picks the preview size from the supported
     * sizes, and the SurfaceView is resized to the display size derived from it.
     */
    private fun openCamera(cameraId: Int) {
        try {
            mCamera = Camera.open(cameraId)
            if (mCamera != null) {
                mCamera!!.setDisplayOrientation(90)
                mCamera!!.setPreviewDisplay(mSurfaceHolder)
                val supportPreviewSizes = mCamera?.parameters?.supportedPreviewSizes
                mPreviewSize = CameraUtils.getPreviewSize(this, supportPreviewSizes)
                val showPreviewSize = CameraUtils.getDisplaySize(this, mPreviewSize)
                val layoutParams = mSurfaceView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.width = showPreviewSize.first
                layoutParams.height = showPreviewSize.second
                mSurfaceView.layoutParams = layoutParams
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
            // If the camera cannot be opened, the activity closes without setting a result.
            finish()
        }
    }

    private fun releasePlayer() {
        try {
            mMediaPlayer?.release()
            mMediaPlayer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Ignores its argument; updateUiForState reads the current state from the view model.
     */
    private fun onRecordStateChanged(recordState: RecordState) {
        updateUiForState()
    }

    private fun onCameraFacingChanged(facing: CameraFace) {
        try {
            // With no open camera (before the surface exists, after a recording completes, or
            // during playback), the change is only stored; surfaceCreated or retake later opens
            // the camera for the current facing.
            if (mCamera == null) {
                return
            }
            // The old camera is released before the camera for the other facing is opened.
            releaseCamera()
            openCamera(CameraUtils.getCameraId(facing == CameraFace.FRONT))
            startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Playback draws on the same surface holder as the preview, which is why the camera is
     * released first.
     */
    private fun playVideo() {
        //release the camera before playing
        releaseCamera()
        isPlaybackRequested = true
        mBtnPlay.visibility = View.INVISIBLE
        releasePlayer()
        // A new player replaces the earlier one each time, after the earlier one is released.
        mMediaPlayer = MediaPlayer.create(this, Uri.parse(mVideoPath))
        mMediaPlayer?.run {
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            setDisplay(mSurfaceHolder)
            // On completion only the play button returns, so the user can play the video again.
            setOnCompletionListener { mp: MediaPlayer -> onPlaybackCompleted(mp) }
        }
        try {
            mMediaPlayer?.prepare()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mMediaPlayer?.start()
    }

    private fun onPlaybackCompleted(player: MediaPlayer) {
        mBtnPlay.visibility = View.VISIBLE
    }

    private fun releaseRecorder() {
        try {
            if (mMediaRecorder != null) {
                // Stop may throw, for instance when too little was recorded; this inner catch lets
                // reset and release still run.
                try {
                    mMediaRecorder!!.stop()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                mMediaRecorder!!.reset()
                mMediaRecorder!!.release()
            }
            mMediaRecorder = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        // Defaults to 5 seconds when the caller passes no extra.
        mMaxDuration = intent.getIntExtra(KEY_MAX_DURATION, 5)
        val direction = intent.getIntExtra(KEY_CAMERA_FACING, 0)
        // A facing extra of 0, or a missing one, selects the rear camera; any other value selects
        // the front one.
        mVideoRecordViewModel.setFace(if (direction == 0) CameraFace.REAR else CameraFace.FRONT)
        mTopLayout = findViewById(R.id.cpw_layout_top)
        mRecordDesView = findViewById(R.id.cpw_tv_record_des)
        mTimerView = findViewById(R.id.cpw_tv_timer)
        mSurfaceView = findViewById(R.id.cpw_suview_preview)
        mLlRecordBtn = findViewById(R.id.cpw_rl_record)
        mCancelBtn = findViewById(R.id.cpw_tv_cancel)
        mBtnRecord = findViewById(R.id.cpw_btn_record)
        mRotateCameraBtn = findViewById(R.id.cpw_iv_rotate_camera)
        mProgressView = findViewById(R.id.cpw_progress_view)
        // 100 steps, matching the counter limit in mProgressRunnable.
        mProgressView.setMaxProgress(100)
        mLlRecordOp = findViewById(R.id.cpw_ll_record_op)
        mReTakeRecordBtn = findViewById(R.id.cpw_tv_reset_record)
        mBtnPlay = findViewById(R.id.cpw_btn_play)
        mBtnSubmit = findViewById(R.id.cpw_tv_submit)
        mShadowView = findViewById(R.id.cpw_shawdow_view)
        mBtnRecord.setOnClickListener(this)
        mBtnPlay.setOnClickListener(this)
        mCancelBtn.setOnClickListener(this)
        mRotateCameraBtn.setOnClickListener(this)
        mBtnSubmit.setOnClickListener(this)
        mReTakeRecordBtn.setOnClickListener(this)
    }

    /**
     * Works only from the ready state. The state is set to recording before the first progress
     * tick is posted, and the ticks start before the recorder is built.
     */
    private fun startRecording() {
        if (!mVideoRecordViewModel.isReady()) {
            return
        }
        // MediaRecorder.setCamera needs the camera unlocked; each failure path below locks it
        // again.
        mCamera?.unlock()
        mRecordStartTime = System.currentTimeMillis()
        mVideoRecordViewModel.setState(RecordState.ING)
        mHandler.postDelayed(mProgressRunnable, mMaxDuration * 10L)
        try {
            mMediaRecorder = MediaRecorder().apply {
                reset()
                setCamera(mCamera)
                setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
                setVideoSource(MediaRecorder.VideoSource.CAMERA)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                // Width comes from the second value of the preview pair and height from the first.
                setVideoSize(mPreviewSize.second, mPreviewSize.first)
                // The frame rate is 30 for one device brand and 45 for all others.
                if ("HUAWEI".equals(Build.BRAND, ignoreCase = true)) {
                    setVideoFrameRate(30)
                } else {
                    setVideoFrameRate(45)
                }
                // 3 * 1024 * 1024 = 3,145,728 bits per second.
                setVideoEncodingBitRate(3 * 1024 * 1024)
                // The orientation hint matches the portrait display: 270 degrees for the front
                // camera and 90 for the rear.
                setOrientationHint(if (mVideoRecordViewModel.isFront()) 270 else 90)
                // Converts seconds to milliseconds: 5 gives 5000, after which onRecorderInfo is
                // told that the limit was reached.
                setMaxDuration(mMaxDuration * 1000)
                setOnInfoListener { mr, what, extra -> onRecorderInfo(mr, what, extra) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If the recorder cannot be configured, the ticks already posted are cancelled and the
            // activity returns to ready with the camera relocked.
            mHandler.removeCallbacks(mProgressRunnable)
            mVideoRecordViewModel.setState(RecordState.READY)
            mCamera?.lock()
            return
        }
        // A new output path is taken for every attempt.
        mVideoPath = CameraUtils.getVideoPath(this)
        try {
            mMediaRecorder?.run {
                setOutputFile(mVideoPath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A prepare or start failure also releases the partly built recorder before undoing
            // the state.
            releaseRecorder()
            mHandler.removeCallbacks(mProgressRunnable)
            mVideoRecordViewModel.setState(RecordState.READY)
            mCamera?.lock()
        }
    }

    private fun onRecorderInfo(mr: MediaRecorder?, what: Int, extra: Int) {
        // This fires after the setMaxDuration limit of mMaxDuration * 1000 ms.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopRecording()
        }
    }

    /**
     * Called from both the record button and the max-duration event; the state check lets only a
     * call made while recording mark the take complete.
     */
    private fun stopRecording() {
        // the record can only be stopped once it is longer than mMinRecordMillis
        if (System.currentTimeMillis() - mRecordStartTime <= mMinRecordMillis) {
            // A tap at 2500 ms is ignored, and both the recording and the progress continue.
            return
        }
        mHandler.removeCallbacks(mProgressRunnable)
        if (mVideoRecordViewModel.isRecording()) {
            mVideoRecordViewModel.setState(RecordState.COMPLETE)
            // The recorder is released before the camera it records from.
            releaseRecorder()
            releaseCamera()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Click tracking starts here, and the finally block ends it even when a handler throws.
        ClickTrackHelper.beginClick(v)
        try {
            if (v.id == R.id.cpw_btn_record) {
                if (mVideoRecordViewModel.isReady()) {
                    //start record
                    if (ContextCompat.checkSelfPermission(this,
                                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            startRecording()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // Request code 10001 is matched in onRequestPermissionsResult, which
                        // starts the recording once audio access is granted.
                        ActivityCompat.requestPermissions(this,
                                arrayOf(Manifest.permission.RECORD_AUDIO), 10001)
                    }
                } else if (mVideoRecordViewModel.isRecording()) {
                    //stop record
                    stopRecording()
                }
            } else if (v.id == R.id.cpw_btn_play) {
                //play the video
                playVideo()
            } else if (v.id == R.id.cpw_tv_cancel) {
                // Deletes any recorded file before reporting a cancel.
                CameraUtils.deleteFile(mVideoPath)
                setResult(Activity.RESULT_CANCELED)
                finish()
            } else if (v.id == R.id.cpw_iv_rotate_camera) {
                //rotate camera
                mVideoRecordViewModel.toggleFace()
            } else if (v.id == R.id.cpw_tv_submit) {
                // Returns the recorded path under KEY_VIDEO_PATH with RESULT_OK.
                val data = Intent()
                data.putExtra(KEY_VIDEO_PATH, mVideoPath)
                setResult(Activity.RESULT_OK, data)
                finish()
            } else if (v.id == R.id.cpw_tv_reset_record) {
                // Retake tears down the recorder, camera and player, deletes the take, reopens the
                // camera for the current facing, and only then goes back to ready.
                try {
                    //release resource
                    releaseRecorder()
                    releaseCamera()
                    releasePlayer()
                    //delete the take record
                    CameraUtils.deleteFile(mVideoPath)
                    openCamera(CameraUtils.getCameraId(mVideoRecordViewModel.isFront()))
                    startPreview()
                    //set state
                    mVideoRecordViewModel.setState(RecordState.READY)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } finally {
            ClickTrackHelper.endClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cpw_camera_record_layout)
        // NewInstanceFactory builds the view model through its no-argument constructor.
        mVideoRecordViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VideoRecordViewModel::class.java)
        // Runs after the view model exists, since initViews writes the facing into it.
        initViews()
        mVideoRecordViewModel.state.observe(this) { recordState: RecordState ->
            onRecordStateChanged(
                    recordState)
        }
        mVideoRecordViewModel.face.observe(this) { facing: CameraFace ->
            onCameraFacingChanged(
                    facing)
        }
        // Setting ready after the observers are attached draws the initial controls.
        mVideoRecordViewModel.setState(RecordState.READY)
        // An initial player that playVideo releases and replaces.
        mMediaPlayer = MediaPlayer()
        val surfaceHolder = mSurfaceView.holder
        // The camera opens only once this callback sees the surface created.
        surfaceHolder.addCallback(mSurfaceCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the recorder first, then the camera it uses, then the player.
        releaseRecorder()
        releaseCamera()
        releasePlayer()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 10001 is the request code used by the record button.
        if (requestCode == 10001) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // startRecording checks the ready state itself, so a grant that arrives outside
                // ready does nothing.
                startRecording()
            } else {
                showToast(this, resources.getString(R.string.cpw_needAudioPermission))
            }
        }
    }
}
