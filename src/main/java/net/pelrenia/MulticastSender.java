/*
 * Repeatedly sends an AES-encrypted payload of up to 128 bytes by encoding each pair of ciphertext
 * bytes in the destination address of a multicast datagram, and listens for a UDP reply. start2
 * encrypts the payload, opens the command socket and starts two loops. StepTask on the Handler
 * counts tickCount up every 200 ms. A ReceiveLoop thread sends one multicast round after another,
 * sends a fixed probe string whenever tickCount reaches 5, and polls for a reply. A received
 * datagram is kept for takeResult, and stop ends both loops and closes the sockets.
 */
package net.pelrenia;

import android.os.Handler;

public class MulticastSender {
    private boolean running = true;
    private UdpSocket multicastSocket = null;
    private UdpSocket commandSocket = null;
    /**
     * Holds the payload copied by start2; its size matches the largest padded length, 128.
     */
    private byte[] inputBuf = new byte[128];
    /**
     * Holds the ciphertext whose bytes sendRound turns into group addresses.
     */
    private byte[] encBuf = new byte[128];
    /**
     * Payload length rounded up to a multiple of 16; each round uses paddedLen / 2 group
     * addresses.
     */
    private int paddedLen = 0;
    /**
     * Package-private so StepTask can advance it on the Handler's thread; ReceiveLoop resets it to
     * 0.
     */
    int tickCount = 0;
    /**
     * Pause in milliseconds after each datagram send.
     */
    private int sleepMs = 10;
    /**
     * hasResult and resultBytes hand a received datagram from fetchResult to takeResult.
     */
    private boolean hasResult = false;
    private byte[] resultBytes = null;
    /**
     * Created with the no-argument constructor, so the object must be built on a thread that has a
     * Looper; StepTask then runs on that thread.
     */
    Handler handler = new Handler();
    Runnable tickTask = new StepTask(this);

    public class ReceiveLoop implements Runnable {
        @Override
        public void run() {
            // Each pass sends one full round and then polls the command socket once, so a waiting
            // reply is read at most one round after it arrives.
            while (MulticastSender.this.running) {
                try {
                    MulticastSender.this.sendRound();
                    // tickCount reaches 5 after five StepTask runs 200 ms apart, and it is checked
                    // only once per round, so probes go out at most once per pass; resetting it
                    // starts the next wait.
                    if (MulticastSender.this.tickCount == 5) {
                        byte[] data = "@LT_EASY_DEVICE@".getBytes();
                        // The target defaults to the limited broadcast address and can be replaced
                        // through the app.broadcast.address system property.
                        MulticastSender.this.commandSocket.sendTo(data, System.getProperty("app.broadcast.address", "255.255.255.255"), 55555);
                        MulticastSender.this.tickCount = 0;
                    }
                    MulticastSender.this.fetchResult();
                } catch (Exception e) {
                    // multicastSocket is null whenever no round is in progress, and also after
                    // stop, so an exception from the probe or the poll ends the thread here; an
                    // exception in the middle of a round is ignored and the loop carries on.
                    if (MulticastSender.this.multicastSocket == null) {
                        return;
                    }
                }
            }
            MulticastSender.this.running = true;
        }
    }

    // 用两个字节拼出组播地址 228.idx.bh.bl（按无符号处理）
    private String buildGroupAddress(byte bh, byte bl, int idx) {
        String a = "228." + idx + ".";
        int nh = bh;
        if (nh < 0) {
            nh += 256;
        }
        String a0 = a + nh + ".";
        int nl = bl;
        if (nl < 0) {
            nl += 256;
        }
        return a0 + nl;
    }

