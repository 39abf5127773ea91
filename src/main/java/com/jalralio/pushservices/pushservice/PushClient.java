/*
 * Connects to a push server on TCP port 6161, sends notifications as ISO-8859-1 text and polls for
 * incoming ones on a background loop. The constructor starts that loop on a single-thread
 * executor. The loop opens a channel whenever shouldResetConnection is set, and otherwise calls
 * handleRead once a second. handleRead parses what arrived, passes other senders' notifications to
 * PushService for local dispatch and answers token requests through send, which stamps each
 * outgoing notification with this client's token. The loop thread and callers of push and close
 * share the volatile flags and the socketChannel reference.
 */
package com.jalralio.pushservices.pushservice;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class acts as callback
 *
 */
public class PushClient implements PushCallback {
    private final ByteBuffer buf = ByteBuffer.allocate(256);
    private final String token;
    private final ExecutorService service;
    /**
     * Never started as a thread of its own: it is submitted as a Runnable, so its run method
     * executes on the executor's single worker.
     */
    private final Thread listener;
    /**
     * Replaced on each reconnect; send reads it once into a local so a concurrent swap can't
     * change the channel partway through a write.
     */
    public volatile SocketChannel socketChannel;
    public volatile boolean reconnect;
    public String host;
    /**
     * Set while no usable connection exists: at start, after a failed connect, after an
     * end-of-stream read or after a read error.
     */
    public volatile boolean shouldResetConnection;


    private PushClient(String host,String token) {
        listener = new Thread() {
            @Override
            public void run() {
                // An interruption is logged and the loop resumes
                while (true) {
                    try {
                        while (reconnect) {
                            if (shouldResetConnection) {
                                try {
                                    if (socketChannel != null) {
                                        socketChannel.close();
                                    }
                                    InetSocketAddress socketAddress = new InetSocketAddress(PushClient.this.host, 6161);
                                    // open(address) connects in blocking mode; switching to
                                    // non-blocking afterwards lets handleRead return at once when
                                    // no data is waiting.
                                    socketChannel = SocketChannel.open(socketAddress);
                                    socketChannel.configureBlocking(false);
                                    shouldResetConnection = false;
                                } catch (IOException e) {
                                    System.out.println("Servidor no encontrado...");
                                    shouldResetConnection = true;
                                    // Waits ten seconds before the next connect attempt instead of
                                    // retrying at once.
                                    Thread.sleep(10000);
                                }
                            } else {
                                handleRead(socketChannel);
                                Thread.sleep(1000);
                            }
                        }
                        // Reached only after close clears reconnect; returning ends the task so
                        // the executor can finish shutting down.
                        return;
                    } catch (InterruptedException ex) {
                        Logger.getLogger(PushClient.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        };
        // Both flags are set before the task is submitted, so the loop's first pass sees reconnect
        // true and opens a connection.
        this.reconnect = true;
        this.shouldResetConnection = true;
        this.host = host;
        this.token = token;
        this.service = Executors.newSingleThreadExecutor();
        service.submit(listener);

    }

    /**
     * By the time setClient runs, the connection loop is already going; setClient throws if a
     * client or server is already registered.
     */
    public static PushClient init(String host, String token) {
        PushClient client = connect(host, token);
        PushService.setClient(client);
        return client;
    }

    /**
     * Creates and starts a client without registering it, so PushService.push does not route
     * notifications through it.
     */
    public static PushClient connect(String host, String token) {
        return new PushClient(host,token);
    }

    public final String getToken() {
        return token;
    }




    public static String generateCSRFToken() {
        SecureRandom random = new SecureRandom();
        byte[] tokenValues = new byte[18];
        random.nextBytes(tokenValues);
        return new String(Base64.encode(tokenValues).getBytes(), StandardCharsets.UTF_8);
    }

    @Override
    public void push(PushNotification notification) {
        send(notification);
    }

    /**
     * Sets the notification's origin to this client's token, which a receiving handleRead compares
     * in order to skip its own messages. With no channel opened yet it only warns, and write
     * errors are only logged without flagging a reconnect.
     */
    private void send(PushNotification notification) {
        notification.setOrigen(token);

        try {
            ByteBuffer buffer = ByteBuffer.wrap(notification.getNotification().getBytes(StandardCharsets.ISO_8859_1));
            SocketChannel channel = socketChannel;
            if (channel == null) {
                Logger.getLogger(PushClient.class.getName()).log(Level.WARNING, "Not connected");
                return;
            }
            // A non-blocking write can accept only part of the buffer, so writing repeats until no
            // bytes remain.
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }
            ((Buffer) buffer).clear();
        } catch (IOException ex) {
            Logger.getLogger(PushClient.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * shutdown lets the running task finish rather than interrupting it; the loop exits once it
     * sees reconnect false. PushService.closeClient runs only when a channel exists and closes
     * without an IOException.
     */
    public void close() {
        reconnect = false;
        service.shutdown();
        if (socketChannel != null) {
            try {
                socketChannel.close();
                PushService.closeClient();
            } catch ( IOException e ) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Drains every byte currently available, then parses the text as ';'-separated notifications.
     * read returns 0 when nothing is waiting, which yields an empty list. It returns -1 at end of
     * stream, which flags a reconnect and skips parsing.
     */
    public void handleRead(SocketChannel sc) {
        try {
            StringBuilder totalData = new StringBuilder();
            ((Buffer) buf).clear();
            int read;
            while ((read = sc.read(buf)) > 0) {
                ((Buffer) buf).flip();
                byte[] bytes = new byte[buf.limit()];
                buf.get(bytes);
                // ISO-8859-1 maps each byte to exactly one char, matching send's encoding, so a
                // 256-byte chunk boundary can't split a character.
                totalData.append(new String(bytes, StandardCharsets.ISO_8859_1));
                ((Buffer) buf).clear();
            }

            if (read == -1) {
                shouldResetConnection = true;
                System.out.println("No info");
                return;
            }

            List<PushNotification> list = PushNotification.getPushNotifications(totalData.toString());
            if (list.isEmpty()) {
                System.out.println("Empty!");
            } else {
                System.out.println("not empty!");
            }

            boolean flagToken = false;
            for ( PushNotification pushNotification : list ) {
                // Si el mensaje fue enviado por TI debes ignorarlo.
                if (!pushNotification.getOrigen().equals(token)) {

                    if (pushNotification.getKey().equals("REQUEST_TOKEN")) {
                        // Requests are only flagged here, so at most one TOKEN reply goes out per
                        // read however many requests arrived.
                        flagToken = true;
                    } else {
                        PushService.performActionNoSend(pushNotification);
                    }

                }
            }
            // Si has recibido una petición de token se te envia de seguido
            if (flagToken) {
                // This overload passes safe false, so the token is sent as given rather than
                // Base64-encoded.
                send(PushNotification.of("TOKEN", token, Mode.NON_REPLY));
            }
            shouldResetConnection = false;
        } catch (IOException e) {
            Logger.getLogger(PushClient.class.getName()).log(Level.SEVERE, null, e);
            shouldResetConnection = true;
        }
    }

    public boolean isShouldResetConnection() {
        return shouldResetConnection;
    }
}
