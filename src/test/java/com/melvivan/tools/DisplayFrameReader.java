package com.melvivan.tools;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Test support standing in for the display pipeline behind the projection's virtual display:
 * Robolectric mirrors nothing into an ImageReader (and its native reader spins in
 * acquireLatestImage), so the frame the screen shows is handed in here and comes out of
 * acquireLatestImage as an RGBA image.
 */
@Implements(ImageReader.class)
public class DisplayFrameReader {
    /** The next frame of the mirrored screen; null when none has come. */
    static Bitmap frame;

    @Implementation
    protected Image acquireLatestImage() {
        if (frame == null) {
            return null;
        }
        final Bitmap shown = frame;
        frame = null;
        final ByteBuffer pixels = ByteBuffer.allocateDirect(shown.getByteCount());
        shown.copyPixelsToBuffer(pixels);
        pixels.rewind();
        final Image.Plane plane = new Image.Plane() {
            @Override
            public int getRowStride() {
                return shown.getRowBytes();
            }

            @Override
            public int getPixelStride() {
                return 4;
            }

            @Override
            public ByteBuffer getBuffer() {
                return pixels;
            }
        };
        return new Image() {
            @Override
            public int getFormat() {
                return PixelFormat.RGBA_8888;
            }

            @Override
            public int getWidth() {
                return shown.getWidth();
            }

            @Override
            public int getHeight() {
                return shown.getHeight();
            }

            @Override
            public long getTimestamp() {
                return 0;
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Plane[] getPlanes() {
                return new Plane[]{plane};
            }

            @Override
            public void close() {
            }
        };
    }
}
