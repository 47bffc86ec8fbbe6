/*
 * Encodes requests into length-prefixed hex packets and decodes replies and payload maps from hex
 * strings. buildPacket writes the entity's header fields, command-specific packet counters and
 * data as hex, converts them to bytes and prefixes a one-byte length; splitPackets first cuts long
 * data into numbered entities. parsePacket reads a reply at fixed hex offsets that depend on the
 * command. decodeIntStringMap and decodeWordMap read key/length/value records with recursive
 * helpers that share the offset, shortMap and wordMap fields of the instance, so each decode call
 * replaces the previous result map; encodeMap and encodeWordMap produce the matching layouts.
 */
package com.PelmeTec.common.db;

import com.PelmeTec.common.db.entity.Request2_4GEntity;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PacketCodec {

    /**
     * Index just past the last length field and value read by parseSegment; the recursive record
     * parsers use it to cut off the rest of the string.
     */
    private int offset = 0;//下一个开始解析位置
    private Map<Integer, String> wordMap;
    private Map<Integer, String> shortMap;
    /**
     * Left-pads with '0' or keeps only the last maxLen characters; for example, "A" with 2 gives
     * "0A" and "12345" with 2 gives "45".
     */
    public static String padHexString(String input, int maxLen) {
        return padWithZeros(input, maxLen);
    }
    private String padTo8(String source) {
        return padWithZeros(source, 8);
    }
    /**
     * Null or the text "null" counts as empty, so it comes back as count zeros, for example "00"
     * for a count of 2.
     */
    private static String padWithZeros(String source, int count) {
        String pad = source;
        if(pad == null || "null".equalsIgnoreCase(pad)) {
            pad = "";
        }
        try {
            int len = pad.length();
            if(len < count) {
                for (int i = 0; i < count - len; i++) {
                    pad = 0 + pad;
                }
            }else if(len > count){
                pad = pad.substring(len - count);
            }
        } catch (Exception e) {
        }
        return pad;
    }




    /**
     * 组装成数据包
     * */
    public byte[] buildPacket(Request2_4GEntity entity) {
        // Layout in hex characters: netId 2, sourceId 8, command 2 or 4, then targetId2 8, extra2
        // 2 and extra1 2, each written only when not blank, then packet counters depending on the
        // command, then data. The receiver must know which optional fields are present, because
        // fields that are left out move everything after them.
        try {
            StringBuffer sendPackege = new StringBuffer();
            sendPackege.append(padWithZeros(entity.getNetId(), 2));
            sendPackege.append(padTo8(entity.getSourceId()));
            String cmdStr = Integer.toHexString(entity.getCmd());
            // A command above 0xFF gives three or four hex digits and is padded to four; smaller
            // commands take two, for example 77 gives "4d".
            if(cmdStr.length() > 2) {
                cmdStr = padWithZeros(cmdStr, 4);
            }else {
                cmdStr = padWithZeros(cmdStr, 2);
            }
            sendPackege.append(cmdStr);
            if(!VersionUtil.isBlank(entity.getTargetId2())) {
                sendPackege.append(padTo8(entity.getTargetId2()));
            }
            if(!VersionUtil.isBlank(entity.getExtra2()))
                sendPackege.append(padWithZeros(entity.getExtra2(),2));
            if(!VersionUtil.isBlank(entity.getExtra1()))
                sendPackege.append(padWithZeros(entity.getExtra1(),2));
            // Some commands carry two-character total and current counters, 37139 always carries
            // "01" and "0000", and the last group carries four-character counters, each written
            // only when it is not zero.
            switch (entity.getCmd()) {
                case 77:
                case 37145:
                case 37147:
                case 37155:
                    sendPackege.append(padWithZeros(Integer.toHexString(entity.getTotalPktnum()), 2));
                    sendPackege.append(padWithZeros(Integer.toHexString(entity.getCurrPktnum()), 2));
                    break;
                case 37139:
                {
                    sendPackege.append("01");
                    sendPackege.append("0000");
                }
                break;
                case 36611:
                case 36613:
                case 37151:
                    if (entity.getTotalPktnum() != 0)
                        sendPackege.append(padWithZeros(Integer.toHexString(entity.getTotalPktnum()), 4));
                    if (entity.getCurrPktnum() != 0)
                        sendPackege.append(padWithZeros(Integer.toHexString(entity.getCurrPktnum()), 4));
                    break;
            }
            String data = entity.getData();
            if (data != null) {
                sendPackege.append(data);
            }
            // hexToBytes reads pairs of characters, so a trailing odd character in the data would
            // be dropped.
            byte[] mByte = hexToBytes(sendPackege.toString());

            // 计算包的长度
            String packageLen = Integer.toHexString(mByte.length);
            byte[] mLen = hexToBytes(padWithZeros(packageLen + "", 2));
            // 拼接成最终数据包
            mByte = concatBytes(mLen, mByte);

            return mByte;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception gives an empty array, which encodePacket then turns into null through
        // bytesToHex.
        return new byte[0];

    }

    /**
     * Returns the uppercase hex form of buildPacket's output, or null when building failed.
     */
    public String encodePacket(Request2_4GEntity entity) {
        return bytesToHex(buildPacket( entity));
    }

    /**
     * 校验和
     * */
    public static byte[] computeChecksum(byte[] bs) {
        // Sums the bytes as unsigned values and returns the sum as two bytes; for example, 0xFF
        // and 0x02 sum to 0x101, giving {0x01, 0x01}. Sums above 0xFFFF keep only their low 16
        // bits through padWithZeros.
        if (bs == null) {
            return new byte[0];
        }
        int check = 0;
        for (byte b : bs) {
            check = check + ((int) (b & 255));
        }
        return hexToBytes(padWithZeros(Integer.toHexString(check), 4));
    }

    /**
     * 解析映射信息
     * */
    private String parseSegments(String str, int targ) {
        // Each record is a 2-character key, then a length field of 2 characters when targ is 1 or
        // 4 otherwise, then the value. The record is stored in shortMap, and the method recurses
        // on the rest of the string until two or fewer characters remain; the return value is
        // always null. A parse error stops the recursion, keeping the records stored so far.
        LogUtils.logDebug(targ+"---"+str);
        if(str == null || str.length() <= 2)
            return null;
        try {
            String key = PacketCodec.safeSubstring(str, 0, 2);
            String v = parseSegment(str, 2, targ == 1 ? 2:4, 1);
            int size = offset;
            LogUtils.logDebug("-Srv_info--"+v);
            int k = Integer.parseInt(key, 16);
            shortMap.put(k, v);

            String end = "";
            if(str.length() - size > 0) {
                // offset was set by parseSegment to the end of this record, so this is everything
                // after it.
                end = PacketCodec.safeSubstring(str, size, str.length() - size);
                if(end.length() > 2) return parseSegments(end, targ);
            }

        } catch (Exception e) {
        }
        return null;
    }
    /**
     * Cuts the data into chunks of 80 characters; for example, 200 characters give chunks 0-80,
     * 80-160 and 160-200, numbered 1 to 3, each with a total of 3. Empty data gives an empty list,
     * and null data throws inside the try, which also leaves the list empty.
     */
    public List<Request2_4GEntity> splitPackets(Request2_4GEntity entity) {
        List<Request2_4GEntity> packets = new ArrayList<>();
        if(entity == null)
            return packets;

        try {
            String packageData = entity.getData();
            int packageSize = 80;//每包数据的字符数
            int pageCount = packageData.length() / packageSize;//包的个数
            int flag = packageData.length() % packageSize;
            if (flag > 0) {
                pageCount = pageCount +1; //若有余数,则包的个数+1
            }
            LogUtils.logDebug(pageCount+"---data.length()---------"+packageData.length());
            int bpktnum = 1;//包序号,从1开始
            for (int i = 0; i < pageCount; i++) {
                String data = null;
                // True only for a last chunk that is shorter than 80 characters; it then takes
                // everything that is left.
                if((bpktnum) * packageSize > packageData.length()) {
                    data = packageData.substring(i * packageSize);
                }else {
                    data = packageData.substring(i*packageSize,
                            (bpktnum) * packageSize);
                }

                Request2_4GEntity rEntity = new Request2_4GEntity(entity.getCmd());
                rEntity.setData(data);

                rEntity.setTargetId(entity.getTargetId2());
                rEntity.setCurrPktnum(bpktnum);
                rEntity.setTotalPktnum(pageCount);
                rEntity.setExtra1(entity.getExtra1());
                rEntity.setExtra2(entity.getExtra2());
                rEntity.setExtra1(entity.getTargetId2());

                packets.add(rEntity);
                bpktnum ++;
            }

        } catch (Exception e) {
        }

        return packets;
    }
    /**
     * 解析id列表信息
     * */
    private String parseWordSegments(String str) {
        // Same recursion as parseSegments, but with 4-character keys and 4-character length
        // fields, storing into wordMap.
        if(str == null || str.length() <= 2)
            return null;
        try {
            String key = PacketCodec.safeSubstring(str, 0, 4);
            String value = parseSegment(str, 4, 4, 1);
            int size = offset;
            int k = Integer.parseInt(key, 16);
            wordMap.put(k, value);

            String end = "";
            if(str.length() - size > 0) {
                end = PacketCodec.safeSubstring(str, size, str.length() - size);
                if(end.length() > 2) return parseWordSegments(end);
            }
        } catch (Exception e) {
        }
        return null;

    }
    /**
     * 十六进制正确字符串转换为utf-8
     * */
    public static String hexToUtf8(String hex) {
        // When decoding fails, or hexToBytes returns null for an empty string, the input is
        // returned unchanged.
        try {
            if(hex != null) {
                byte[] bs = hexToBytes(hex);
                if(bs != null)
                    hex = new String(bs,"UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex;
    }


    /**
     * 解析键值映射：type == 1时头部4位、值长度2位，否则头部8位、值长度4位
     * */
    public Map<Integer, String> decodeIntStringMap(String hex, int type){
        // Mirrors encodeMap: it skips a length header of 4 characters (type 1) or 8 characters,
        // drops the final 4-character checksum and parses the records in between. Input that is
        // too short for any records gives an empty map, and null input gives null.
        if(hex == null) return null;
        shortMap = new HashMap<Integer, String>();
        int start = 8;
        if(type == 1) start = 4;
        try {
            PacketCodec.safeSubstring(hex, 0, start);
            start = 0 + start;

            if(hex.length() > start+4) {
                // Example: a 16-character string with type 1 gives characters 4 to 12 as the
                // records.
                String end = PacketCodec.safeSubstring(hex, start, hex.length() - start - 4);
                parseSegments(end, type);
            }
        } catch (Exception e) {

        }
        return shortMap;
    }


    /**
     * Mirrors encodeWordMap: a 4-character length header, then records, with no checksum. Null
     * input throws inside the try and gives an empty map.
     */
    public Map<Integer, String> decodeWordMap(String hex){
        try {
            wordMap = new HashMap<Integer, String>();
            int start = 4;//跳过头部4位
            PacketCodec.safeSubstring(hex, 0, start);
            if(hex.length() > start) {
                String end = PacketCodec.safeSubstring(hex, start, hex.length() - start);
                parseWordSegments(end);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordMap;
    }


    /**
     * 包解析
     * */
    public static Request2_4GEntity parsePacket(String str, int type) {
        // Hex-character offsets: 0-1 is the length byte and is skipped, netId is at 2-3, sourceId
        // at 4-11 and the command at 12 (2 characters, or 4 when type is 1). Next come the target
        // id (8 characters, except for commands 18 and 20), extra1 or result bytes for the listed
        // commands, and then fields specific to the command. Commands without a case get only
        // these common fields.
        Request2_4GEntity entity = null;
        int pktnumSize = 2;
        int cmdSize = 2;
        if(type == 1) cmdSize = 4;
        try {
            int start;
            String packet = str;
            LogUtils.logDebug("--peizhi--" + packet);
            String netId = PacketCodec.safeSubstring(packet, 2, 2);
            String sourceId = PacketCodec.safeSubstring(packet, 4, 8);
            String cmd = PacketCodec.safeSubstring(packet, 12, cmdSize);
            start = 12 + cmdSize;
            // Blank means the packet is too short to hold the command field, and that is the only
            // case that returns null.
            if(VersionUtil.isBlank(cmd)) {
                return null;
            }
            // Missing fields come back as "" from safeSubstring; parseInt of "" throws, and the
            // outer catch then returns the entity as filled in so far.
            int cmdI = Integer.parseInt(cmd,16);
            entity = new Request2_4GEntity(cmdI);
            //部分消息没有目标id
            if(cmdI != 18 && cmdI != 20){
                String targId = PacketCodec.safeSubstring(packet, start, 8);
                start = start + 8;
                entity.setTargetId(targId);
            }
            //带一个附加字节的消息
            if(cmdI == 36609 || cmdI == 36612 || cmdI == 36614 || cmdI == 37140) {
                String extra = PacketCodec.safeSubstring(packet, start, 2);
                start = start+2;
                entity.setExtra1(extra);
            }
            //带结果字节的消息
            if(cmdI == 78 || cmdI == 36612 || cmdI == 37146 || cmdI == 37152) {
                String result = PacketCodec.safeSubstring(packet, start, 2);
                start = start+2;
                LogUtils.logDebug("-result--"+result);
                entity.setResult(result);
            }
            entity.setNetId(netId);
            entity.setSourceId(sourceId);



            switch (cmdI) {

                // Skips one byte, then reads extra2, extra3 and the total and current counts of
                // two characters each; the current count is also stored as retries.
                case 16:
                {
                    PacketCodec.safeSubstring(packet, start, 2);
                    start = start + 2;
                    String extra2 = PacketCodec.safeSubstring(packet, start, 2);
                    start = start + 2;
                    String extra3 = PacketCodec.safeSubstring(packet, start, 2);
                    start = start + 2;
                    String totalPktnum = PacketCodec.safeSubstring(packet, start, 2);
                    start = start + 2;
                    String CurrPktnum = PacketCodec.safeSubstring(packet, start, 2);
                    start = start + 2;
                    entity.setRetries(Integer.parseInt(CurrPktnum, 16));
                    String data = PacketCodec.safeSubstring(packet, start, packet.length() - start);

                    try {
                        int totalPkt = Integer.parseInt(totalPktnum, 16);
                        entity.setCurrPktnum(Integer.parseInt(CurrPktnum, 16));
                        entity.setTotalPktnum(totalPkt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    entity.setExtra2(extra2);
                    entity.setExtra1("10");
                    entity.setData(data);
                    entity.extra3 = extra3;
                }
                break;

                // Reads extra2, skips one byte, and takes the result from the byte after that.
                case 18:
                case 20:
                {
                    String extra2 = PacketCodec.safeSubstring(packet, start, 2);
                    start = start + 2;
                    PacketCodec.safeSubstring(packet, start, 2);
                    String result1 = PacketCodec.safeSubstring(packet, start + 2, 2);
                    LogUtils.logDebug("m-result--"+result1);
                    entity.setExtra2(extra2);
                    entity.setResult(result1);
                }
                break;

                case 22:
                case 28:
                case 7938:
                case 7940:
                {
                    String result = PacketCodec.safeSubstring(packet, start, 2);
                    start = start+2;
                    entity.setResult(result);
                    String data = PacketCodec.safeSubstring(packet, start, packet.length() - start);
                    entity.setData(data);
                }
                break;

                // Everything after the target id is the data.
                case 46:
                {
                    String data = PacketCodec.safeSubstring(packet, start, packet.length() - start);
                    entity.setData(data);
                }
                break;

                // 37148, 37162 and 37166 use 2-character counters, 76 skips one byte and then uses
                // 2, and 36614, 37140 and 37154 use 4. For example, for 37154 the characters
                // "0002" and then "0001" give a total of 2 and a current count of 1.
                case 76:
                case 36614:
                case 37140:
                case 37148:
                case 37154:
                case 37162:
                case 37166:
                {
                    if(cmdI != 37148 && cmdI != 37162 && cmdI != 37166) {
                        if(cmdI == 76) {
                            start = start + 2;
                        }else {
                            pktnumSize = 4;
                        }
                    }
                    String totalPktnum = PacketCodec.safeSubstring(packet, start, pktnumSize);
                    start = start + pktnumSize;
                    String CurrPktnum = PacketCodec.safeSubstring(packet, start, pktnumSize);
                    start = start + pktnumSize;
                    String data = PacketCodec.safeSubstring(packet, start, packet.length() - start);

                    int totalPkt = Integer.parseInt(totalPktnum, 16);
                    entity.setCurrPktnum(Integer.parseInt(CurrPktnum, 16));
                    entity.setTotalPktnum(totalPkt);
                    entity.setData(data);
                }
                break;

                // Reads a 4-character extra1 and then the remaining data.
                case 86:
                {
                    String extra = PacketCodec.safeSubstring(packet, start, 4);
                    start = start+4;
                    String data1 = PacketCodec.safeSubstring(packet, start, packet.length() - start);
                    entity.setExtra1(extra);
                    entity.setData(data1);
                }
                break;

                // Reads only a 4-character current packet number.
                case 36611:
                    entity.setCurrPktnum(Integer.parseInt(PacketCodec.safeSubstring(packet, start, 4), 16));
                    break;

                // Reads extra2, extra1 and a sequence number stored as retries; then the result,
                // and the current count from the byte after it.
                case 37156:
                {
                    String extra2 = PacketCodec.safeSubstring(packet, start, 2);
                    start = start+2;
                    String extra1 = PacketCodec.safeSubstring(packet, start, 2);
                    start = start+2;
                    String orderNum = PacketCodec.safeSubstring(packet, start, 2);
                    start = start+2;

                    String result1 = PacketCodec.safeSubstring(packet, start, 2);
                    String CurrPktnum = PacketCodec.safeSubstring(packet, start+2, 2);
                    LogUtils.logDebug("m-result--"+result1);

                    try {
                        entity.setRetries(Integer.parseInt(orderNum, 16));
                        entity.setCurrPktnum(Integer.parseInt(CurrPktnum, 16));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    entity.setExtra2(extra2);
                    entity.setExtra1(extra1);
                    entity.setResult(result1);
                }
                break;

                case 37158:
                {
                    String extra2 = PacketCodec.safeSubstring(packet, start, 2);
                    start = start+2;
                    String extra1 = PacketCodec.safeSubstring(packet, start, 2);
                    start = start+2;


                    String totalPktnum1 = PacketCodec.safeSubstring(packet, start, 2);
                    start = start+2;
                    String currPktnum1 = PacketCodec.safeSubstring(packet, start, 2);
                    start = start+2;


                    // A sequence byte is present only when extra1 is not "01", so the start of the
                    // data depends on that check.
                    if(!"01".equalsIgnoreCase(extra1)) {//extra1不为01时带序号
                        String orderNum = PacketCodec.safeSubstring(packet, start, 2);
                        start = start+2;
                        entity.setRetries(Integer.parseInt(orderNum, 16));

                    }


                    String data = PacketCodec.safeSubstring(packet, start, packet.length() - start);

                    try {
                        int totalPkt = Integer.parseInt(totalPktnum1, 16);
                        entity.setCurrPktnum(Integer.parseInt(currPktnum1, 16));
                        entity.setTotalPktnum(totalPkt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    entity.setExtra2(extra2);
                    entity.setExtra1(extra1);
                    entity.setData(data);

                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    /**
     * Never throws; it returns "" when str is null or the range runs past the end, for example
     * ("ABCD", 2, 4) gives "".
     */
    public static String safeSubstring(String str, int start, int length) {

        String unknownValue = "";
        try {
            if(str != null && str.length() >= start + length) {
                return str.substring(start,start+length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return unknownValue;
    }


    /**
     * If either array is null, the other one is returned by itself.
     */
    private byte[] concatBytes(byte[] first, byte[] second) {
        if(first == null) return second;
        if(second == null) return first;
        byte[] c = new byte[first.length + second.length];
        System.arraycopy(first, 0, c, 0, first.length);
        System.arraycopy(second, 0, c, first.length, second.length);
        return c;
    }

    /**
     * 字节数组转换为英文的16进制
     *
     * */
    public static String bytesToHex(byte[] bs) {
        // Each byte becomes two uppercase characters, for example {0x0A, 0xFF} gives "0AFF"; null
        // or empty input gives null.
        StringBuilder hex = new StringBuilder("");
        if (bs == null || bs.length <= 0) {
            return null;
        }
        try {
            for (int i = 0; i < bs.length; i++) {
                int tem = bs[i] & 0xFF;
                String item = Integer.toHexString(tem);
                if (item.length() < 2)
                    hex.append(0);
                hex.append(item.toUpperCase());
            }
        } catch (Exception e) {
        }
        return hex.toString();
    }

    /**
     * 正确16进制字符串转换为字节数组
     *
     * */
    public static byte[] hexToBytes(String key) {
        // Input is uppercased, so "0aFf" gives {0x0A, 0xFF}; an odd final character is ignored,
        // and null or empty input gives null.
        if (key == null || key.equals("")) {
            return null;
        }
        key = key.toUpperCase();
        int length = key.length() / 2;
        char[] keys = key.toCharArray();
        byte[] bs = new byte[length];
        for (int i = 0; i < bs.length; i++) {
            byte bm = getByte(keys[2 * i]);
            byte bn = getByte(keys[2 * i + 1]);
            // The first character of each pair is the high nibble.
            bs[i] = (byte) (bn | bm << 4);
        }
        return bs;
    }

    private static byte getByte(char c) {
        // Characters outside 0-9 and A-F give -1.
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }

    /**
     * Reads a length field of byteSize characters at add, then len*2 characters of value, since
     * the length counts bytes. Type 0 returns the value decoded as UTF-8; otherwise the length
     * field and the value are returned together. Example: "0102ABCD" with add 2 and byteSize 2
     * reads "02", takes "ABCD", sets offset to 8 and returns "02ABCD". A value shorter than its
     * length comes back as "" while offset still moves past the end, so the caller stops.
     */
    private String parseSegment(String str, int add, int byteSize, int type) {
        String data = "";
        try {
            String converStr = PacketCodec.safeSubstring(str, add, byteSize);
            add = add+byteSize;
            offset = add;
            // An empty length field still moves offset past the length field, so the caller's
            // recursion stops at the end of the string.
            if(!VersionUtil.isBlank(converStr)) {
                int len = Integer.parseInt(converStr, 16);
                int size = len*2;
                data = PacketCodec.safeSubstring(str, add, size);
                add=add+size;
                offset = add;
            }


            if(type == 0) {
                return hexToUtf8(data);
            }else {
                data = converStr+data;
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Writes a 2-character key and then the value unchanged for each entry, in keySet order, then
     * prefixes the data byte count as 4 characters (packetSize 1) or 8, and appends a checksum
     * over the length and the data. Values kept in the length-prefixed form that
     * decodeIntStringMap returns can be read back by it. A null or empty map gives "00000000" with
     * packetSize 1.
     */
    public String encodeMap(Map<Integer, String> l,
                            int packetSize){
        byte[] byteData = null;
        try {
            StringBuffer dataBuffer = new StringBuffer();
            if(l != null && l.size() != 0) {
                Set<Integer> sets = l.keySet();
                for(Integer key : sets){
                    dataBuffer.append(padWithZeros(Integer.toHexString(key), 2));
                    dataBuffer.append(l.get(key));
                }
            }
            byte[] data = hexToBytes(dataBuffer.toString());
            int dl = data == null ? 0 : data.length;
            int ps = packetSize == 1 ? 4 : 8;
            byteData = hexToBytes(padWithZeros(Integer.toHexString(dl), ps));
            byteData = concatBytes(byteData, data);
            byte[] checkByte = byteData;
            byteData = concatBytes(byteData, computeChecksum(checkByte));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytesToHex(byteData);
    }

    /**
     * Like encodeMap, but with 4-character keys, a 4-character length and no checksum. A null or
     * empty map leaves data null, which throws inside the try, so the result is null.
     */
    public String encodeWordMap(Map<Integer, String> l){
        try {
            StringBuffer dataBuffer = new StringBuffer();
            if(l != null && l.size() != 0) {
                Set<Integer> sets = l.keySet();
                for(Integer key : sets){
                    dataBuffer.append(padWithZeros(Integer.toHexString(key), 4));
                    dataBuffer.append(l.get(key));
                }
            }
            byte[] data = hexToBytes(dataBuffer.toString());
            byte[] byteData = hexToBytes(padWithZeros(Integer.toHexString(data.length), 4));
            byteData = concatBytes(byteData, data);
            return bytesToHex(byteData);
        } catch (Exception e) {
        }
        return null;
    }

}
