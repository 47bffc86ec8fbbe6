/*
 * Sends request commands to a device through ControlManager and reassembles the device's replies.
 * Each request method records its command in packetID, encodes the request with PacketCodec, sends
 * the first packet to the given id and resets wordMap. ControlManager then calls onResult after a
 * send, which pushes the remaining packets of a split request one at a time, and onResultDetail
 * with reply data, which is parsed, gathered by packet number when paged, and handed to the
 * listener registered for that reply command. packetID, packets, index and wordMap track only the
 * latest request, so starting a new request replaces the state of the previous one.
 */
package com.PelmeTec.common.db;

import android.content.Context;

import app.store.ControlManager;

import com.PelmeTec.common.db.callback.CodeCallback;
import com.PelmeTec.common.db.callback.DataCallback;
import com.PelmeTec.common.db.callback.IntCallback;
import com.PelmeTec.common.db.callback.ParamMapCallback;
import com.PelmeTec.common.db.callback.ParamMapListener;
import com.PelmeTec.common.db.entity.Request2_4GEntity;
import com.belvira.icontrol.utilities.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandSender implements DataCallback{

    /**
     * Receives the map decoded from a complete 37154 reply.
     */
    private ParamMapListener listener;
    /**
     * Receives the result byte of a 37152 reply, parsed as hex.
     */
    private CodeCallback statusListener;
    /**
     * Receives the map decoded from a complete 37148 reply.
     */
    private ParamMapCallback dataListener;
    /**
     * Receives the result byte of a 37146 reply, parsed as hex.
     */
    private IntCallback callback;
    /**
     * Position in packets of the packet sent most recently; onResult advances it before each
     * further send.
     */
    private int index;
    /**
     * Outgoing packets of the last split request; only getSmartSwitchList and setSmartSwitchPort
     * replace it, the other requests leave it as it was.
     */
    private List<Request2_4GEntity> packets = null;
    private Context context;
    /**
     * Command of the last request; onResult uses it to decide whether to page, and onResultDetail
     * uses it to choose the width of the command field when parsing a reply.
     */
    private int packetID = 0;
    private static CommandSender instance;
    /**
     * The first call creates the shared instance with that call's context; contexts passed to
     * later calls are ignored.
     */
    public static CommandSender getInstance(Context context) {
        if(instance == null) {
            instance = new CommandSender(context);
        }
        return instance; // 统一入口
    }
    /**
     * Reply chunks keyed by packet number. Each request resets it to an empty map, and after a
     * complete 37148 or 37154 reply has been delivered it is set to null, so further chunks are
     * neither stored nor delivered until the next request.
     */
    private Map<Integer, String> wordMap = null;
    public CommandSender(Context ctx) {
        context = ctx;
    }
    /**
     * Splits ackId into packets of 80 hex characters, numbered from 1, and sends only the first;
     * onResult sends each following packet after the previous send reports back.
     */
    public void getSmartSwitchList(String id, String ackId) {

        packetID = 37145;
        LogUtils.logDebug("请求id=="+packetID);
        PacketCodec pk = new PacketCodec();

        Request2_4GEntity rEntity = new Request2_4GEntity(packetID);
        rEntity.setTargetId(id);
        rEntity.setData(ackId);


        packets = pk.splitPackets(rEntity);
        index = 0;
        // Empty ackId produces no packets, and a null one makes splitPackets return an empty list,
        // so in both cases nothing is sent.
        if(packets.size()>0) {

            ControlManager.getInstance(context).sendSensorData(id, pk.encodePacket(packets.get(index)),this);
        }
        wordMap = new HashMap<>();
    }
    public void setSmartSwitchPort(String id,String data)
    {
        packetID = 37151;
        LogUtils.logDebug("请求id=="+packetID);
        PacketCodec codec = new PacketCodec();

        Request2_4GEntity entity = new Request2_4GEntity(packetID);
        entity.setTargetId(id);
        entity.setData(data);
        packets = codec.splitPackets(entity);
        index = 0;
        if(packets.size()>0) {

            ControlManager.getInstance(context).sendSensorData(id, codec.encodePacket(packets.get(index)),this);
        }
        wordMap = new HashMap<>();


    }

    /**
     * Sends a single unsplit packet whose data is a count byte followed by one byte per entry; for
     * example, the list [1, 2] gives "02" + "01" + "02" = "020102", and a null list gives "00".
     */
    public void getSmartSwitchData(String id, List<Integer> num_lists) {
        packetID = 37147;

        LogUtils.logDebug("请求id=="+packetID);
        PacketCodec codec = new PacketCodec();
        ControlManager manager = ControlManager.getInstance(context);

        Request2_4GEntity entity = new Request2_4GEntity(packetID);
        entity.setTargetId(id);
        String data = "00";
        if(num_lists != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(PacketCodec.padHexString(""+num_lists.size(), 2));
            for (int i = 0; i < num_lists.size(); i++) {
                buffer.append(PacketCodec.padHexString(""+num_lists.get(i),2));
            }
            data = buffer.toString();
        }
        entity.setData(data);
        manager.sendSensorData(id, codec.encodePacket(entity),this);
        wordMap = new HashMap<>();
    }
    /**
     * Builds its data like getSmartSwitchData, as a count byte followed by one byte per entry, and
     * sends it as one packet under its own command.
     */
    public void setSmartSwitchList(String id, List<Integer> num_lists) {
        packetID = 37153;

        LogUtils.logDebug("请求id=="+packetID);
        PacketCodec codec = new PacketCodec();
        ControlManager manager = ControlManager.getInstance(context);
        Request2_4GEntity entity = new Request2_4GEntity(packetID);
        entity.setTargetId(id);
        String data = "00";
        if(num_lists != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(PacketCodec.padHexString(""+num_lists.size(), 2));
            for (int i = 0; i < num_lists.size(); i++) {
                buffer.append(PacketCodec.padHexString(""+num_lists.get(i),2));
            }
            data = buffer.toString();
        }
        entity.setData(data);
        manager.sendSensorData(id, codec.encodePacket(entity),this);
        wordMap = new HashMap<>();
    }
    /**
     * Only the paged commands in the case list continue sending; for any other packetID nothing
     * happens, and the code argument is not read.
     */
    @Override
    public void onResult(int code, Object resultStr) {
        switch (packetID) {
            case 37145:
            case 37151:
            case 37155:
            case 37161:
                //如果还有下一个包，则封装下一个包发给设备
                if(packets != null && index+1 < packets.size()) {
                    PacketCodec codec = new PacketCodec();
                    index++;
                    ControlManager.getInstance(context).sendSensorData(packets.get(index).getTargetId2(), codec.encodePacket(packets.get(index)),this);
                }
                break;
        }
    }

    @Override
    public void onResultDetail(int code, String sender, String data) {
        // With code 1 the last six hex characters (three bytes) are cut off before parsing; a
        // string of six characters or fewer is kept as it is.
        String str = data;
        if(code == 1 && str.length() > 6) {
            str = str.substring(0,str.length()-6);
        }



        LogUtils.logDebug("--sendREQUEST--"+packetID);
        PacketCodec codec = new PacketCodec();
        //cmd两位或4位
        Request2_4GEntity mEntity = PacketCodec.parsePacket(str, packetID > 255 ? 1 : 0);
        String data1 = null;
        // Repeated packet numbers overwrite the earlier chunk, so the map size counts distinct
        // packets; data1 is assembled only on the call where that count reaches the total.
        if(mEntity.getTotalPktnum() != 0 && mEntity.getCmd() != 37158 && mEntity.getCmd() != 16 && mEntity.getCmd() != 76 && wordMap != null) {//多包数据按包序号拼接
            LogUtils.logDebug("--entity.getCurr_pktnum()---"+mEntity.getCurrPktnum());
            wordMap.put(mEntity.getCurrPktnum(), mEntity.getData());
            LogUtils.logDebug(mEntity.getTotalPktnum()+"---多包解析--"+mEntity.getCurrPktnum());

            // Example: with a total of 3 and chunks arriving as 2, 1, 3, the third call finds size
            // 3 and joins chunks 1, 2 and 3 in that order, whatever order they arrived in.
            if(wordMap.size() == mEntity.getTotalPktnum()) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 1; i <= mEntity.getTotalPktnum(); i++) {
                    if(wordMap.containsKey(i)) {
                        buffer.append(wordMap.get(i));
                    }else {
                        // If the stored numbers are not exactly 1..total, for example 1 and 3 with
                        // a total of 2, data1 stays null.
                        buffer = null;
                        break;
                    }
                }
                if(buffer != null)
                    data1 = buffer.toString();
            }
        }
        switch (mEntity.getCmd()) {
            case 37146:
            {
                if(callback != null) {
                    // The result is two hex characters; for example, "0A" is reported as 10.
                    callback.onCode(Integer.parseInt(mEntity.getResult(), 16));
                }
            }
            break;
            case 37148:
            {

                // Returns until every packet has arrived; then wordMap is cleared so that later
                // copies of the reply are ignored. If data1 is null, decodeIntStringMap returns
                // null and the listener receives null.
                if(wordMap == null || wordMap.size() != mEntity.getTotalPktnum())
                    return;
                wordMap = null;

                // Type 1 means a 4-character header, and each record has a 2-character key and a
                // 2-character length field.
                Map<Integer, String> shortMap = codec.decodeIntStringMap(data1 ,1);
                if(dataListener != null) {
                    dataListener.onParamsLoaded(shortMap);
                }

            }
            break;
            case 37152:
            {
                if(statusListener != null) {
                    statusListener.onStatus(Integer.parseInt(mEntity.getResult(), 16));
                }
            }
            break;
            case 37154:
            {
                LogUtils.logDebug((wordMap == null ? 0 : wordMap.size())+"=="+mEntity.getTotalPktnum());
                if(wordMap == null || wordMap.size() != mEntity.getTotalPktnum())
                    return;
                wordMap = null;

                // Type 0 means an 8-character header and 4-character length fields; record keys
                // are still 2 characters long.
                Map<Integer, String> listMap = codec.decodeIntStringMap(data1, 0);
                LogUtils.logDebug("returnGetSmartSwitchConfig=="+listMap.size());

                if(listener != null) {
                    listener.onParamsLoaded(listMap);
                }

            }
            break;
        }
    }
    /**
     * Each setter replaces the previous listener; a listener that is null just makes the matching
     * reply be dropped after parsing.
     */
    public void setConfigListener(ParamMapListener l) {
        listener = l;
    }
    public void setStatusListener(CodeCallback l) {
        statusListener = l;
    }
    public void setDataListener(ParamMapCallback l) {
        dataListener = l;
    }
    public void setResultListener(IntCallback l) {
        callback = l;
    }
}
