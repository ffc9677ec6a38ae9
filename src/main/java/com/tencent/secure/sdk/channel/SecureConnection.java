/*
 * Opens an SSL socket to a local service on a caller-supplied port and performs a handshake that
 * yields a non-zero session code. It then starts a ReceiveLoop on a new thread and runs a SendLoop
 * on the calling thread. Callers set port and the keystore fields, run it on a worker thread, and
 * may block in awaitConnected until the handshake succeeds or fails. Payloads go out through
 * enqueue and arrive through the StatusListener. Failures are reported as a Handler message and
 * end in close, which notifies the listener.
 */
package com.tencent.secure.sdk.channel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.secure.sdk.cert.CertData;
import com.tencent.client.ClientContext;
import com.tencent.socket.io.SocketPacketReader;
import com.tencent.secure.sdk.proto.ClientInfo;
import com.tencent.secure.sdk.proto.PacketEncoder;
import com.tencent.secure.sdk.proto.PacketHead;
import com.tencent.secure.sdk.proto.QueuedPacket;
import com.tencent.secure.sdk.proto.SessionResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class SecureConnection extends Handler
    implements DataListener, Runnable
{
  private Socket socket;
  private Context context;
  private StatusListener listener;
  private ReceiveLoop reader;
  private SendLoop writer;
  /**
   * Monitor for connected and finished; awaitConnected waits on it and run notifies it.
   */
  private Object lock;
  private boolean connected;
  private boolean finished;
  /**
   * These public fields must be set before run, since they are read only there when building the
   * SSL context and socket.
   */
  public int    port;
  public byte[] keystoreData;
  public char[] keystorePassword;

  public SecureConnection(Context context, StatusListener statuslistener)
  {
    this.context   = context;
    this.listener  = statuslistener;
    this.lock      = new Object();
    return;
  }

  /**
   * Each output byte is the stored byte XORed with a running key, and the key is then XORed with
   * that output byte, so every byte depends on all earlier ones. The result is parsed as an X.509
   * certificate and stored under the app's package name.
   */
  private static void installCertificate(Context context, KeyStore keystore)
      throws KeyStoreException, CertificateException
  {
    byte certData[]       = CertData.certData;
    byte decryptedData[]  = new byte[CertData.certData.length];
    byte key              = 4;

    for (int i = 0; i < certData.length; i++)
    {
          decryptedData[i] = (byte) (certData[i] ^ key);
          key = (byte) (key ^ decryptedData[i]);
    }

    CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
    X509Certificate    x509certificate    = (X509Certificate) certificatefactory.generateCertificate(new ByteArrayInputStream(decryptedData));

    keystore.setCertificateEntry(context.getPackageName(), x509certificate);
  }

  private static void logError(String s)
  {
    // The message is discarded.
    if (s != null && s.length() <= 0);
  }

  /**
   * Synchronized and guarded by the null socket check, so a later call after a successful close
   * does nothing. If socket.close throws, the socket stays set, but both loops are still dropped
   * and the listener is still told.
   */
  private synchronized void close()
  {
    if (socket == null)
      return;

    try {
          socket.close();
          socket = null;
    } catch (IOException ioexception) {
    }

    writer = null;
    reader = null;
    listener.onClose();
  }

  /**
   * Returns 0 once the handshake has produced a session, or -1 if run finished first or the wait
   * was interrupted.
   */
  public final int awaitConnected()
  {
    synchronized (lock) {
      try {
            while (!connected && !finished)
              lock.wait();
      } catch (Exception exception) {
            return -1;
      }
      return connected ? 0 : -1;
    }
  }

  @Override
  public final void handleMessage(Message message)
  {
    // Only id 98, the error report posted by run, is expected; any other id is logged as unknown.
    int i = message.getData().getInt("id");

    switch (i)
    {
          case 98:
            logError(message.getData().getString("msg"));
            break;

          default:
            logError((new StringBuilder("Unknown id:")).append(i).toString());
            break;
    }
  }

  @Override
  public final void onClose()
  {
    close();
  }

  @Override
  public final void onData(byte data[], int length)
  {
    listener.onData(data, length);
  }

  @Override
  public final void run()
  {
    int sessionCode = 0;
    try {
          KeyManagerFactory  keymanagerfactory  = KeyManagerFactory.getInstance("X509");
          TrustManagerFactory trustmanagerfactory = TrustManagerFactory.getInstance("X509");
          KeyStore            keystore            = KeyStore.getInstance("BKS");
          KeyStore            keystore1           = KeyStore.getInstance("BKS");

          // The first store supplies the client key material from keystoreData. The second starts
          // empty and trusts only the embedded certificate.
          keystore.load(new ByteArrayInputStream(keystoreData), keystorePassword);
          keystore1.load(null, keystorePassword);
          SecureConnection.installCertificate(context, keystore1);

          keymanagerfactory.init(keystore, keystorePassword);
          trustmanagerfactory.init(keystore1);

          SSLContext sslcontext = SSLContext.getInstance("SSLv3");
          sslcontext.init(keymanagerfactory.getKeyManagers(),
          trustmanagerfactory.getTrustManagers(), null);

          SSLSocketFactory sslsocketfactory = sslcontext.getSocketFactory();

          // The socket always targets the loopback address.
          socket = sslsocketfactory.createSocket("127.0.0.1", port);
          if (socket == null)
              throw new Exception("createSSLClientSocket failed");

          // Announce this client to the local service.
          PacketHead requestHead = new PacketHead();
          // Type 2 is the client-info request; the handshake reply must be type 3.
          requestHead.type    = 2;
          requestHead.version = 1;
          ClientContext clientContext = new ClientContext(context);
          ClientInfo clientInfo = new ClientInfo();
          clientInfo.packageName = clientContext.context.getPackageName();
          clientInfo.author      = "TODO:author";
          clientInfo.md5         = "TODO:md5";
          byte request[] = new byte[4096];
          int requestLength = PacketEncoder.pack(request, 4096, requestHead, clientInfo);
          if (requestLength <= 0)
              throw new Exception("TPGBoxProto exception");

          OutputStream outputstream = socket.getOutputStream();
          outputstream.write(request, 0, requestLength);
          outputstream.flush();

          // The reply carries the session code used by all later packets.
          byte response[] = new byte[4096];
          int responseLength = new SocketPacketReader(socket).readPacket(response);
          if (responseLength > 0)
          {
              PacketHead responseHead = new PacketHead();
              // The header is unpacked a second time below to get its length. parsedLength ends up
              // equal to responseLength only when head and body together consume the whole reply.
              if (responseHead.unpack(response, responseLength) > 0 && responseHead.type == 3)
              {
                  SessionResponse sessionResponse = new SessionResponse();
                  int parsedLength = responseHead.unpack(response, responseLength);
                  if (parsedLength > 0)
                  {
                      int bodyLength = sessionResponse.unpack(response, parsedLength, responseLength);
                      if (bodyLength <= 0)
                          parsedLength = bodyLength;
                      else
                          parsedLength += bodyLength;
                  }
                  if (parsedLength == responseLength)
                      sessionCode = sessionResponse.sessionCode;
              }
          }

          // A session code of 0 means the handshake failed. Nothing is started, and control falls
          // through to the finishing block and close.
          if (sessionCode != 0)
          {
              // The reader gets its own thread, while the writer runs on this thread. connected is
              // set before the notify so that awaitConnected sees it when it wakes.
              reader = new ReceiveLoop(socket, sessionCode, this);
              (new Thread(reader)).start();
              writer = new SendLoop(socket, sessionCode, this);
              connected = true;

              synchronized (lock)
              {
                    lock.notify();
              }

              // This blocks until sending fails, after which the code below marks the connection
              // finished.
              writer.run();
          }
    } catch (Exception exception) {
          // This sets finished and wakes a waiter early, then posts the exception text as message
          // 98 to handleMessage.
          finished = true;
          synchronized (lock)
          {
                lock.notify();
          }

          String s = exception.toString();

          Message message = obtainMessage();
          Bundle bundle = new Bundle();
          bundle.putInt("id", 98);
          bundle.putString("msg", s);
          message.setData(bundle);
          sendMessage(message);
    }

    // This always runs, on success and on failure, so waiters never stay blocked.
    synchronized (lock)
    {
          finished = true;
          lock.notifyAll();
    }

    close();
  }

  /**
   * Returns -1 if no writer exists yet or it was dropped by close. Otherwise it copies the data
   * into a queue slot and wakes the send loop.
   */
  public final int enqueue(byte data[], int length)
  {
    if (writer == null)
          return -1;

    SendLoop sendLoop = writer;
    synchronized (sendLoop.queue)
    {
          QueuedPacket queuedpacket;

          SendQueue sendqueue = sendLoop.queue;
          // Slots beyond count remain from earlier batches and are reused, so the list grows only
          // when every slot holds pending data.
          if (sendqueue.count == sendqueue.items.size())
          {
              queuedpacket    = new QueuedPacket();
              sendLoop.queue.items.add(queuedpacket);
          } else {
              queuedpacket    = sendLoop.queue.getItem(sendLoop.queue.count);
          }

          if (queuedpacket.data == null || queuedpacket.data.length < length)
          {
              // Buffer size doubles from 256 until the data fits.
              int capacity;
              // The capacity is the smallest power of two from 256 that is at least length. For
              // example, a length of 600 gives 256, then 512, then 1024.
              for (capacity = 256; capacity < length; capacity *= 2)
              {
              }

              queuedpacket.data = new byte[capacity];
          }

          queuedpacket.length = length;
          for (int i1 = 0; i1 < length; i1++)
              queuedpacket.data[i1] = data[i1];

          sendLoop.queue.count++;
          sendLoop.queue.notifyAll();
    }

    return 0;
  }

}
