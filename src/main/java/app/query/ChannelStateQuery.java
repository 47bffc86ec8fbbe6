/*
 * Queries channel states using request id 4001 and turns the JSON replies into Channel objects.
 * sendStateRequest hands the request to a ServerSyncThread that is given this object, and
 * parseStateResponse gathers reply text in responseBuffer before parsing it.
 * queryChannelStatesWithTimeout instead works synchronously over the Connection: it sends, reads
 * packets until receive returns null or throws, closes the connection and parses the result
 * itself. A static list of Area objects with static refresh listeners lets any caller publish a
 * new list and have the registered listener told at once; the static fields are shared by all
 * instances.
 */
package app.query;

import android.content.Context;

import app.callback2.ListCallback;
import app.connection.CommandRequest;
import app.connection.Connection;
import app.connection.ReceivedData;
import app.db.dao.ControllerDao;
import app.protocol.JsonCodec;
import app.store.ChannelManager2;
import app.store.RoomManager;

import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState;
import com.belvira.icontrol.jsonentities.JsonRequestBase;
import com.belvira.icontrol.jsonentities.JsonResultBase;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.ServerSyncThread;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChannelStateQuery {
    public static List<Channel> channels = new ArrayList();
    /**
     * Static and shared by all instances; null until setCachedChannels first runs.
     */
    private static List<Area> cachedChannels;
    /**
     * Created lazily by setRefreshListener and cleared on each registration, so it holds at most
     * one listener; null until then.
     */
    private static List<ListCallback> refreshListeners;
    /**
     * Accumulates reply text for parseStateResponse; sendStateRequest resets it to null so a new
     * query does not reuse earlier text.
     */
    StringBuilder responseBuffer = null;
    private Context context;
    private Connection connection;
    private String userId;
    private String deviceId;
    private ChannelManager2 databaseHelper;
    private RoomManager socketHelper;
    private ControllerDao channelStore;

    /**
     * Each instance builds its own ChannelManager2, RoomManager and ControllerDao from the given
     * context.
     */
    public ChannelStateQuery(Context context, Connection connection, String userId, String deviceId) {
        this.context = context;
        this.connection = connection;
        this.userId = userId;
        this.deviceId = deviceId;
        databaseHelper = new ChannelManager2(context);
        socketHelper = new RoomManager(context);
        channelStore = new ControllerDao(context);
    }

    /**
     * Stores the list first, then calls onLoaded on each registered listener synchronously on the
     * caller's thread; with no listener registered it only stores the list.
     */
    public static void setCachedChannels(List<Area> cachedChannels) {
        ChannelStateQuery.cachedChannels = cachedChannels;
        if (refreshListeners == null)
            return;
        for (ListCallback listener : refreshListeners) {
            // Catching per listener means one that throws is logged and does not stop delivery to
            // the rest or reach the caller.
            try {
                listener.onLoaded(cachedChannels);
            } catch (Exception e) {
                LogUtils.logBusiness(String.format("%s >> %s >> %s", ChannelStateQuery.class,
                        "OnUiRefreshChannelStateListener error", e));
            }
        }
    }

    public static List<Area> getCachedChannels() {
        return cachedChannels;
    }

    /**
     * Returns as soon as the thread starts, before any reply; the thread receives this object
     * through setChannelProvider.
     */
    public void sendStateRequest() {
        // Clearing first stops text left over from an earlier reply from being joined onto the new
        // one.
        responseBuffer = null;
        JsonRequestBase request = new JsonRequestBase(
                4001, // channel state query request id
                1,
                userId,
                deviceId,
                null,
                "null");

        ServerSyncThread thread = new ServerSyncThread();
        // The thread gets a fresh random UUID string as its user id, separate from the userId sent
        // inside the request.
        thread.setUserId(UUID.randomUUID() + "");
        thread.setRequestId(request.getRequest_id());
        thread.setRequest(request);
        thread.setChannelProvider(this);
        thread.start();
    }

    /**
     * Replaces any earlier listener: the list is cleared before adding, so only the latest
     * registration receives setCachedChannels notifications.
     */
    public static void setRefreshListener(ListCallback listener) {
        if (refreshListeners == null) {
            refreshListeners = new ArrayList<>();
        }
        refreshListeners.clear();
        refreshListeners.add(listener);
    }

    /**
     * Splits the buffered text into JSON objects and builds one Channel per state entry, with id,
     * position and a state parsed from hex.
     */
    public List<Channel> parseStateResponse(String response) {
        do {
            if (responseBuffer == null) {
                responseBuffer = new StringBuilder();
            }
            responseBuffer.append(response);
        } while (!JsonCodec.isJsonComplete(responseBuffer.toString().trim().getBytes()));
        if (responseBuffer == null)
            return null;
        List<byte[]> jsonList = JsonCodec.splitJsonObjects(responseBuffer.toString().getBytes());
        List<Channel> resultList = new ArrayList<Channel>();
        for (byte[] jsonBytes : jsonList) {
            JsonResultBase result = JsonCodec.parseResult(jsonBytes);
            // Objects answering any other request id are skipped, so unrelated replies in the same
            // text are ignored.
            if (result.getRequest_id() != 4001) {
                continue;
            }
            // A matching reply without data ends the whole loop; later objects are dropped and the
            // channels built so far are returned.
            if (result.getData() == null) {
                break;
            }

            List<JsonArgsChannelState> stateList = JsonCodec.parseListFromResult(result,
                    JsonArgsChannelState.class);
            LogUtils.logUi("查询回路状态 >>还原为JSON 状态对象列表");
            for (JsonArgsChannelState state : stateList) {
                Channel channel = new Channel();
                channel.setChannelId(state.getId());
                channel.setPosition(state.getChannel());
                String stateHex = state.getState();
                // Only the last four characters are kept, e.g. "0001A0FF" becomes "A0FF", which
                // parses to 41215; shorter strings are parsed whole, so "1F" gives 31. A non-hex
                // state throws NumberFormatException out of this method.
                if (stateHex.length() > 4) {
                    stateHex = stateHex.substring(stateHex.length() - 4, stateHex.length());
                }
                channel.setState(Integer.parseInt(stateHex, 16));
                resultList.add(channel);
            }
        }
        return resultList;
    }

    /**
     * Same synchronous query with 500 passed as the timeout.
     */
    public List<Channel> queryChannelStates() {
        return queryChannelStatesWithTimeout(500);
    }

    /**
     * Returns null when no packet arrived at all, otherwise a list that may be empty; exceptions
     * from send or parsing reach the caller unchanged.
     */
    public List<Channel> queryChannelStatesWithTimeout(int timeout) {
        // Only when isConnected is false does it call isReady and then handleTimeout(timeout)
        // before sending.
        if (!connection.isConnected()) {
            connection.isReady();
            connection.handleTimeout(timeout);
        }

        JsonRequestBase request = new JsonRequestBase(
                4001,
                1,
                userId,
                deviceId,
                null,
                "null");

        CommandRequest commandRequest = new CommandRequest(request);

        try {
            connection.send(commandRequest.getPayload());
            LogUtils.logUi("查询回路状态 >>发送查询指令...");
            StringBuilder accumulator = null;

            try {
                // Reads until receive returns null; an exception also ends reading and is only
                // logged, so data gathered before it is still parsed.
                while (true) {
                    ReceivedData packet = connection.receive();
                    if (packet == null)
                        break;
                    if (accumulator == null) {
                        accumulator = new StringBuilder();
                    }
                    // Each packet's bytes are decoded with the platform default charset and
                    // appended in arrival order.
                    accumulator.append(new String(packet.getData()));
                }
            } catch (Exception e) {
                LogUtils.logBusiness("独立socket数据接收完毕");
            } finally {
                // Runs in finally, so the connection is closed after every query, however reading
                // ended.
                connection.close();
            }

            if (accumulator == null)
                return null;

            LogUtils.logUi("查询回路状态 >>接收到原始数据");

            // The joined text may hold several JSON objects; each is checked on its own.
            List<byte[]> jsonPackets = JsonCodec.splitJsonObjects(accumulator.toString().getBytes());
            List<Channel> stateList1 = new ArrayList<Channel>();
            for (byte[] packet : jsonPackets) {
                JsonResultBase response = JsonCodec.parseResult(packet);
                // Matches against the request's own id, 4001, and skips other objects.
                if (response.getRequest_id() != request.getRequest_id())
                    continue;
                // A matching reply with no data stops processing; channels from earlier matching
                // replies are still returned.
                if (response.getData() == null)
                    break;

                List<JsonArgsChannelState> parsed = JsonCodec.parseListFromResult(response,
                        JsonArgsChannelState.class);
                LogUtils.logUi("查询回路状态 >>还原为JSON 状态对象列表"+parsed.size());
                // Rebuilds the DAO only if the field is null; the constructor normally sets it.
                if (channelStore == null) {
                    channelStore = new ControllerDao(context);
                }
                // Touches the update time of the controller whose address equals the reply's from
                // value as a string, once per matching reply.
                channelStore.touchUpdateTimeByAddress(response.getFrom() + "");

                for (JsonArgsChannelState item : parsed) {
                    Channel channel = new Channel();
                    LogUtils.logUpid(item.getId()+"===查询回路==="+item.getAddr()+"===="+item.getPushed_ret());
                    channel.setChannelId(item.getId());
                    channel.setPosition(item.getChannel());
                    channel.setPushed_ret(item.getPushed_ret());

                    // Unlike parseStateResponse, the full state string is kept in statestr and
                    // parsed without cutting it to four digits.
                    String stateHex = item.getState();
                    // statestr is set first, so it survives any failure; a failure in the address
                    // step also skips the state, while a bad hex state leaves the address already
                    // set. The error is swallowed and the channel is added either way.
                    try {
                        channel.statestr = stateHex;
                        // A 10-character address is cut to its first 8 characters, e.g.
                        // "AB12CD34EF" becomes "AB12CD34"; any other length is kept whole.
                        if (item.getAddr().length() == 10)
                            channel.setAddress(item.getAddr().substring(0, 8));
                        else
                            channel.setAddress(item.getAddr());
                        // Values above 7FFFFFFF, such as "80000000", do not fit an int and throw,
                        // leaving the state unset.
                        channel.setState(Integer.parseInt(stateHex, 16));
                    } catch (Exception e) {
                    }
                    stateList1.add(channel);
                }
            }
            LogUtils.logUi("查询回路状态 >>转换为回路列表"+stateList1.size());

            return stateList1;
        } catch (Exception e) {
            throw e;
        }
    }
}
