/*
 * Stores control models in t_controlmodel, one row per model keyed by controlmodelid, through the
 * shared DatabaseManager instance. Three readers map rows into ConModelEntity with the same
 * positional layout, filling only the scalar fields and never the item or condition lists. New ids
 * come from getMaxModelId plus one, either every time (insertModel) or only when the entity's own
 * id is taken (saveModel). Updates and deletes drop their exceptions, while saveModel and
 * insertModel let them reach the caller.
 */
package com.PelmeTec.common.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.PelmeTec.common.db.entity.ConModelEntity;

import java.util.ArrayList;
import java.util.List;

public class ControlModelDao {

	private Context context;
	private DatabaseManager db;
	private ControlModelItemDao itemDao;

	public ControlModelDao(Context context) {
		this.context = context;
		db = DatabaseManager.getInstance();
		itemDao = new ControlModelItemDao(context);
	}

	public void updateModel(ConModelEntity model) {
		// The bound array follows the placeholder order and ends with controlModelId for the where
		// clause; reordering either side writes values into the wrong columns. A failure, or an id
		// with no row, changes nothing and reports nothing.
		String sql = "update t_controlmodel set modelType=?, sceneaddr = ?,gateway = ? ,window=?,time=?,Spare1=?,Spare2=?,Spare3=?,AddParam = ? where controlmodelid = ?";
		try {
			db.execute(sql, new Object[] { model.getModelType(), model.getSceneAddr(), model.getGateway(),model.getWindow(),model.getTime()
					,model.getSpare1(),model.getSpare2(),model.getSpare3(),model.getAddParam(), model.getControlModelId() });
		} catch (Exception e) {

		}
	}

	public void updateSpare3(int id,String Spare3) {
		// Changes only Spare3 of the row with the given id, leaving its other columns as stored.
		String sql = "update t_controlmodel set Spare3=? where controlmodelid = ?";
		try {
			db.execute(sql, new Object[] { Spare3, id });
		} catch (Exception e) {
		}
	}

