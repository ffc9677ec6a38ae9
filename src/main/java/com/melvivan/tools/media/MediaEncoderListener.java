package com.melvivan.tools.media;

/**
 * Hears an encoder of the recorder: prepared, and its state (2 = started, 0 = stopped).
 */
public interface MediaEncoderListener {

    void onStateChange(MediaEncoder encoder, int state);

    /** Called once the codec is configured and started; nothing has to be done then. */
    default void onPrepared(MediaEncoder encoder) {
    }
}
