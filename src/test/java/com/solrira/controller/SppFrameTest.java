package com.solrira.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.Collections;

/**
 * The SPP request rule the handshake rests on: input frames the pad sends meanwhile are skipped; the
 * pads' read loops: frames cut by the stream's reads, key actions.
 */
@RunWith(RobolectricTestRunner.class)
public class SppFrameTest {

    @Test
    public void aRequestSkipsOtherFramesUntilItsReply() throws Exception {
        SppProN pad = new SppProN(new ImprovedBluetoothDevice(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")), "MelviVan Pro", 1);
        byte[] battery = {0x67, 0x06, (byte) 0xD2, 0x10, 0x02, (byte) 0x51};
        byte[] version = {0x67, 0x07, (byte) 0xDC, 0x00, 0x01, 0x02, 0x4B};
        ByteArrayOutputStream replies = new ByteArrayOutputStream();
        replies.write(battery);
        replies.write(version);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        byte[] request = {0x67, 0x05, (byte) 0xDC, 0x00, 0x48};

        byte[] got = pad.req(sent, new ByteArrayInputStream(replies.toByteArray()), request, (byte) 0xDC, new byte[2], 4, 2000);

        assertArrayEquals(new byte[]{1, 2}, got);
        assertArrayEquals(request, sent.toByteArray());
    }

    private static final android.bluetooth.BluetoothDevice DEVICE =
            BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");

    /** Runs a pad's read loop over these reads, one chunk each, until the stream ends. */
    private static void read(SppDevice pad, Recorder rec, byte[]... chunks) {
        InputStream[] reads = new InputStream[chunks.length];
        for (int i = 0; i < chunks.length; i++) reads[i] = new ByteArrayInputStream(chunks[i]);
        pad.in = new SequenceInputStream(Collections.enumeration(Arrays.asList(reads)));
        pad.listener = rec;
        pad.connection();
    }

    @Test
    public void aFrameCutByTheReadsIsJoinedWithTheNextRead() throws Exception {
        Recorder rec = new Recorder();
        read(new SppProN(new ImprovedBluetoothDevice(DEVICE), "MelviVan Pro", 1), rec,
                new byte[]{0x67, 0x06, (byte) 0xD2}, new byte[]{0x10, 0x02, (byte) 0x51, 0x67}, new byte[]{0x06, (byte) 0xD2, 0x05, 0x00, 0x44});
        assertEquals("[battery 528, battery 5]", rec.events.subList(0, 2).toString());

        Recorder m2 = new Recorder();
        read(new SppM2(new ImprovedBluetoothDevice(DEVICE), "MelviVan M2", 2), m2,
                new byte[]{0x67, 0x06}, new byte[]{(byte) 0xD2, 0x10, 0x02, (byte) 0x51});
        assertEquals("battery 528", m2.events.get(0));
    }

    @Test
    public void m2KeysArePressedAndReleasedWhateverTheOtherBits() throws Exception {
        Recorder rec = new Recorder();
        read(new SppM2(new ImprovedBluetoothDevice(DEVICE), "MelviVan M2", 2), rec,
                new byte[]{0x67, 0x07, (byte) 0xD4, 0x00, (byte) 0xFE, (byte) 0xFE, 0x3E,
                        0x67, 0x07, (byte) 0xD4, 0x00, (byte) 0xFF, (byte) 0xFF, 0x40,
                        0x67, 0x08, (byte) 0xD5, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE, 0x3F,
                        0x67, 0x08, (byte) 0xD5, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x40});
        assertEquals("[key 1 108, key 1 116, key 0 108, key 0 116, key 1 231, key 0 231]",
                rec.events.subList(0, 6).toString());
    }
}
