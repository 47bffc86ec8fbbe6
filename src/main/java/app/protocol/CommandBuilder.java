package app.protocol;

import com.belvira.icontrol.utilities.HexUtils;

/**
 * 设备通信命令的封装工具，
 * 负责将密码和命令参数转换为符合协议格式的命令字符串/字节数组。
 * 内部调用 {@link HexUtils} 完成二进制与 Hex 字符串的相互转换。
 */
public class CommandBuilder {

    /**
     * 将两段十六进制字符串转换为字节后按顺序拼接成密码帧。
     *
     * @param ipPort         第一段十六进制字符串
     * @param passwordString 第二段十六进制字符串
     * @return 拼接后的字节数组
     */
    public static byte[] buildPassword(String ipPort, String passwordString) {
        byte[] b1 = HexUtils.hexStringToBytes(ipPort);

        byte[] payload = HexUtils.hexStringToBytes(passwordString);

        // The result is the first string's bytes followed by the second's; for example, "0A0B" and
        // "01" give the three bytes 0A 0B 01.
        byte[] message = new byte[b1.length + payload.length];

        for (int i = 0; i < b1.length; i++) {
            message[i] = b1[i];
        }
        for (int i = 0; i < payload.length; i++) {
            message[b1.length + i] = payload[i];
        }

        return message;
    }

    /**
     * 生成用于发送控制指令的协议字符串。
     *
     * @param cmdtype      操作类型
     * @param length       数据长度
     * @param commandindex 命令索引
     * @return 以 "55" 开头的十六进制字符串，表示待发送的命令帧
     */
    // 生成命令的16进制字符
    public static String formatCommand(int cmdtype, int length,
                                             int commandindex) {
        // The fields go out in the order index, type, length, not in parameter order. Each field
        // is two uppercase hex digits, so (cmdtype 1, length 2, index 3) gives "55030102". A value
        // above 255 prints more digits and widens the frame.
        return String.format("55%02X%02X%02X", commandindex, cmdtype,
                length);
    }
}
