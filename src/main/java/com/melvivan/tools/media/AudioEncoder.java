package com.melvivan.tools.media;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The microphone track of a recording: PCM from AudioRecord encoded as AAC.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AudioEncoder extends MediaEncoder {

    private static final String MIME_TYPE_AUDIO_AAC = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    private static final long TIMEOUT_US = 10000;

    private AudioRecord mAudioRecord;
    private byte[] mPcm;

    public AudioEncoder(MediaMuxerWrapper mediaMuxerWrapper, MediaEncoderListener listener) {
        super(mediaMuxerWrapper, listener);
    }

    @Override
    public void prepare() throws IOException {
        MediaFormat audioFormat = MediaFormat.createAudioFormat(MIME_TYPE_AUDIO_AAC, SAMPLE_RATE, 1);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE_AUDIO_AAC);
        mMediaCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();

        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mPcm = new byte[2048];
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4 * mPcm.length));
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            mAudioRecord.release();
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
            throw new IOException("microphone not available");
        }

        if (mListener != null) {
            mListener.onPrepared(this);
        }
    }

    @Override
    protected void startRecording() {
        mAudioRecord.startRecording();
        super.startRecording();
    }

    @Override
    protected void feedInput() {
        int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            ByteBuffer input = mMediaCodec.getInputBuffer(index);
            int read = mAudioRecord.read(mPcm, 0, Math.min(mPcm.length, input.remaining()));
            if (read > 0) {
                input.put(mPcm, 0, read);
            }
            mMediaCodec.queueInputBuffer(index, 0, Math.max(read, 0), System.nanoTime() / 1000, 0);
        }
    }

    @Override
    protected void endInput() {
        mAudioRecord.stop();
        mAudioRecord.release();
        int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            mMediaCodec.queueInputBuffer(index, 0, 0, System.nanoTime() / 1000,
                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }
}
