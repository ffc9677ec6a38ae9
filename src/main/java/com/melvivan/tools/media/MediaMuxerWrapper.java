package com.melvivan.tools.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import com.melvivan.util.TgLogger;
import com.melvivan.util.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * One recording: the mp4 muxer that the video and audio encoders write into. The muxer starts
 * once every encoder has added its track, and stops when the last encoder has stopped.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaMuxerWrapper {

    public int updateInterval;
    public MediaEncoder videoEncoder;
    public MediaEncoder audioEncoder;
    public long startTime;
    public String outputPath;
    public int encoderCount;

    private static final String TAG = MediaMuxerWrapper.class.getSimpleName();

    private MediaMuxer mMuxer;
    private int mTrackCount;
    private int mStoppedCount;
    private boolean mMuxerStarted;

    public MediaMuxerWrapper(Context context, String dir, String ext) throws IOException {
        File outDir = new File(dir);
        if (!outDir.isDirectory() && !outDir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        outputPath = String.format(Locale.CHINA, "%s%s.%s", dir,
                TimeUtil.formatFileName(TimeUtil.currentTimeMillis(), true), ext);
    }

    /** MediaMuxer and the screen projection came with Lollipop. */
    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    void addEncoder(MediaEncoder encoder) {
        if (encoder instanceof VideoEncoder) {
            videoEncoder = encoder;
        } else {
            audioEncoder = encoder;
        }
        encoderCount++;
    }

    /** The file is created here, so a recorder that never starts leaves none behind. */
    public void startRecording() {
        try {
            mMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            TgLogger.verbose(TAG);
            // No encoder thread will run to release what prepare() took.
            if (videoEncoder != null) {
                videoEncoder.mMediaCodec.release();
            }
            if (audioEncoder != null) {
                audioEncoder.endInput();
                audioEncoder.mMediaCodec.release();
            }
            return;
        }
        if (videoEncoder != null) {
            videoEncoder.startRecording();
        }
        if (audioEncoder != null) {
            audioEncoder.startRecording();
        }
    }

    public void stopRecording() {
        if (videoEncoder != null) {
            videoEncoder.stopRecording();
        }
        if (audioEncoder != null) {
            audioEncoder.stopRecording();
        }
    }

    public synchronized boolean isMuxerStarted() {
        return mMuxerStarted;
    }

    synchronized int addTrack(MediaFormat format) {
        int track = mMuxer.addTrack(format);
        if (++mTrackCount == encoderCount) {
            mMuxer.start();
            mMuxerStarted = true;
        }
        return track;
    }

    /** Samples that come before every track is added are dropped. */
    synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (mMuxerStarted) {
            mMuxer.writeSampleData(track, data, info);
        }
    }

    synchronized void onEncoderStopped() {
        if (++mStoppedCount == encoderCount) {
            if (mMuxerStarted) {
                mMuxer.stop();
                mMuxerStarted = false;
            }
            mMuxer.release();
        }
    }
}
