/*
 * Sends queued payloads as type-4 packets stamped with the session code. It runs on the thread
 * that calls run. It sleeps until the queue is non-empty, takes every pending slot under the queue
 * lock, then packs and writes each one outside the lock and flushes once per batch. Any failure
 * stops the loop for good and calls the listener's onClose.
 */
package com.tencent.secure.sdk.channel;

import com.tencent.secure.sdk.proto.PacketBody;
import com.tencent.secure.sdk.proto.PacketEncoder;
import com.tencent.secure.sdk.proto.PacketHead;
import com.tencent.secure.sdk.proto.QueuedPacket;

import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public final class SendLoop
    implements Runnable
{
    private Socket socket;
    private int sessionCode;
    private DataListener listener;
    private byte buffer[];
    private PacketHead head;
    private PacketBody body;
    /**
     * Package-private so that SecureConnection.enqueue can fill it while holding the same monitor.
     */
    SendQueue queue;

    public SendLoop(Socket socket, int sessionCode, DataListener listener)
    {
        this.socket = socket;
        this.sessionCode = sessionCode;
        queue = new SendQueue();
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        PacketBody packetbody;
        int length;
        int packedLength;
        while (true) {
            try {
                List list = new ArrayList();
                do
                {
                    synchronized (queue)
                    {
                        // The wait sits in a loop so that a wakeup with nothing queued goes back
                        // to sleep.
                        while (queue.count == 0)
                            queue.wait();

                        for (int l = 0; l < queue.count; l++)
                            list.add(queue.getItem(l));

                        // Resetting count marks all slots free for reuse by enqueue; the objects
                        // themselves stay in the list.
                        queue.count = 0;
                    }
                    OutputStream outputstream = socket.getOutputStream();
                    for (int i = 0; i < list.size(); i++)
                    {
                        byte data[] = ((QueuedPacket)list.get(i)).data;
                        length = ((QueuedPacket)list.get(i)).length;
                        // The head, body and 4096-byte output buffer are created on first use and
                        // reused for every packet.
                        if (head == null)
                            head = new PacketHead();
                        head.type = 4;
                        head.version = 1;
                        if (body == null)
                            body = new PacketBody();
                        body.sessionCode = sessionCode;
                        packetbody = body;
                        packetbody.data = data;
                        packetbody.length = length;
                        if (buffer == null)
                            buffer = new byte[4096];
                        // A non-positive packed length is treated as fatal and ends sending.
                        packedLength = PacketEncoder.pack(buffer, buffer.length, head, body);
                        if (packedLength <= 0)
                            throw new Exception("TPGBoxProto exception");

                        outputstream.write(buffer, 0, packedLength);
                    }
                    outputstream.flush();
                    list.clear();

                } while (true);

            } catch (Exception exception) {
                listener.onClose();
            }
            break;
        }
    }
}
