package com.solrira.controller;

import static org.junit.Assert.assertArrayEquals;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The SPP request rule the handshake rests on: input frames the pad sends meanwhile are skipped. */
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
}
