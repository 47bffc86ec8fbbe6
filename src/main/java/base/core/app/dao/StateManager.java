package base.core.app.dao;

import android.content.Context;

import app.query.ChannelStateQuery;
import app.store.RoomManager;
import app.store.SceneManager2;

/**
 * The lighting page's controller manager that can also reload the rooms' states: refresh reads
 * each room with its channels and their stored states and hands them to the registered list.
 */
public class StateManager extends SceneManager2 {

	private final Context context;

	public StateManager(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Each call reloads every room from storage and replaces ChannelStateQuery's cached channels
	 * as a whole.
	 */
	public void refresh() {
		ChannelStateQuery.setCachedChannels(new RoomManager(context).listWithChannels());
	}
}
