/*
 * Writes each scene of a list to the database through the scene store built in the constructor,
 * logging instead of throwing when a save fails.
 */
package app.channel.sync;

import android.content.Context;
import android.util.Log;

import app.store.ActionStore;
import app.store.SceneStore;
import app.store.TimerManager;

import com.belvira.icontrol.entities.Scene;

import java.util.List;

/**
 * 同步工程数据到DB
 */
public class ControlMatchImporter {
	private Context context = null;
	private SceneStore matchStore = null;
	private TimerManager deviceStore = null;
	private ActionStore itemStore = null;

	public ControlMatchImporter(Context c) {
		context = c;
		matchStore = new SceneStore(context);
		deviceStore = new TimerManager(context);
		itemStore = new ActionStore(context);
	}

	public void saveControlMatches(List<Scene> mcmList) {
		// The try surrounds the whole loop, so the first failing save stops the remaining scenes
		// while earlier ones stay written; a null list also ends up in this catch.
		try {
			for (int i = 0; i < mcmList.size(); i++) {
				matchStore.saveScene(mcmList.get(i));
			}
		} catch (Exception err) {
			Log.v("DB", "写入ControlMatch出错 > " + err.getMessage());
		}
	}
}
