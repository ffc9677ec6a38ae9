/*
 * Reads framed packets from an already connected socket and forwards the payload of each session
 * packet to the listener. Only type-4 packets reach the body parser, and their body must carry the
 * session code given at construction. A read or header failure, a head-plus-body length that
 * differs from the packet length, or a foreign session code all leave the loop. In every case the
 * listener's onClose is then called.
 */
package com.tencent.secure.sdk.channel;

import com.tencent.socket.io.SocketPacketReader;
import com.tencent.secure.sdk.proto.PacketBody;
import com.tencent.secure.sdk.proto.PacketHead;

import java.net.Socket;

public final class ReceiveLoop
    implements Runnable
{
    private Socket socket;
    private int sessionCode;
    private DataListener listener;

    public ReceiveLoop(Socket socket, int sessionCode, DataListener listener)
    {
        this.socket      = socket;
        this.sessionCode = sessionCode;
        this.listener    = listener;
    }

    @Override
    public final void run()
    {
        int     packetLength, headLength, totalLength;
        PacketHead  packethead;
        try {
                SocketPacketReader socketpacketreader = new SocketPacketReader(socket);
                // The 4096-byte buffer and the head and body objects are created once and reused
                // for every packet rather than per read.
                byte buffer[] = new byte[4096];
                packethead    = new PacketHead();
                PacketBody packetbody = new PacketBody();

                while (true)
                {
                        // Packets of other types are ignored.
                        do
                        {
                                // A non-positive length from the reader is fatal, so a closed or
                                // broken stream ends the loop here.
                                packetLength = socketpacketreader.readPacket(buffer);
                                if (packetLength <= 0)
                                        throw new Exception("pkgReader.ReadPkg err");

                                headLength = packethead.unpack(buffer, packetLength);
                                if (headLength <= 0)
                                        throw new Exception("head.unpack err");
                        } while (packethead.type != 4);

                        // The body is parsed from the bytes after the header, and the two parts
                        // must cover the packet exactly. For example, a 100-byte packet with a
                        // 12-byte head needs an 88-byte body, otherwise the loop breaks out to the
                        // throw below.
                        int bodyLength = packetbody.unpack(buffer, headLength, packetLength);
                        totalLength = headLength + bodyLength;
                        if (totalLength != packetLength)
                                break;

                        // A packet for another session is fatal rather than skipped.
                        if (packetbody.sessionCode != sessionCode)
                                throw new Exception("body.getSessionCode() != m_sessionCode");

                        listener.onData(packetbody.data, packetbody.length);
                }
                throw new Exception("headLen + bodyLen != pkgLen");

        } catch (Throwable throwable) {
            // Because Throwable is caught, runtime errors, including any thrown from onData, also
            // end here in onClose.
            listener.onClose();
        }
    }
}
