/*
 * Reads and writes rows of the s_ctarea table through the shared DatabaseManager instance, mapping
 * each row to an Area and back. Each query opens a cursor and copies its rows into Area objects.
 * The cursor is closed on the normal path and again in finally, so an exception midway still
 * releases it. On any exception the method prints it and returns its starting value: false, 0 or
 * an empty result. Writes pass a parameter array to executeSql and return its success flag, and
 * getAreaById also fills the area's channel list through the two helper DAOs built in the
 * constructor.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;

import app.store.ChannelManager2;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class AreaDao2 {

	private Context context = null;

	private DatabaseManager database = null;

	/**
	 * Used only by getAreaById: the first lists the link rows for an area, and the second turns
	 * each linked channel id into a Channel.
	 */
	private CtAreaChannelDao areaChannelDao;
	private ChannelManager2 channelDao;
	
	public AreaDao2(Context context) {
		this.context = context;
		database = DatabaseManager.getInstance();
		areaChannelDao=new CtAreaChannelDao(context);
		channelDao=new ChannelManager2(context);
	}

	/**
	 * Returns true when at least one row has exactly this name; a null or empty name skips the
	 * query and yields false.
	 */
	public boolean existsByName(String name) {
		boolean bExist = false;
		String sql = "";
		Cursor cursor = null;
		try {
			if (name != null && name.length() > 0) {
				sql = "select AreaId,Name,Description,Display,Orders from s_ctarea where Name = ?";
				cursor = database.rawQuery(sql, new String[] { name });
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						bExist = true;
					}
					// Closing here and checking isClosed in finally means the cursor is released
					// once, whether the query succeeds or throws.
					cursor.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return bExist;
	}

	/**
	 * Returns every area sorted by Orders, or an empty list if the query fails or the cursor is
	 * null.
	 */
	public List<Area> findAll() {
		List<Area> areas = new ArrayList<Area>();
		String sql = "";
		Cursor cursor = null;
		try {
			sql = "select AreaId,Name,Description,Display,Orders,CtAreatype,initialct,virtualaddr from s_ctarea order by Orders";
			cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Area area = new Area();
					area.setAreaId(cursor.getInt(cursor
							.getColumnIndex("AreaId")));
					area.setName(cursor.getString(cursor
							.getColumnIndex("Name")));
					area.setDescription(cursor.getString(cursor
							.getColumnIndex("Description")));
					// Display is stored as an integer: 1 maps to true, 0 to false, and any other
					// value leaves the flag as the new Area had it.
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						area.setDisplay(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						area.setDisplay(false);
					}
					area.setOrders(cursor.getInt(cursor
							.getColumnIndex("Orders")));
					area.setCtAreaType(cursor.getInt(cursor
							.getColumnIndex("CtAreatype")));
					area.setInitialCt(cursor.getString(cursor
							.getColumnIndex("initialct")));
					String vaurl=cursor.getString(cursor
							.getColumnIndex("virtualaddr"));
					// A null virtualaddr column leaves the Area's own default address in place
					// instead of overwriting it with null.
					if (vaurl !=null){area.setVirtualAddr(vaurl);}
					// strip any '+' characters from the stored initial value
					if (area.getInitialCt() != null && !"".equalsIgnoreCase(area.getInitialCt())) {
						if (area.getInitialCt().contains("+")) {
							area.setInitialCt(area.getInitialCt().replace("+", ""));
						}
					}

					areas.add(area);
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return areas;
	}

	/**
	 * The aggregate yields a single row, so the loop runs at most once; with ids 3, 7 and 12 the
	 * result is 12, and 0 is kept if the cursor is null or the query throws.
	 */
	public int getMaxAreaId() {
		int areaId = 0;
		String sql = "";
		Cursor cursor = null;
		try {
			sql = "select max(AreaId) as MaxId from s_ctarea";
			cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					areaId = cursor.getInt(cursor
							.getColumnIndex("MaxId"));
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return areaId;
	}

	/**
	 * Same pattern as getMaxAreaId, but over Orders, the column findAll sorts by.
	 */
	public int getMaxOrder() {
		int order = 0;
		String sql = "";
		Cursor cursor = null;
		try {
			sql = "select max(Orders) as MaxOrder from s_ctarea";
			cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					order = cursor.getInt(cursor
							.getColumnIndex("MaxOrder"));
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return order;
	}

	/**
	 * Writes only initialct for the matching AreaId, storing the value as given, plus signs
	 * included.
	 */
	public boolean updateInitialCt(Area area) {
		String sql = "update s_ctarea set initialct= ? where AreaId = ?";
		Object[] p = new Object[] { area.getInitialCt(),
				area.getAreaId() };
		return database.executeSql(sql, p);
	}

	/**
	 * AreaId comes from the caller rather than being generated here, and the parameters must match
	 * the column list one to one; the Area's channel list is not written.
	 */
	public boolean insertArea(Area area) {
		String sql = "";
		int display = 0;
		sql = "insert into s_ctarea(AreaId,Name,Description,Display,Orders,CtAreatype,initialct,virtualaddr)"
				+ " values(?,?,?,?,?,?,?,?)";
		if (area.isDisplay()) {
			display = 1;
		} else {
			display = 0;
		}
		Object[] p = new Object[] {
				area.getAreaId(), area.getName(),
				area.getDescription(), display,
				area.getOrders(), area.getCtAreaType(),
				area.getInitialCt(),
				area.getVirtualAddr() };
		return database.executeSql(sql, p);
	}

	/**
	 * Removes only the s_ctarea row; this method does not touch the area's channel link rows.
	 */
	public boolean deleteArea(int areaId) {
		boolean bFlag = false;
		String sql = "";
		sql = "delete from s_ctarea where AreaId = ?";
		Object[] p = new Object[] { areaId };
		bFlag = database.executeSql(sql, p);
		return bFlag;
	}

	/**
	 * Uses the no-argument execution path; an exception is printed and reported as false.
	 */
	public boolean deleteAllAreas() {
		String sql = "";
		boolean bFlag = false;

		try {
			sql = "delete from s_ctarea";
			bFlag = database.execSqlNoArgs(sql);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bFlag;
	}

	/**
	 * Returns a new Area even when no row matches, so callers get an object with unset fields
	 * rather than null.
	 */
	public Area getAreaById(int areaId) {
		Area area = new Area();
		String sql = "";
		Cursor cursor = null;
		try {
			sql = "select AreaId,Name,Description,Display,Orders,CtAreatype,"
					+ "initialct,virtualaddr from s_ctarea where AreaId = ?";
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(areaId) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					
					area.setAreaId(cursor.getInt(cursor
							.getColumnIndex("AreaId")));
					area.setName(cursor.getString(cursor
							.getColumnIndex("Name")));
					area.setDescription(cursor.getString(cursor
							.getColumnIndex("Description")));
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 1) {
						area.setDisplay(true);
					}
					if (cursor.getInt(cursor.getColumnIndex("Display")) == 0) {
						area.setDisplay(false);
					}
					area.setOrders(cursor.getInt(cursor
							.getColumnIndex("Orders")));
					area.setCtAreaType(cursor.getInt(cursor
							.getColumnIndex("CtAreatype")));
					area.setInitialCt(cursor.getString(cursor
							.getColumnIndex("initialct")));
					String vaurl=cursor.getString(cursor
							.getColumnIndex("virtualaddr"));
					if (vaurl !=null){area.setVirtualAddr(vaurl);}
					// The list holds one looked-up channel per link row for this area, in the
					// order the link rows come back.
					List<Channel> cs=new ArrayList<Channel>();////联动区域对应的设备
					
					List<AreaChannelItem > items=areaChannelDao.getItemsByAreaId(area.getAreaId());
					for(AreaChannelItem citem:items){
						Channel channel=channelDao.findChannelById(citem.getChannelId());
						cs.add(channel);
					}
					area.setChannels(cs);
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return area;
	}

	/**
	 * Overwrites every column except AreaId, which is bound last for the WHERE clause, so the
	 * parameter order must follow the placeholders exactly.
	 */
	public boolean updateArea(Area area) {

		String sql = "";
		int display = 0;
		sql = "update s_ctarea set Name = ?,Description = ?, Display = ?, Orders = ?,CtAreatype = ?,initialct= ? "

				+ ",virtualaddr=?"
				+ " where AreaId = ?";

		if (area.isDisplay()) {
			display = 1;
		} else {
			display = 0;
		}

		Object[] p = new Object[] {
				area.getName(),
				area.getDescription(),
				display,
				area.getOrders(),
				area.getCtAreaType(),
				area.getInitialCt(),
				area.getVirtualAddr(),
				area.getAreaId() };

		return database.executeSql(sql, p);
	}
}
