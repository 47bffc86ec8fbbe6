/*
 * Reads one reply from the activity's configSender and writes a MAC address into searchKeyword as
 * "MAC=" followed by six colon-separated two-digit hex bytes. A 42-byte reply uses bytes 36 to 41
 * and also sets targetIp to "IP=" plus the sender's address. Any other length divisible by 6 uses
 * the first six bytes. On success, resources are released and message 1 is sent. A null reply is
 * retried after 50 ms until retryCount reaches 500, which sends message 0.
 */
package com.PelmeTec.shezhi.kongzhiqi;

class MacAddressReadTask implements Runnable {
    private final KongzhiJuyuwangActivity activity;

    MacAddressReadTask(KongzhiJuyuwangActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both outputs are cleared first, so a reply that is ignored leaves them empty.
        activity.searchKeyword = "";
        byte[] data = activity.configSender.takeResult();
        activity.targetIp = "";
        if (data != null) {
            int len = data.length;
            System.out.println("^^^^^^^ len:"+len);
            if (len == 42) {
                activity.searchKeyword = "MAC=";
                activity.targetIp = "IP=";
                activity.targetIp = activity.targetIp + activity.configSender.getSenderAddress();
                for (int i = 36; i < 42; i++) {
                    int value;
                    // Java bytes are signed, so adding 256 maps, for example, -1 to 255 before it
                    // is formatted. A one-character hex result is padded with a leading 0.
                    if (data[i] < 0) {
                        value = data[i] + 256;
                    } else {
                        value = data[i];
                    }
                    String hex = "" + activity.toHexString(value);
                    if (hex.length() == 1) {
                        hex = "0" + hex;
                    }
                    activity.searchKeyword = activity.searchKeyword + hex;
                    if (i != 41) {
                        activity.searchKeyword = activity.searchKeyword + ":";
                    }
                }
            } else if (len % 6 == 0) {
                activity.searchKeyword = "MAC=";
                for (int i = 0; i < 6; i++) {
                    int value;
                    if (data[i] < 0) {
                        value = data[i] + 256;
                    } else {
                        value = data[i];
                    }
                    String hex = "" + activity.toHexString(value);
                    if (hex.length() == 1) {
                        hex = "0" + hex;
                    }
                    activity.searchKeyword = activity.searchKeyword + hex;
                    if (i != 5) {
                        activity.searchKeyword = activity.searchKeyword + ":";
                    }
                }
            } else {
                // A reply of any other length is dropped with neither a retry nor a message.
                return;
            }

            activity.releaseResources();
            activity.messageHandler.sendEmptyMessage(1);
        } else {
            System.out.println("^^^^^^^ receive null");
            activity.retryCount = activity.retryCount + 1;
            if (activity.retryCount >= 500) {
                activity.releaseResources();
                activity.messageHandler.sendEmptyMessage(0);
                return;
            }

            activity.messageHandler.postDelayed(activity.connectTimeoutRunnable, 50L);
        }
    }
}
