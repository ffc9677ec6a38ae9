/*
 * Captures the screen through a MediaProjection and encodes it as H.264 AVC into a codec shared
 * with the MediaEncoder base class. Call setVideoQuality before prepare(), which picks the bit
 * rate, creates and configures the encoder, takes its input surface, starts it and reports to the
 * listener. startRecording then creates a virtual display that mirrors into that surface before
 * handing off to the base class. stopRecording releases the display, and tearDownMpj separately
 * stops the projection.
 */
package com.melvivan.tools.media;

import android.annotation.TargetApi;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.view.Surface;

import com.melvivan.util.LogUtil;

import java.io.IOException;

/**
 * VideoEncoder
 * Encodes the screen captured through a MediaProjection as H.264 AVC video.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideoEncoder extends MediaEncoder {

    private static final String TAG = VideoEncoder.class.getSimpleName();

    private final String MIME_TYPE_VIDEO_AVC = "video/avc";

    /* video segments save in */
    private String mVideoDirPath;
    private Surface mSurface;

    private int mVideoQuality;
    private int mWindowWidth;
    private int mWindowHeight;
    private int mDensityDpi;
    private VirtualDisplay mVirtualDisplay;

    static class VideoFrameSize {
        public static final int SIZE_1280_720 = 1;
        public static final int SIZE_1920_1080 = 2;
        public static final int SIZE_1280_768 = 3;
    }

    /**
     * The levels accepted by setVideoQuality; prepare() maps them to 6, 4 and 2 Mbit/s.
     */
    static class VideoQuality {
        public static final int LEVEL_LOW = 1;
        public static final int LEVEL_MEDIUM = 2;
        public static final int LEVEL_HIGH = 3;
    }

    private MediaProjection mMpj;

    /**
     * The width and height set both the encoded frame size and the virtual display size, so
     * mirrored frames match the codec's frame size.
     */
    public VideoEncoder(MediaMuxerWrapper mediaMuxerWrapper, MediaEncoderListener listener, int windowWidth, int windowHeight, int densityDpi, MediaProjection mpj) {
        super(mediaMuxerWrapper, listener);

        mWindowWidth = windowWidth;
        mWindowHeight = windowHeight;
        mDensityDpi = densityDpi;
        mMpj = mpj;
    }

    public void setVideoQuality(int videoQuality) {
        // Any unknown value, for example 5, falls back to LEVEL_LOW.
        if (videoQuality != VideoQuality.LEVEL_HIGH
                && videoQuality != VideoQuality.LEVEL_MEDIUM
                && videoQuality != VideoQuality.LEVEL_LOW) {
            videoQuality = VideoQuality.LEVEL_LOW;
        }
        mVideoQuality = videoQuality;
    }

    @Override
    protected void startRecording() {
        LogUtil.d(TAG, "startRecording()");
        // mMediaCodec is assigned in prepare(), so prepare() must run first; it also sets the
        // mSurface that the virtual display renders into.
        if (mMediaCodec == null) {
            throw new IllegalStateException("MediaCodec is null");
        }
        // make a virtual display for screen cast
        createVirtualDisplay();
        mIsScreenRecording = true;
        super.startRecording();
    }

    @Override
    protected void stopRecording() {
        // release virtual display instance
        if (mVirtualDisplay != null) {
            // release all related resources
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        super.stopRecording();
    }

    private void createVirtualDisplay() {
        // AUTO_MIRROR makes the display show the default screen's content, drawn straight into the
        // codec's input surface; no callback or handler is passed.
        mVirtualDisplay = mMpj.createVirtualDisplay(
                "record_screen", mWindowWidth, mWindowHeight, mDensityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mSurface, null, null);
    }

    /**
     * prepare and configure the video media codec
     * video: H.264 AVC
     *
     * @throws IOException
     */
    @Override
    public void prepare() throws IOException {
        final int BIT_RATE;
        final int FRAME_RATE = 30;
        final int I_FRAME_INTERVAL = 2; // second
        MediaFormat videoFormat = MediaFormat.createVideoFormat(MIME_TYPE_VIDEO_AVC, mWindowWidth, mWindowHeight);
        // mVideoQuality is 0 if setVideoQuality was never called, which reaches the default branch
        // and gives 2 Mbit/s.
        switch (mVideoQuality) {
            case VideoQuality.LEVEL_HIGH:
                // Math.pow(10, 6) cast to int is 1,000,000, so this is 6,000,000 bits per second.
                BIT_RATE = (int) Math.pow(10, 6) * 6;
                videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                break;
            case VideoQuality.LEVEL_MEDIUM:
                BIT_RATE = (int) Math.pow(10, 6) * 4;
                videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                break;
            case VideoQuality.LEVEL_LOW:
            default:
                BIT_RATE = (int) Math.pow(10, 6) * 2;
                videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                break;
        }
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // At 30 fps, a two-second interval puts a key frame about every 60 frames.
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);

        // create avc codec
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE_VIDEO_AVC);

        LogUtil.d(TAG, "prepare: width:%d; height:%d.", mWindowWidth, mWindowHeight);
        // connect surface and encoder, must be done after mediaCodec.configure,
        // otherwise createInputSurface will failed
        mMediaCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mSurface = mMediaCodec.createInputSurface();
        mMediaCodec.start();

        // The listener hears about the encoder only after the codec has started and its surface
        // exists.
        if (mListener != null) {
            mListener.onPrepared(this);
        }
    }

    /**
     * Stops the projection from the constructor and drops it, so repeat calls do nothing.
     */
    public void tearDownMpj() {
        if (mMpj != null) {
            mMpj.stop();
            mMpj = null;
        }
    }

}
