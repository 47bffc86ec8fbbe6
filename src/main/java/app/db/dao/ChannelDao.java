/*
 * Reads and writes the d_channel table through the shared DatabaseManager and turns each row into
 * a Channel object. Most loaders follow one pattern. Each builds a select, runs it with rawQuery,
 * copies columns into a new Channel per row and collects the results in a list. The cursor is
 * closed inside the try and closed again in finally if an exception left it open. Several queries
 * put channelTypeClause in front of their condition, so channels of a fixed set of types come back
 * alongside ungrouped or unassigned channels. Writes go through executeSql with bound parameters,
 * and addresses are upper-cased on every write and every address lookup so both sides agree. Read
 * failures are printed and swallowed, so callers get an empty list, a partial list, an unpopulated
 * Channel or null instead of an exception.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.common.SensorTypes;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.icontrol.utilities.DatabaseManager;
import com.belvira.tools.HexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-call state beyond the database handle. Every method opens and closes its own
 * cursor, so one instance can serve any sequence of calls.
 */
public class ChannelDao {
    private Context context = null;
    /**
     * Fetched from DatabaseManager.getInstance() in the constructor; every query and write in the
     * class goes through this one handle.
     */
    private DatabaseManager database = null;
    // Channels of these types are always listed, whether grouped or not
    private final String channelTypeClause = " (ChannelType = 305 or ChannelType =306 or ChannelType =307 or ChannelType =308 or ChannelType =324 or ChannelType =324) or ";

    /**
     * Only stores the context and fetches the database singleton; no query runs here.
     */
    public ChannelDao(Context context) {
        this.context = context;
        this.database = DatabaseManager.getInstance();
    }

    /**
     * Returns ungrouped channels with the given type and controller, plus every channel of the
     * types in channelTypeClause. The OR means those listed-type rows come back whatever
     * controller or type was asked for. For channelType 400 and controllerId 2, a type-305 row on
     * controller 7 is included, while a type-400 row on controller 2 is dropped if its id appears
     * in s_channel_group_item.
     */
    public List<Channel> loadByTypeAndController(int channelType, int controllerId) {
        List<Channel> channels = new ArrayList<>();

        Cursor cursor = null;
        try {
            // The resulting condition reads "(listed types) or (not grouped and ChannelType = ?
            // and ControllerId = ?)", so the two parameters only narrow the second branch.
            String sql = "select * from d_channel where " + channelTypeClause
                    + " (ChannelId not in (select ChannelId from s_channel_group_item)"
                    + " and ChannelType = ? and ControllerId = ?)";

            // Bound in the order the placeholders appear: type first, then controller.
            String[] params = new String[]{String.valueOf(channelType), String.valueOf(controllerId)};
            cursor = database.rawQuery(sql, params);

            // A null cursor skips all mapping and the empty list is returned.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Channel channel = new Channel();
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channel.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("Name")));

