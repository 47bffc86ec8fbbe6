package net.pelrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.wifi.WifiModuleStub;

/**
 * One-key smart config as KongzhiJuyuwangActivity runs it: the key and SSID go out as multicast
 * groups, the announcement reaches the Wi-Fi module stand-in (all pointed at loopback by
 * app.multicast.address and app.broadcast.address), and its reply is read back.
 */
@RunWith(RobolectricTestRunner.class)
public class MulticastSenderTest {

    @Test
    public void smartConfigRunGetsTheModuleReply() throws Exception {
        WifiModuleStub module = new WifiModuleStub("127.0.0.1", 0, 55555, 25000, "admin:admin", "02:00:00:00:07:01");
        module.start();
        MulticastSender sender = new MulticastSender();
        try {
            // password, a 0 byte, then the SSID, as the screen builds it
            byte[] data = ("secret" + "0" + "HomeNet").getBytes();
            data[6] = 0;
            sender.start2(data, data.length);
            byte[] reply = null;
            for (int i = 0; i < 50 && reply == null; i++) {
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
                reply = sender.takeResult();
            }
            assertNotNull("no reply from the module", reply);
            assertEquals(42, reply.length);
            // the MAC sits in the last six bytes, where MacAddressReadTask reads it
            assertEquals(0x07, reply[40]);
            assertEquals(0x01, reply[41]);
            assertEquals("127.0.0.1", sender.getSenderAddress());
        } finally {
            sender.stop();
            module.stop();
        }
    }
}
