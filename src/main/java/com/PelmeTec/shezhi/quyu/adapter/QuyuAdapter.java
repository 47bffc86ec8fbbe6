/*
 * Feeds the list of DengguangEntity rows to a ListView. Each row's QuyuItemView is kept in the
 * recycled view's tag and rebound on every getView. Each row gets the move and update listeners
 * plus a new NameResetListener. saveEntity checks a pending rename and writes it through AreaStore
 * when getIssewenquyu() is 1, otherwise through RoomManager, then starts a sync.
 */
package com.PelmeTec.shezhi.quyu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.store.AreaStore;
import app.store.RoomManager;

import com.PelmeTec.entity.DengguangEntity;
import com.PelmeTec.shezhi.sewenqu.SewenQuListActivity;
import com.PelmeTec.sync.ImageCache;
import com.PelmeTec.ui.CustomToast;
import com.PelmeTec.view.QuyuItemView;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.utilities.CommonUtils;
import com.belvira.icontrol.utilities.SyncHelper;

import app.state.AppConfig;

import java.util.List;

public class QuyuAdapter extends BaseAdapter {
	private ItemActionListener yidongListener;
	private QuyuItemView.UpdateListener updateListener;
	/**
	 * Package-visible so NameResetListener can scan the rows and change their flags directly.
	 */
	List<DengguangEntity> entities;
	private Context context;
	/**
	 * Handed to QuyuItemView only when a row is first inflated, so setDataSource after rows exist
	 * does not reach recycled views.
	 */
	private ImageCache dataSource;
	private AreaStore sewenQuDao;
	private RoomManager quyuDao;
	public interface ItemActionListener {
		void onMoveUp(int position);
		void onMoveDown(int position);
	}

	public QuyuAdapter(Context context, List<DengguangEntity> entities) {
		this.context = context;
		this.entities = entities;
		sewenQuDao = new AreaStore(context);
		quyuDao = new RoomManager(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows; getItem and getView assume a non-null list.
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow an entity when rows are moved.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuyuItemView itemView;
		// View-holder reuse: inflate and bind only when no recycled view exists, otherwise read
		// the holder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_quyu, null);
			itemView = new QuyuItemView(context, dataSource);
			itemView.bindViews(convertView);
			convertView.setTag(itemView);
		}else {
			itemView = (QuyuItemView) convertView.getTag();
		}

		itemView.bindEntity(entities.get(position));
		itemView.setPosition(position);
		itemView.setBaselist(entities);
		itemView.setYidongLisenenr(yidongListener);
		itemView.setUpdataLisenenr(updateListener);
		itemView.setHuitanLisenenr(new NameResetListener(this));
		return convertView;
	}

	public void setDataSource(ImageCache dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Every check runs and each failure shows its own toast, so a name over 20 bytes that also
	 * exists shows two. Any failure returns false and skips the write.
	 */
	boolean saveEntity(DengguangEntity entity) {
		String nameString =entity.bufname;
		boolean iscorrect=true;
		// Counts bytes via CommonUtils.getByteLength, not characters, unlike the add dialog's
		// length check.
		int a = CommonUtils.getByteLength(nameString);
		if (a > 20) {
			CustomToast.showCenterToast(context, context.getString(R.string.act_add_name_length_limit_warning));
			iscorrect=false;
		}
		if(nameString.equals("")){
			CustomToast.showCenterToast(context, context.getString(R.string.act_area_editnamewarn));
			iscorrect=false;
		}
		if(entity.getIssewenquyu()==1){
			if (sewenQuDao.existsAreaName(nameString)) {
				CustomToast.showCenterToast(context, context.getString(R.string.name_exist));
				iscorrect=false;
			}
			if (iscorrect) {
				com.belvira.icontrol.entities.Area area = sewenQuDao.loadAreaWithChannels(entity.getId());
				area.setName(nameString);
				sewenQuDao.updateAreaRow(area);
				try {
					// The static dirty flag is raised before syncing, and a sync exception is
					// caught, so the rename still returns true.
					SewenQuListActivity.dirty = true;
					SyncHelper.syncDefault();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			if (quyuDao.existsName( nameString)) {
				CustomToast.showCenterToast(context, context.getString(R.string.name_exist));
				iscorrect=false;
			}
			if (iscorrect) {
				Area area = quyuDao.getWithChannels(entity.getId());
				area.setName(nameString);
				quyuDao.update(area);
				// On this branch nothing catches an exception from syncDefault.
				AppConfig.autoSync = true;
				SyncHelper.syncDefault();
			}
		}
		return iscorrect;
	}


	public void setUpdateListener(QuyuItemView.UpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	public void setYidongListener(ItemActionListener yidongListener) {
		this.yidongListener = yidongListener;
	}
}