                    // A null Description is stored as the empty string, so callers of this loader
                    // never see null there; several loaders below pass null through instead.
                    if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
                        channel.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    } else {
                        channel.setDescription("");
                    }

                    channel.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    channel.setNetid(cursor.getString(cursor.getColumnIndex("Netid")));
                    channel.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    channel.setInitialstate(cursor.getString(cursor.getColumnIndex("initialstate")));
                    channel.setImageid(cursor.getString(cursor.getColumnIndex("imageid")));
                    channel.setVersion(cursor.getString(cursor.getColumnIndex("version")));

                    // Param and Passage are read in their own try, so a failure leaves those
                    // fields unset but still adds the channel; a failure on Param also skips the
                    // Passage read.
                    try {
                        channel.setParam(cursor.getString(cursor.getColumnIndex("Param")));
                        channel.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    channels.add(channel);
                }
                // Closing here and again in finally behind the isClosed check covers both the
                // normal path and an exception thrown mid-loop without closing twice.
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure is printed and the channels mapped so far are returned, so a partial
            // list is possible.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return channels;
    }

    /**
     * Maps every d_channel row with no filter at all. Unlike most loaders it also fills
     * compensation and the pushed value taken from ispush.
     */
    public List<Channel> loadAll() {
        List<Channel> channels = new ArrayList<>();

        Cursor cursor = null;
        try {
            String sql = "select * from d_channel";
            cursor = database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Channel channel = new Channel();
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channel.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("Name")));

                    if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
                        channel.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    } else {
                        channel.setDescription("");
                    }

                    channel.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    channel.setNetid(cursor.getString(cursor.getColumnIndex("Netid")));
                    channel.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    channel.setInitialstate(cursor.getString(cursor.getColumnIndex("initialstate")));
                    channel.setCompensation(cursor.getString(cursor.getColumnIndex("compensation")));
                    channel.setImageid(cursor.getString(cursor.getColumnIndex("imageid")));
                    channel.setVersion(cursor.getString(cursor.getColumnIndex("version")));

                    // ispush is read as text and parsed as a decimal int. Null, empty or
                    // non-numeric text such as "abc" leaves the pushed value at whatever a new
                    // Channel holds, and the parse error is dropped without logging.
                    String pushedReturn = cursor.getString(cursor.getColumnIndex("ispush"));
                    if (pushedReturn != null && !"".equals(pushedReturn)) {
                        try {
                            channel.setPushed_ret(Integer.parseInt(pushedReturn));
                        } catch (Exception e) {
                        }
                    }

                    try {
                        channel.setParam(cursor.getString(cursor.getColumnIndex("Param")));
                        channel.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    channels.add(channel);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return channels;
    }

    /**
     * Returns channels of the listed types plus every channel absent from s_channel_group_item,
     * with no type or controller filter on either branch.
     */
    public List<Channel> loadNotInGroupOrTypeFiltered() {
        List<Channel> channels = new ArrayList<>();
        Cursor cursor = null;
        try {
            String baseSql = "select * from d_channel where " + channelTypeClause;
            // The clause and this condition join into "where (listed types) or ChannelId not in
            // (...)", so a grouped channel still appears if its type is listed.
            String sql = baseSql + " ChannelId not in (select ChannelId from s_channel_group_item)";
            cursor = database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Channel channel = new Channel();
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channel.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("Name")));

                    if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
                        channel.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    } else {
                        channel.setDescription("");
                    }

                    channel.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    channel.setNetid(cursor.getString(cursor.getColumnIndex("Netid")));
                    channel.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    channel.setInitialstate(cursor.getString(cursor.getColumnIndex("initialstate")));
                    channel.setCompensation(cursor.getString(cursor.getColumnIndex("compensation")));
                    channel.setImageid(cursor.getString(cursor.getColumnIndex("imageid")));
                    channel.setVersion(cursor.getString(cursor.getColumnIndex("version")));

                    // Spare1 carries the forward value as decimal text and is parsed the same way
                    // as ispush, so bad text leaves forward unset. insertChannel writes getForward
                    // into this same column.
                    String spare1 = cursor.getString(cursor.getColumnIndex("Spare1"));
                    if (spare1 != null && !"".equals(spare1)) {
                        try {
                            channel.setForward(Integer.parseInt(spare1));
                        } catch (Exception e) {
                        }
                    }

                    try {
                        channel.setParam(cursor.getString(cursor.getColumnIndex("Param")));
                        channel.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    channels.add(channel);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return channels;
    }

    /**
     * Like loadNotInGroupOrTypeFiltered, but the ungrouped branch also drops type 4102. Since 4102
     * is not among the listed types, no type-4102 row is returned at all.
     */
    public List<Channel> loadNotInGroupExcludingType4102() {
        List<Channel> channels = new ArrayList<>();
        Cursor cursor = null;
        try {
            String baseSql = "select * from d_channel where " + channelTypeClause;
            // The parentheses keep the 4102 test inside the ungrouped branch, so the listed types
            // on the other side of the OR are unaffected by it.
            String sql = baseSql + " (ChannelId not in (select ChannelId from s_channel_group_item)"
                    + " and ChannelType !='4102')";
            cursor = database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Channel channel = new Channel();
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channel.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("Name")));

                    if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
                        channel.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    } else {
                        channel.setDescription("");
                    }

                    channel.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    channel.setNetid(cursor.getString(cursor.getColumnIndex("Netid")));
                    channel.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    channel.setInitialstate(cursor.getString(cursor.getColumnIndex("initialstate")));
                    channel.setCompensation(cursor.getString(cursor.getColumnIndex("compensation")));
                    channel.setImageid(cursor.getString(cursor.getColumnIndex("imageid")));
                    channel.setVersion(cursor.getString(cursor.getColumnIndex("version")));

                    try {
                        channel.setParam(cursor.getString(cursor.getColumnIndex("Param")));
                        channel.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    channels.add(channel);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return channels;
    }

    /**
     * Returns every channel except types 3001 and 12289, grouped or not. It reads compensation but
     * neither ispush nor Spare1, so pushed and forward keep their defaults.
     */
    public List<Channel> loadExcludingSystemTypes() {
        List<Channel> channels = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select * from d_channel where ChannelType !='3001' and ChannelType !='12289'";
            cursor = database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Channel channel = new Channel();
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channel.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("Name")));

                    if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
                        channel.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    } else {
                        channel.setDescription("");
                    }

                    channel.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    channel.setNetid(cursor.getString(cursor.getColumnIndex("Netid")));
                    channel.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    channel.setInitialstate(cursor.getString(cursor.getColumnIndex("initialstate")));
                    channel.setCompensation(cursor.getString(cursor.getColumnIndex("compensation")));
                    channel.setImageid(cursor.getString(cursor.getColumnIndex("imageid")));
                    channel.setVersion(cursor.getString(cursor.getColumnIndex("version")));

                    try {
                        channel.setParam(cursor.getString(cursor.getColumnIndex("Param")));
                        channel.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    channels.add(channel);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return channels;
    }

    /**
     * Runs two queries. The first loads the channels that appear in s_channel_group_item, and the
     * second loads every ChannelId and ChannelGroupId pair of that table. Each channel is then
     * stamped with its group id in memory.
     */
    public List<Channel> loadWithGroupIds() {
        List<Channel> channels = new ArrayList<>();

        Cursor cursor = null;
        try {
            // IN with a subquery returns each matching channel once, even when it sits in several
            // groups.
            String sql = "select * from d_channel where ChannelId in (select ChannelId from s_channel_group_item)";
            cursor = database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Channel channel = new Channel();
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channel.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("Name")));

                    if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
                        channel.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    } else {
                        channel.setDescription("");
                    }

                    channel.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    channel.setNetid(cursor.getString(cursor.getColumnIndex("Netid")));
                    channel.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    channel.setInitialstate(cursor.getString(cursor.getColumnIndex("initialstate")));
                    channel.setCompensation(cursor.getString(cursor.getColumnIndex("compensation")));
                    channel.setImageid(cursor.getString(cursor.getColumnIndex("imageid")));
                    channel.setVersion(cursor.getString(cursor.getColumnIndex("version")));

                    try {
                        channel.setParam(cursor.getString(cursor.getColumnIndex("Param")));
                        channel.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    channels.add(channel);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Each entry holds {ChannelId, ChannelGroupId}
        List<int[]> channelGroupMappings = new ArrayList<>();
        // The same cursor variable is reused here; the first query's cursor is already closed,
        // either inside its try or by the finally above.
        try {
            String sql = "select ChannelId , ChannelGroupId from s_channel_group_item";
            cursor = database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int channelId = cursor.getInt(cursor.getColumnIndex("ChannelId"));
                    int channelGroupId = cursor.getInt(cursor.getColumnIndex("ChannelGroupId"));
                    channelGroupMappings.add(new int[]{channelId, channelGroupId});
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Matching is a nested scan of mappings times channels comparisons. The outer loop walks
        // pairs in result order, so a channel in two groups ends up with the later pair's group.
        // With pairs (5,1) then (5,3), channel 5 gets group 3.
        if (channelGroupMappings.size() > 0) {
            for (int i = 0; i < channelGroupMappings.size(); i++) {
                if (channels.size() > 0) {
                    for (int j = 0; j < channels.size(); j++) {
                        if (channelGroupMappings.get(i)[0] == channels.get(j).getChannelId()) {
                            channels.get(j).setGroupId(channelGroupMappings.get(i)[1]);
                            // The break stops at the first channel in the list with this id, so
                            // only that one entry is stamped by this pair.
                            break;
                        }
                    }
                }
            }
        }

        // If the second query fails, the channels from the first are still returned, just without
        // group ids.
        return channels;
    }

    /**
     * Returns channels of the listed types plus channels that are not type 4102 and appear in
     * neither s_area_channel_item nor s_channel_group_item. Description is copied as is, so it may
     * be null. Compensation, ispush and Spare1 are not read.
     */
    public List<Channel> loadNotInAreaOrGroup() {
        List<Channel> channels = new ArrayList<>();
        Cursor cursor = null;
        try {
            String baseSql = "select * from d_channel where " + channelTypeClause;
            // Both NOT IN tests and the 4102 test are inside one parenthesised branch, so a
            // listed-type channel is returned even if it belongs to an area or a group.
            String sql = baseSql + " (ChannelType!=4102 and ChannelId not in (select ChannelId from s_area_channel_item)"
                    + " and ChannelId not in (select ChannelId from s_channel_group_item))";
            cursor = database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Channel channel = new Channel();
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channel.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    channel.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    channel.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    channel.setNetid(cursor.getString(cursor.getColumnIndex("Netid")));
                    channel.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    channel.setInitialstate(cursor.getString(cursor.getColumnIndex("initialstate")));
                    channel.setImageid(cursor.getString(cursor.getColumnIndex("imageid")));
                    channel.setVersion(cursor.getString(cursor.getColumnIndex("version")));

                    try {
                        channel.setParam(cursor.getString(cursor.getColumnIndex("Param")));
                        channel.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    channels.add(channel);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return channels;
    }

    /**
     * Same query shape as loadNotInAreaOrGroup, but checks s_ctarea_channel_item instead of
     * s_area_channel_item. It then keeps only rows that pass one of two type checks done in code.
     */
    public List<Channel> loadNotInCtAreaOrGroup() {
        List<Channel> channels = new ArrayList<>();
        Cursor cursor = null;
        try {
            String baseSql = "select * from d_channel where " + channelTypeClause;
            String sql = baseSql + " (ChannelType!=4102 and ChannelId not in (select ChannelId from s_ctarea_channel_item)"
                    + " and ChannelId not in (select ChannelId from s_channel_group_item))";
            cursor = database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Channel channel = new Channel();
                    // ChannelType is read first because the filter below needs it; the other
                    // columns are read only for rows that pass, and a rejected Channel is simply
                    // discarded.
                    channel.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));

                    // Only channels of a supported type are taken
                    String hexChannelType = Integer.toHexString(channel.getChannelType());
                    // The first check receives the type as lower-case hex without leading zeros:
                    // 4102 becomes "1006" and 305 becomes "131". The second check receives the
                    // plain int. A row is kept when either returns true.
                    if (HexUtils.isColorTemperatureType(hexChannelType)
                            || SensorTypes.isBacklightSwitch(channel.getChannelType())) {
                        channel.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                        channel.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
                        channel.setName(cursor.getString(cursor.getColumnIndex("Name")));
                        // Description is copied without the null-to-empty step, so it may be null
                        // in the result.
                        channel.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                        channel.setNetid(cursor.getString(cursor.getColumnIndex("Netid")));
                        channel.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                        channel.setInitialstate(cursor.getString(cursor.getColumnIndex("initialstate")));
                        channel.setImageid(cursor.getString(cursor.getColumnIndex("imageid")));
                        channel.setVersion(cursor.getString(cursor.getColumnIndex("version")));

                        try {
                            channel.setParam(cursor.getString(cursor.getColumnIndex("Param")));
                            channel.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        channels.add(channel);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return channels;
    }

    /**
     * Returns the largest ChannelId in d_channel, or 0 when the query fails or no cursor comes
     * back. An aggregate without grouping yields a single row, so the loop body runs once.
     */
    public int getMaxChannelId() {
        int maxChannelId = 0;

        Cursor cursor = null;
        try {
            String sql = "select max(ChannelId) as MaxId from d_channel";
            cursor = database.rawQuery(sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    maxChannelId = cursor.getInt(cursor.getColumnIndex("MaxId"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return maxChannelId;
    }

    /**
     * Reports whether any channel other than types 1003 and 1004 has exactly this name. Only the
     * row count is used, so the selected column list does not affect the answer.
     */
    public boolean existsByName(String channelName) {
        boolean exists = false;

        Cursor cursor = null;
        try {
            String sql = "select ChannelId,ControllerId,Name,Description,ChannelType,Netid,Address,initialstate from d_channel where Name = ? and ChannelType!='1003' and ChannelType!='1004'";
            String[] params = new String[]{channelName};

            // This guard sits after params is built; building the array does not touch the string,
            // so a null or empty name reaches here and returns false without a query.
            if (channelName == null || channelName.length() <= 0) {
                return exists;
            }

            cursor = database.rawQuery(sql, params);
            if (cursor != null) {
                // getCount gives the number of matching rows; one or more means the name is taken.
                if (cursor.getCount() > 0) {
                    exists = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Returns channels of exactly the given type, and for non-listed types only the ungrouped
     * ones. For channelType 305 every type-305 row comes back, grouped or not. For channelType 400
     * only type-400 rows absent from s_channel_group_item are returned.
     */
    public List<Channel> loadByTypeNotGrouped(int channelType) {
        List<Channel> channels = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Unlike channelTypeClause, the whole OR is parenthesised and then ANDed with the type
            // test, so the type parameter applies to every row.
            String sql = "select * from d_channel where ( (ChannelType = 305 or ChannelType =306"
                    + " or ChannelType =307 or ChannelType =308 or ChannelType =324"
                    + " or ChannelType =324) or "
                    + " ChannelId not in (select ChannelId from s_channel_group_item)) and ChannelType = ?";

            String[] params = new String[]{String.valueOf(channelType)};
            cursor = database.rawQuery(sql, params);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Channel channel = new Channel();
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channel.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("Name")));

                    if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
                        channel.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    } else {
                        channel.setDescription("");
                    }

                    channel.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    channel.setNetid(cursor.getString(cursor.getColumnIndex("Netid")));
                    channel.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    channel.setInitialstate(cursor.getString(cursor.getColumnIndex("initialstate")));
                    channel.setImageid(cursor.getString(cursor.getColumnIndex("imageid")));
                    channel.setVersion(cursor.getString(cursor.getColumnIndex("version")));

                    try {
                        channel.setParam(cursor.getString(cursor.getColumnIndex("Param")));
                        channel.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    channels.add(channel);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return channels;
    }

    /**
     * Looks up a channel by address, upper-casing the argument to match how writes store
     * addresses. It returns null when no row matches. It also returns null for a null address,
     * because toUpperCase throws and the catch below swallows it. Only five columns are selected
     * and set.
     */
    public Channel getByAddress(String address) {
        Channel channel = null;
        Cursor cursor = null;
        try {
            String sql = "select ChannelId,ControllerId,Name,ChannelType,Address from d_channel where Address = ?";
            String[] params = new String[]{address.toUpperCase()};
            cursor = database.rawQuery(sql, params);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The object is created on the first row so that a miss stays null. If several
                    // rows share the address, each overwrites the same object and the last row
                    // wins.
                    if (channel == null) {
                        channel = new Channel();
                    }
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channel.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    channel.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    channel.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return channel;
    }

    /**
     * Returns whether any row has the upper-cased address. A null address makes toUpperCase throw
     * before the guard runs; the catch turns that into false, the same answer an empty address
     * gets from the guard.
     */
    public boolean existsByAddress(String address) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            String sql = "select ChannelId,ControllerId,Name,Description,ChannelType,Netid,Address,initialstate  "
                    + "from d_channel where Address = ?";
            String[] params = new String[]{address.toUpperCase()};
            if (address == null || address.length() <= 0) {
                return exists;
            }
            // Only the count of matching rows is used, so the selected columns do not matter.
            cursor = database.rawQuery(sql, params);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    exists = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Always returns a Channel object. When no row has the id or the query fails, the caller gets
     * the freshly constructed, unpopulated instance, so callers must inspect its fields rather
     * than compare with null.
     */
    public Channel findById(int channelId) {
        Channel channel = new Channel();

        Cursor cursor = null;
        try {
            String sql = "select * from d_channel where ChannelId = ?";
            String[] params = new String[]{String.valueOf(channelId)};
            cursor = database.rawQuery(sql, params);

            if (cursor != null) {
                // The same object is filled for every row; with more than one row for the id the
                // last one would win.
                while (cursor.moveToNext()) {
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channel.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("Name")));

                    if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
                        channel.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    } else {
                        channel.setDescription("");
                    }

                    channel.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    channel.setNetid(cursor.getString(cursor.getColumnIndex("Netid")));
                    channel.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    channel.setInitialstate(cursor.getString(cursor.getColumnIndex("initialstate")));
                    channel.setCompensation(cursor.getString(cursor.getColumnIndex("compensation")));
                    channel.setImageid(cursor.getString(cursor.getColumnIndex("imageid")));
                    channel.setVersion(cursor.getString(cursor.getColumnIndex("version")));

                    try {
                        channel.setParam(cursor.getString(cursor.getColumnIndex("Param")));
                        channel.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return channel;
    }

    /**
     * Inserts one row with all fourteen columns bound in the order of the column list; ChannelId
     * comes from the caller and is not generated here. Passage is not written. Forward goes into
     * Spare1 and the pushed value into ispush, the columns the loaders parse them back from.
     */
    public boolean insertChannel(Channel channel) {
        String sql = "insert into d_channel(ChannelId,ControllerId,Name,Description,"
                + "ChannelType,Netid,Address,initialstate,compensation,imageid,version,Spare1,"
                + "ispush,Param)"
                + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        // The address is upper-cased so the address lookups, which upper-case their argument, find
        // this row. With no catch in this method, a null address throws NullPointerException to
        // the caller.
        Object[] params = new Object[]{
                channel.getChannelId(),
                channel.getControllerId(),
                channel.getName(),
                channel.getDescription(),
                channel.getChannelType(),
                channel.getNetid(),
                channel.getAddress().toUpperCase(),
                channel.getInitialstate(),
                channel.getCompensation(),
                channel.getImageid(),
                channel.getVersion(),
                channel.getForward(),
                channel.getPushed_ret(),
                channel.getParam()
        };
        // The result is whatever executeSql reports; this method adds no check of its own.
        return database.executeSql(sql, params);
    }

    /**
     * Overwrites every column except ChannelId, compensation, Spare1 and Passage for the row with
     * this channel's id. As in insertChannel, a null address throws out of this method.
     */
    public boolean updateChannel(Channel channel) {
        String sql = "update d_channel set " +
                "ControllerId = ?, " +
                "Name = ?, " +
                "Description = ?, " +
                "ChannelType = ?," +
                "Netid = ?," +
                "Address = ?," +
                "initialstate = ? " +
                ",imageid=? " +
                ",version =?" +
                ",ispush = ?" +
                ",Param = ?" +
                " where ChannelId = ?";

        // Values follow placeholder order; ChannelId is last because it fills the where clause.
        Object[] params = new Object[]{
                channel.getControllerId(),
                channel.getName(),
                channel.getDescription(),
                channel.getChannelType(),
                channel.getNetid(),
                channel.getAddress().toUpperCase(),
                channel.getInitialstate(),
                channel.getImageid(),
                channel.getVersion(),
                channel.getPushed_ret() + "",
                channel.getParam(),
                channel.getChannelId()
        };
        return database.executeSql(sql, params);
    }

    /**
     * Renames one channel by id. No check for an existing name is made here; existsByName performs
     * that lookup separately.
     */
    public boolean updateName(int id, String name) {
        String sql = "update d_channel set Name = ? where ChannelId = ?";
        Object[] params = new Object[]{name, id};
        return database.executeSql(sql, params);
    }

    /**
     * Removes only the d_channel row; this method issues no delete against s_channel_group_item or
     * the area tables that may list the same id.
     */
    public boolean deleteById(int id) {
        String sql = "delete from d_channel where ChannelId = ?";
        Object[] params = new Object[]{id};
        return database.executeSql(sql, params);
    }

    /**
     * Empties d_channel through execSqlNoArgs. Unlike the other writes, exceptions are caught here
     * and reported as false.
     */
    public boolean deleteAll() {
        boolean result = false;
        try {
            String sql = "delete from d_channel";
            result = database.execSqlNoArgs(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns one controller's channels other than type 12289. It is the only loader that reads
     * both ispush and Spare1, as well as Param and Passage. Description is copied as is and may be
     * null.
     */
    public List<Channel> loadByController(int controllerId) {
        List<Channel> channels = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select * from d_channel where  ControllerId = ? and ChannelType !='12289'";
            String[] params = new String[]{String.valueOf(controllerId)};
            cursor = database.rawQuery(sql, params);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Channel channel = new Channel();
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channel.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    channel.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    channel.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    channel.setNetid(cursor.getString(cursor.getColumnIndex("Netid")));
                    channel.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    channel.setInitialstate(cursor.getString(cursor.getColumnIndex("initialstate")));
                    channel.setCompensation(cursor.getString(cursor.getColumnIndex("compensation")));
                    channel.setImageid(cursor.getString(cursor.getColumnIndex("imageid")));
                    channel.setVersion(cursor.getString(cursor.getColumnIndex("version")));

                    // Parsed as decimal; null, empty or non-numeric text leaves pushed unset
                    // without logging.
                    String pushedRet = cursor.getString(cursor.getColumnIndex("ispush"));
                    if (pushedRet != null && !"".equals(pushedRet)) {
                        try {
                            channel.setPushed_ret(Integer.parseInt(pushedRet));
                        } catch (Exception e) {
                        }
                    }

                    // Parsed the same way as ispush; a failure here does not affect the pushed
                    // value read just before.
                    String spare1 = cursor.getString(cursor.getColumnIndex("Spare1"));
                    if (spare1 != null && !"".equals(spare1)) {
                        try {
                            channel.setForward(Integer.parseInt(spare1));
                        } catch (Exception e) {
                        }
                    }

                    try {
                        channel.setParam(cursor.getString(cursor.getColumnIndex("Param")));
                        channel.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    channels.add(channel);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return channels;
    }

    /**
     * Collects what is matched to one sensor from three views (plain channels, channel groups and
     * ctareas), in that order, into one list. channelDefType tells entries apart: 0 for a channel,
     * 1 for a group and 2 for an area. ChannelGroup objects go into the same List<Channel>, so
     * callers must check channelDefType or the runtime type.
     */
    public List<Channel> loadSensorMatches(int sensorId) {
        List<Channel> channels = new ArrayList<>();

        Cursor cursor = null;
        try {
            // The sensor id is bound as text and reused for all three queries.
            String[] params = new String[]{"" + sensorId};
            boolean columnsLogged = false;

            String sql = "select * from v_control_match_channel_sensor where SensorId= ?";
            cursor = database.rawQuery(sql, params);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column names are logged once per result set before the first row, and every
                    // row's values are logged after that.
                    if (!columnsLogged) {
                        CommonUtils.logColumnNames(cursor);
                        columnsLogged = true;
                    }

                    CommonUtils.logCursorValues(cursor);
                    Channel channel = new Channel();
                    channel.setChannelDefType(0);
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("ChannelName")));
                    channel.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    channel.setAddress(cursor.getString(cursor.getColumnIndex("ChannelAddress")));

                    // State is stored as hexadecimal text and parsed with radix 16, so "1F"
                    // becomes 31 and "ff" becomes 255. Text that is not valid hex throws
                    // NumberFormatException. The outer catch takes it, so the method ends early
                    // and returns only the rows gathered so far.
                    if (cursor.getString(cursor.getColumnIndex("State")) != null) {
                        channel.setState(Integer.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("State")), 16)));
                    }

                    // imageid may be absent from this view; getColumnIndex then returns -1 and the
                    // read is skipped.
                    if (cursor.getColumnIndex("imageid") != -1) {
                        channel.setImageid(cursor.getString(cursor.getColumnIndex("imageid")));
                    }

                    // State2 is optional in two ways: the column may be missing, or its value may
                    // be null. Either one leaves state2 unset; otherwise it is parsed as hex like
                    // State.
                    if (cursor.getColumnIndex("State2") != -1 && cursor.getString(cursor.getColumnIndex("State2")) != null) {
                        channel.setState2(Integer.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("State2")), 16)));
                    }

                    channels.add(channel);
                }
                cursor.close();
            }

            // The first cursor is closed just above, so reassigning the variable leaves nothing
            // open.
            sql = "select * from v_control_match_channel_group_sensor where SensorId= ?";
            cursor = database.rawQuery(sql, params);
            if (cursor != null) {
                // The flag is reset so this view's column names are logged once as well.
                columnsLogged = false;
                while (cursor.moveToNext()) {
                    if (!columnsLogged) {
                        CommonUtils.logColumnNames(cursor);
                        columnsLogged = true;
                    }

                    CommonUtils.logCursorValues(cursor);
                    ChannelGroup channelGroup = new ChannelGroup();
                    channelGroup.setChannelDefType(1);
                    // Groups carry their id in channelGroupId instead of channelId; the name comes
                    // from the view's ChannelName column, as for plain channels.
                    channelGroup.setChannelGroupId(cursor.getInt(cursor.getColumnIndex("ChannelGroupId")));
                    channelGroup.setName(cursor.getString(cursor.getColumnIndex("ChannelName")));
                    channelGroup.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));

                    if (cursor.getString(cursor.getColumnIndex("State")) != null) {
                        channelGroup.setState(Integer.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("State")), 16)));
                    }

                    if (cursor.getColumnIndex("State2") != -1 && cursor.getString(cursor.getColumnIndex("State2")) != null) {
                        channelGroup.setState2(Integer.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("State2")), 16)));
                    }

                    channels.add(channelGroup);
                }
                cursor.close();
            }

            // This third cursor is not closed inside the try; the finally block below closes it.
            // Column names are not logged for this view.
            sql = "select * from v_control_match_ctarea_sensor where SensorId= ?";
            cursor = database.rawQuery(sql, params);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CommonUtils.logCursorValues(cursor);
                    Channel channel = new Channel();
                    // The area id is placed in channelId and channelType is fixed at 2, so callers
                    // read area rows through the ordinary channel fields.
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("AreaId")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("ChannelName")));
                    channel.setChannelDefType(2);
                    channel.setChannelType(2);

                    if (cursor.getString(cursor.getColumnIndex("State")) != null) {
                        channel.setState(Integer.valueOf(Integer.parseInt(cursor.getString(cursor.getColumnIndex("State")), 16)));
                    }

                    channels.add(channel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return channels;
    }

    /**
     * Reassigns every channel of one controller to another in a single statement. Channels already
     * on newControllerId stay there, so the two sets merge, and equal ids change nothing.
     */
    public boolean updateControllerIdOfController(int oldControllerId, int newControllerId) {
        String sql = "update d_channel set ControllerId = ? where ControllerId = ?";
        Object[] params = new Object[]{newControllerId, oldControllerId};
        return database.executeSql(sql, params);
    }

    /**
     * Unlike loadByController it applies no type filter and reads neither Spare1 nor Param and
     * Passage, so those fields keep the defaults of a new Channel.
     */
    public List<Channel> loadByControllerId(int controllerId) {
        List<Channel> channels = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select * from d_channel where ControllerId=?";
            cursor = database.rawQuery(sql, new String[]{"" + controllerId});

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Channel channel = new Channel();
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channel.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("Name")));

                    if (cursor.getString(cursor.getColumnIndex("Description")) != null) {
                        channel.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    } else {
                        channel.setDescription("");
                    }

                    channel.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    channel.setNetid(cursor.getString(cursor.getColumnIndex("Netid")));
                    channel.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    channel.setInitialstate(cursor.getString(cursor.getColumnIndex("initialstate")));
                    channel.setCompensation(cursor.getString(cursor.getColumnIndex("compensation")));
                    channel.setImageid(cursor.getString(cursor.getColumnIndex("imageid")));
                    channel.setVersion(cursor.getString(cursor.getColumnIndex("version")));

                    String pushedRet = cursor.getString(cursor.getColumnIndex("ispush"));
                    if (pushedRet != null && !"".equals(pushedRet)) {
                        try {
                            channel.setPushed_ret(Integer.parseInt(pushedRet));
                        } catch (Exception e) {
                        }
                    }

                    channels.add(channel);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return channels;
    }

    /**
     * Like getByAddress but never returns null: a null address or no match gives an unpopulated
     * Channel. A match fills all columns, including pushed, Param and Passage, but not forward
     * from Spare1.
     */
    public Channel getByAddressOrEmpty(String address) {
        Channel channel = new Channel();
        // Checked before toUpperCase, so a null address returns early instead of throwing into the
        // catch.
        if (address == null) {
            return channel;
        }

        Cursor cursor = null;
        try {
            String sql = "select * from d_channel where Address = ?";
            String[] params = new String[]{address.toUpperCase()};
            cursor = database.rawQuery(sql, params);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Every row overwrites the same object, so if several rows share the address
                    // the last one wins.
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channel.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    // Description is copied as is and may be null here.
                    channel.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    channel.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    channel.setNetid(cursor.getString(cursor.getColumnIndex("Netid")));
                    channel.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    channel.setInitialstate(cursor.getString(cursor.getColumnIndex("initialstate")));
                    channel.setCompensation(cursor.getString(cursor.getColumnIndex("compensation")));
                    channel.setImageid(cursor.getString(cursor.getColumnIndex("imageid")));
                    channel.setVersion(cursor.getString(cursor.getColumnIndex("version")));

                    String pushedRet = cursor.getString(cursor.getColumnIndex("ispush"));
                    if (pushedRet != null && !"".equals(pushedRet)) {
                        try {
                            channel.setPushed_ret(Integer.parseInt(pushedRet));
                        } catch (Exception e) {
                        }
                    }

                    try {
                        channel.setParam(cursor.getString(cursor.getColumnIndex("Param")));
                        channel.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return channel;
    }

    /**
     * Changes the controller of a single channel; updateControllerIdOfController does the same for
     * all channels of one controller.
     */
    public boolean moveChannelToController(int channelId, int controllerId) {
        String sql = "update d_channel set ControllerId = ? where ChannelId = ?";
        Object[] params = new Object[]{controllerId, channelId};
        return database.executeSql(sql, params);
    }

    /**
     * Writes only ispush for the channel's id. A null channel is ignored, and the executeSql
     * result is discarded, so the caller cannot tell whether a row was updated. The value is bound
     * directly, not turned into text as in updateChannel.
     */
    public void updatePushedState(Channel channel) {
        if (channel != null) {
            String sql = "update d_channel set ispush = ? where ChannelId = ?";
            Object[] params = new Object[]{channel.getPushed_ret(), channel.getChannelId()};
            database.executeSql(sql, params);
        }
    }

    /**
     * Returns the channel with this name, excluding types 1002, 1003 and 1004. That is one type
     * more than existsByName excludes, so existsByName can report a type-1002 name that this
     * method does not return. Null or empty names and a miss both yield an unpopulated Channel.
     */
    public Channel findByName(String name) {
        Channel channel = new Channel();

        Cursor cursor = null;
        try {
            String sql = "select * from d_channel where Name = ? and ChannelType != '1002' and ChannelType!='1003' and ChannelType!='1004'";
            String[] params = new String[]{name};

            // The guard comes after params is built; that step does not dereference name, so a
            // null name returns here instead of reaching the query.
            if (name == null || name.length() <= 0) {
                return channel;
            }

            cursor = database.rawQuery(sql, params);
            if (cursor != null) {
                // All rows write into the same object, so with duplicate names the last matching
                // row wins.
                while (cursor.moveToNext()) {
                    channel.setChannelId(cursor.getInt(cursor.getColumnIndex("ChannelId")));
                    channel.setControllerId(cursor.getInt(cursor.getColumnIndex("ControllerId")));
                    channel.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    channel.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    channel.setChannelType(cursor.getInt(cursor.getColumnIndex("ChannelType")));
                    channel.setNetid(cursor.getString(cursor.getColumnIndex("Netid")));
                    channel.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    channel.setInitialstate(cursor.getString(cursor.getColumnIndex("initialstate")));

                    // Version, Param, Passage and Spare are read in one try. If one read fails,
                    // the later ones are skipped, the earlier ones stay set and the channel is
                    // still returned.
                    try {
                        channel.setVersion(cursor.getString(cursor.getColumnIndex("Version")));
                        channel.setParam(cursor.getString(cursor.getColumnIndex("Param")));
                        channel.setPassage(cursor.getString(cursor.getColumnIndex("Passage")));
                        channel.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return channel;
    }

    /**
     * Writes only initialstate for the channel's id and returns the executeSql result; every other
     * column is left unchanged.
     */
    public boolean updateInitialState(Channel channel) {
        String sql = "update d_channel set initialstate = ?  where ChannelId = ?";
        Object[] params = new Object[]{channel.getInitialstate(), channel.getChannelId()};
        return database.executeSql(sql, params);
    }
}