	/**返回当前表中id值的最大的key值**/
	public int getMaxModelId() {
		// Stays 0 when the query returns null or throws, which makes insertModel write id 1.
		int maxId = 0;
		String sql = "select max(controlmodelid) as MaxId from t_controlmodel";
		try {
			Cursor cursor = db.query(sql, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					maxId = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxId;
	}

	public void deleteModel(ConModelEntity Model) {
		// Removes only the model row; item rows in t_controlmodel_item sharing this controlmodelid
		// are left for ControlModelItemDao.deleteByModelId.
		String sql = "delete from t_controlmodel where controlmodelid=?";
		try {
			db.execute(sql, new Object[] { Model.getControlModelId() });
		} catch (Exception e) {
		}
	}

	public ArrayList<ConModelEntity> getAllModels() {
		ArrayList<ConModelEntity> list = new ArrayList<ConModelEntity>();
		// Rows come back sorted by modelType ascending; rows with equal modelType keep whatever
		// order the database returns.
		String sql = "select * from t_controlmodel order by modelType ASC";
		try {
			Cursor cursor = db.query(sql, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					// Columns 0 to 8 are read by position while AddParam is found by name, so
					// AddParam may sit anywhere but the first nine columns must keep this order;
					// getModelsByType and getModelsById read the same layout.
					int controlModelId_tmp = cursor.getInt(0);
					int modelType_tmp = cursor.getInt(1);
					String sceneaddr_tmp = cursor.getString(2);
					String gateway_tmp = cursor.getString(3);
					String window_tmp = cursor.getString(4);
					int time_tmp = cursor.getInt(5);
					String Spare1_tmp = cursor.getString(6);
					String Spare2_tmp = cursor.getString(7);
					String Spare3_tmp = cursor.getString(8);
					String addParam_tmp = cursor.getString(cursor.getColumnIndex("AddParam"));

					ConModelEntity msg_entity = new ConModelEntity();
					msg_entity.setControlModelId(controlModelId_tmp);
					msg_entity.setModelType(modelType_tmp);
					msg_entity.setSceneAddr(sceneaddr_tmp);
					msg_entity.setGateway(gateway_tmp);
					msg_entity.setWindow(window_tmp);
					msg_entity.setTime(time_tmp);
					msg_entity.setSpare1(Spare1_tmp);
					msg_entity.setSpare2(Spare2_tmp);
					msg_entity.setSpare3(Spare3_tmp);
					// A null AddParam leaves the entity's field at its default null.
					if (addParam_tmp != null) {
						msg_entity.setAddParam(addParam_tmp);
					}
					list.add(msg_entity);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public int saveModel(ConModelEntity model) {
		// Example: entity id 5 with stored ids 2, 5 and 9 gives 10; entity id 4, not yet stored,
		// keeps 4; an unset id of 0 is stored as 0 when no row 0 exists.
		int maxModelId = model.getControlModelId();
		//先判断此联动id是否已存在
		List<ConModelEntity> list = this.getModelsById(model.getControlModelId());
		if (list!=null && list.size()>0) {
			maxModelId = this.getMaxModelId() + 1;
		}
		String sql = "insert into t_controlmodel (controlmodelid,modelType,sceneaddr,gateway,window,time,Spare1,Spare2,Spare3,AddParam) values (?,?,?,?,?,?,?,?,?,?)";
		db.execute(sql, new Object[] { maxModelId, model.getModelType(), model.getSceneAddr(), model.getGateway(),model.getWindow()
				,model.getTime(),model.getSpare1(),model.getSpare2(),model.getSpare3(),model.getAddParam() });

		// The returned id may differ from model.getControlModelId(), which is not updated, so this
		// value is the row's real key.
		return maxModelId;
	}

	public void updateSpare2(int id,String Spare2) {
		// Changes only Spare2 of the row with the given id.
		String sql = "update t_controlmodel set Spare2=? where controlmodelid = ?";
		try {
			db.execute(sql, new Object[] { Spare2, id });
		} catch (Exception e) {
		}
	}

	public ArrayList<ConModelEntity> getModelsByType(int modelType) {
		ArrayList<ConModelEntity> list = new ArrayList<ConModelEntity>();

		String sql = "select * from t_controlmodel where modelType=?";
		try {
			Cursor cursor = db.query(sql, new String[] { modelType + "" });
			if (null != cursor) {
				while (cursor.moveToNext()) {
					int controlModelId_tmp = cursor.getInt(0);
					// Column 1 is skipped because the where clause already fixes it to modelType,
					// which is set from the argument below.
					String sceneaddr_tmp = cursor.getString(2);
					String gateway_tmp = cursor.getString(3);
					String window_tmp = cursor.getString(4);
					int time_tmp = cursor.getInt(5);
					String Spare1_tmp = cursor.getString(6);
					String Spare2_tmp = cursor.getString(7);
					String Spare3_tmp = cursor.getString(8);
					String addParam_tmp = cursor.getString(cursor.getColumnIndex("AddParam"));
					ConModelEntity msg_entity = new ConModelEntity();
					msg_entity.setControlModelId(controlModelId_tmp);
					msg_entity.setModelType(modelType);
					msg_entity.setSceneAddr(sceneaddr_tmp);
					msg_entity.setGateway(gateway_tmp);
					msg_entity.setWindow(window_tmp);
					msg_entity.setTime(time_tmp);
					msg_entity.setSpare1(Spare1_tmp);
					msg_entity.setSpare2(Spare2_tmp);
					msg_entity.setSpare3(Spare3_tmp);
					if (addParam_tmp != null) {
						msg_entity.setAddParam(addParam_tmp);
					}
					list.add(msg_entity);
				}
				cursor.close();
			}
		} catch (Exception e) {
		}
		return list;
	}

	public int insertModel(ConModelEntity model) {
		// Ignores the entity's own id: with stored ids 2 and 9, the new row gets 10 and 10 is
		// returned.
		int maxModelId = this.getMaxModelId();
		String sql = "insert into t_controlmodel (controlmodelid,modelType,sceneaddr,gateway,window,time,Spare1,Spare2,Spare3,AddParam) "
				+ "values (?,?,?,?,?,?,?,?,?,?)";
		db.execute(sql, new Object[] { maxModelId + 1, model.getModelType(),model.getSceneAddr(), model.getGateway(),model.getWindow()
				,model.getTime(),model.getSpare1(),model.getSpare2(),model.getSpare3(),model.getAddParam() });
		return maxModelId + 1;
	}

	public int countBySpare2(String deviceSortNo) {
		int num = 0;
		String sql = "SELECT Spare2 from t_controlmodel where Spare2=? ";
		Cursor cursor = null;
		try {
			// String concatenation turns a null argument into the text null, so null matches rows
			// whose Spare2 is that text, not SQL NULL.
			cursor = db.query(sql, new String[] { deviceSortNo + "" });
			if (null != cursor) {
				// The result is the number of matching rows; it is 0 on a null cursor or an
				// exception.
				num = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the cursor whether the count succeeded or threw.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return num;
	}

	public ArrayList<ConModelEntity> getModelsById(int controlModelId){
		ArrayList<ConModelEntity> list = new ArrayList<ConModelEntity>();
		// Returns a list rather than one entity; saveModel treats any non-empty result as the id
		// being taken.
		String sql = "select * from t_controlmodel where controlmodelid=?";
		try {
			Cursor cursor = db.query(sql, new String[] { controlModelId + "" });
			if (null != cursor) {
				while (cursor.moveToNext()) {
					int controlModelId_tmp = cursor.getInt(0);
					int modelType_tmp = cursor.getInt(1);
					String sceneaddr_tmp = cursor.getString(2);
					String gateway_tmp = cursor.getString(3);
					String window_tmp = cursor.getString(4);
					int time_tmp = cursor.getInt(5);
					String Spare1_tmp = cursor.getString(6);
					String Spare2_tmp = cursor.getString(7);
					String Spare3_tmp = cursor.getString(8);
					String addParam_tmp = cursor.getString(cursor.getColumnIndex("AddParam"));

					ConModelEntity msg_entity = new ConModelEntity();
					msg_entity.setControlModelId(controlModelId_tmp);
					msg_entity.setModelType(modelType_tmp);
					msg_entity.setSceneAddr(sceneaddr_tmp);
					msg_entity.setGateway(gateway_tmp);
					msg_entity.setWindow(window_tmp);
					msg_entity.setTime(time_tmp);
					msg_entity.setSpare1(Spare1_tmp);
					msg_entity.setSpare2(Spare2_tmp);
					msg_entity.setSpare3(Spare3_tmp);
					if (addParam_tmp != null) {
						msg_entity.setAddParam(addParam_tmp);
					}
					list.add(msg_entity);
				}
				cursor.close();
			}
		} catch (Exception e) {
		}
		return list;
	}

	public void deleteAll() {
		// Clears every model row but not the item rows in t_controlmodel_item.
		String sql = "delete from t_controlmodel";
		try {
			db.execute(sql, null);
		} catch (Exception e) {
		}
	}
}
