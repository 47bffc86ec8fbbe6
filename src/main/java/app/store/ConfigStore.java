/*
 * Keeps key/value settings in the config table behind static methods. The shared ConfigDao is
 * created lazily from the application context on the first setConfig or getConfig call. Writes are
 * upserts: an existing key is updated and a new one is inserted. Typed accessors wrap fixed keys
 * and replace a missing value with a default; getVersion and getSyncKey read the same "version"
 * key but default to "000000" and "" respectively.
 */
package app.store;

import android.content.Context;
import android.util.Log;

import app.db.dao.ConfigDao;

import com.belvira.icontrol.entities.Config;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.icontrol.utilities.YtlAppliction;

import java.util.List;

public class ConfigStore {
	private static Context appContext = null;
	private static ConfigDao configDao = null;
	
	public static boolean setConfig(String key,String value){
		
		if(appContext == null) initStore();
		
		boolean isOk = false;
		// hasKey decides between insert and update, so repeated calls for one key update its
		// existing row.
		if(!configDao.hasKey(key)){
			
			isOk = configDao.insertConfig(key,value);
		}
		else{			
			isOk =  configDao.updateConfig(key, value);
		}
		return isOk;
		
	}
	
	/**
	 * app的升级标识
	 * @return
	 */
	public static boolean setIsUpdate(int value){
		return setConfig("IsUpdate", String.valueOf(value));
	}
	
	public static String getVersion(){
		String version = getConfig("version");
		if(version == null)
			version = "000000";
		return version;
	}
	
	public static boolean setVersion(String version){
		
		return setConfig("version",version);
		
	}
	
	public static boolean setBeiguangState(String state){
		LogUtils.logInfo("--state-"+state);
		return  setConfig("BEIGUANGSTATE",state);
	}
	public static String getBeiguangState(){

		return  getConfig("BEIGUANGSTATE");
	}
	public static boolean setUpdateFlag(String flag){
		
		return setConfig("gengxin", flag);
	}
	
	public static String getUpdateFlag(){
		String url = getConfig("gengxin");
		if(url == null)
			url = "";

		return url;
	}
	
	public static String getDownloadUrl(){
		String url = getConfig("url");
		if(url == null)
			url = "";

		return url;
	}
	
	public static boolean setDownloadUrl(String url){
		
		return setConfig("url",url);
		
	}

	/**
	 * 同步标识：导入的工程文件的版本，导出时写回为版本；与getVersion是同一个"version"值，
	 * 控制器报来的版本与它比较。
	 */
	public static String getSyncKey(){
		String key = getConfig("version");
		if(key == null)
			key = "";

		return key;
	}

	public static boolean setSyncKey(String key){
		return setConfig("version",key);
	}

	/**
	 * 工程文件的 Xml 版本（XmlVersionWriter 写入）。
	 */
	public static boolean setXmlVersion(String version){
		return setConfig("XmlVersion",version);
	}
	
	
	/**
	 * Both static fields are set together, and a non-null appContext is the only test for
	 * initialisation.
	 */
	private static void initStore(){
		
		appContext = YtlAppliction.getContext();
		configDao =  new ConfigDao(appContext);
		
		
	}
	
	
	public static String getConfig(String key){
		
		if(appContext == null) initStore();
		
		// Every read first logs all stored configs at verbose level and then fetches the single
		// value; the getters treat a null result as missing.
		List<Config> configs = configDao.getAllConfigs();

		for (Config config : configs) {
			Log.v("DataAccess", String.format("Base config  | ConfigId >%d Key >%s  Value >%s",
					config.getConfigId(),config.getKey(),config.getValue()));
		}
		
		return configDao.getValueByKey(key);
	}
	
}
