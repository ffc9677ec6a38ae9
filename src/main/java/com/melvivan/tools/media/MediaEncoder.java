package com.melvivan.tools.media;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One track of a recording: a MediaCodec drained on its own thread into the muxer of its
 * MediaMuxerWrapper. Reports state 2 when its thread starts and 0 once the codec is released.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class MediaEncoder implements Runnable {

    private static final long TIMEOUT_US = 10000;
    /** Empty polls allowed after the end of input while waiting for the end-of-stream buffer. */
    private static final int END_POLLS = 10;

    protected MediaCodec mMediaCodec;
    protected MediaEncoderListener mListener;
    protected MediaMuxerWrapper mMuxer;
    /** Input comes through the codec's surface instead of queued buffers. */
    protected boolean mIsScreenRecording;
    protected volatile boolean mIsCapturing;

    private int mTrackIndex = -1;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    public MediaEncoder(MediaMuxerWrapper mediaMuxerWrapper, MediaEncoderListener listener) {
        mMuxer = mediaMuxerWrapper;
        mListener = listener;
        mediaMuxerWrapper.addEncoder(this);
    }

    public abstract void prepare() throws IOException;

    protected void startRecording() {
        mIsCapturing = true;
        new Thread(this, getClass().getSimpleName()).start();
    }

    protected void stopRecording() {
        mIsCapturing = false;
    }

    /** Queues input buffers while capturing; encoders fed through a surface have none. */
    protected void feedInput() {
    }

    /** Queues the end of input for encoders fed with buffers. */
    protected void endInput() {
    }

    @Override
    public void run() {
        if (mListener != null) {
            mListener.onStateChange(this, 2);
        }
        while (mIsCapturing) {
            feedInput();
            drain(false);
        }
        if (mIsScreenRecording) {
            mMediaCodec.signalEndOfInputStream();
        } else {
            endInput();
        }
        drain(true);
        mMediaCodec.stop();
        mMediaCodec.release();
        mMediaCodec = null;
        mMuxer.onEncoderStopped();
        if (mListener != null) {
            mListener.onStateChange(this, 0);
        }
    }

    /**
     * Hands the encoded output to the muxer: everything ready now, or with toEnd everything up
     * to the end-of-stream buffer.
     */
    private void drain(boolean toEnd) {
        int emptyPolls = 0;
        while (true) {
            int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!toEnd || ++emptyPolls > END_POLLS) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mTrackIndex = mMuxer.addTrack(mMediaCodec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer encoded = mMediaCodec.getOutputBuffer(index);
                // codec config data reaches the muxer with the output format
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && mBufferInfo.size > 0) {
                    mMuxer.writeSampleData(mTrackIndex, encoded, mBufferInfo);
                }
                mMediaCodec.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }
}