    /**
     * Sends one round: two pairs of 20- and 2-byte datagrams to the base group, one 150-byte
     * datagram per address built from encBuf, then one 30-byte datagram to the last group. The
     * payload array is newly allocated, so every datagram carries zero bytes and only its length
     * and destination vary. Returns true when it completes.
     */
    private boolean sendRound() {
        byte[] deviceToServer = new byte[1024];
        this.multicastSocket = new UdpSocket(25001);
        // When the app.multicast.address property is set, it replaces both this base group and
        // every encoded group below, because it is also used at each reconnect.
        this.multicastSocket.connect(System.getProperty("app.multicast.address", "228.4.5.6"), 12345);
        this.multicastSocket.setTimeout(2);
        // Without a payload from start2, paddedLen is 0; setting it to 16 still sends one block of
        // encBuf as eight groups.
        if (this.paddedLen == 0) {
            int i = 0;
            while (i < 16) {
                deviceToServer[i] = 0;
                i++;
            }
            this.paddedLen = 16;
        }
        for (int k = 0; k < 2; k++) {
            this.multicastSocket.send(deviceToServer, 20);
            sleep(this.sleepMs);
            this.multicastSocket.send(deviceToServer, 2);
            sleep(this.sleepMs);
        }
        // 每两个加密字节编码进一个组播地址发送
        int g = 1;
        // Example: paddedLen 32 gives 16 groups; g = 3 uses encBuf[4] and encBuf[5] and addresses
        // 228.3.x.y.
        while (g <= this.paddedLen / 2) {
            int pair = g;
            String group = buildGroupAddress(this.encBuf[(pair - 1) * 2], this.encBuf[((pair - 1) * 2) + 1], g);
            // The old socket is closed before the new one binds port 25001 again, because binding
            // while the old one is still open would fail.
            this.multicastSocket.close();
            this.multicastSocket = null;
            this.multicastSocket = new UdpSocket(25001);
            this.multicastSocket.connect(System.getProperty("app.multicast.address", group), 12345);
            this.multicastSocket.setTimeout(2);
            this.multicastSocket.send(deviceToServer, 150);
            sleep(this.sleepMs);
            g++;
        }
        int round = 0;
        // The body runs once, for round 0.
        while (true) {
            int current = round;
            if (current >= 1) {
                break;
            }
            this.multicastSocket.send(deviceToServer, 30);
            sleep(this.sleepMs);
            round = current + 1;
        }
        this.multicastSocket.close();
        this.multicastSocket = null;
        return true;
    }

    private void sleep(int ms) {
        try {
            Thread.sleep((long) ms);
        } catch (Exception e) {
        }
    }

    /**
     * len must not exceed 128 or request39.length. It is rounded up to the next multiple of 16, so
     * 17 becomes 32 and 100 becomes 112. len 0 skips encryption and leaves paddedLen as it was.
     */
    public void start2(byte[] request39, int len) {
        this.inputBuf = null;
        this.inputBuf = new byte[128];
        this.encBuf = null;
        this.encBuf = new byte[128];
        System.arraycopy(request39, 0, this.inputBuf, 0, len);
        if (len != 0) {
            if (len > 112) {
                this.paddedLen = 128;
            } else if (len > 96) {
                this.paddedLen = 112;
            } else if (len > 80) {
                this.paddedLen = 96;
            } else if (len > 64) {
                this.paddedLen = 80;
            } else if (len > 48) {
                this.paddedLen = 64;
            } else if (len > 32) {
                this.paddedLen = 48;
            } else if (len > 16) {
                this.paddedLen = 32;
            } else {
                this.paddedLen = 16;
            }
            try {
                // Encrypting paddedLen bytes stays within both 128-byte buffers, and the bytes
                // after len are zero because inputBuf was just allocated.
                AesEncryptor.encrypt(this.paddedLen, this.inputBuf, this.encBuf);
                for (int i = 0; i < this.encBuf.length; i++) {
                    System.out.printf("x%", Byte.valueOf(this.encBuf[i]));
                }
            } catch (Exception e) {
            }
        }
        // The command socket stays unconnected, so it can send the probe with sendTo and receive
        // replies from any sender; its 2 ms timeout keeps fetchResult from stalling the round
        // loop.
        this.commandSocket = new UdpSocket(25000);
        this.commandSocket.setTimeout(2);
        this.running = true;
        this.tickCount = 0;
        this.hasResult = false;
        // tickTask runs as soon as the Handler gets to it and then reposts itself; stop removes
        // it.
        this.handler.post(this.tickTask);
        new Thread(new ReceiveLoop()).start();
    }

    private void fetchResult() {
        byte[] received = null;
        if (this.commandSocket != null) {
            received = this.commandSocket.receive();
        }
        if (received != null) {
            this.resultBytes = received;
            this.hasResult = true;
        }
    }

    /**
     * Returns a copy of the latest reply once and then null until another arrives; a newer reply
     * replaces an unread one.
     */
    public byte[] takeResult() {
        if (!this.hasResult) {
            return null;
        }
        this.hasResult = false;
        byte[] copy = new byte[this.resultBytes.length];
        System.arraycopy(this.resultBytes, 0, copy, 0, copy.length);
        return copy;
    }

    /**
     * Clearing running ends ReceiveLoop after its current pass, and removing tickTask stops
     * StepTask's 200 ms reposting.
     */
    public void stop() {
        this.running = false;
        if (this.multicastSocket != null) {
            this.multicastSocket.close();
            this.multicastSocket = null;
        }
        if (this.commandSocket != null) {
            this.commandSocket.close();
            this.commandSocket = null;
        }
        this.hasResult = false;
        this.handler.removeCallbacks(this.tickTask);
    }

    /**
     * Gives the source of the most recent receive attempt, which is empty if that attempt timed
     * out; commandSocket is null after stop, so call this only between start2 and stop.
     */
    public String getSenderAddress() {
        return this.commandSocket.getLastSender();
    }
}
