/*
 * Keeps device and channel images in step with a remote image server, keyed by the description
 * string of each Scene2 from deviceDb and each Channel from channelDb. requestImageDownload asks
 * the server for keys that have no local image, and uploadDownloadedImages or startUploadThread
 * send keys that do, together with a dash-joined list of controller addresses. All network calls
 * need the "token" preference. The static loaders fetch one image by key through Glide into a view
 * or a save target. cleanStaleFiles deletes image files whose names match no known key. The
 * constructor must build the stores before any instance method runs.
 */
package com.PelmeTec.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.PelmeTec.activity.ShouYeActivity;
import com.PelmeTec.view.CustomImageView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelmetec.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene2;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.PrefsUtil;
import com.belvira.tools.StringUtils;

import app.dao.ControllerUserDao;
import app.dao.LocalImageDao;
import app.store.ChannelManager2;
import app.store.EntityManager;
import app.store.SceneManager2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSyncManager {
	
	/**
	 * Queried by spare1 in cleanStaleFiles and cleared by controller address in evictUnusedCache.
	 */
	private LocalImageDao fileCache;
	
	public static Map<String,Object> pendingTasks = new HashMap<String, Object>();
	
	private SceneManager2 sceneDb;
	private EntityManager deviceDb;
	private ChannelManager2 channelDb;
	private ControllerUserDao panelDb;
	/**
	 * Device images are checked and loaded with the one-argument calls, channel images with the
	 * variant that passes 1.
	 */
	private ImageCache imageStore;
	private RequestQueue requestQueue;
	Context context;
	
	public ImageSyncManager(Context context){
		this.context = context;
		initComponents();
	}
	
	/**
	 * Maps each non-empty description that lacks a local image to 0 for devices or 1 for channels.
	 * A key found in both lists ends as 1 because channels are added second, so a missing device
	 * "a" and a missing channel "a" give {"a":1}. When every image is present the map is empty.
	 */
	private HashMap<String, Integer> buildKeyTypeMap(){
		HashMap<String,Integer> keyTypeMap =  new HashMap<String,Integer>();
		List<Scene2> scenes = deviceDb.loadAllDetailed();
		for(int j = 0;j<scenes.size();j++){
			String uuidId = scenes.get(j).getDescription();
			if(!StringUtils.isEmpty(uuidId)){
				if(!imageStore.imageExists(uuidId)){
					keyTypeMap.put(uuidId, 0);
				}
			}
		}
		
		List<Channel> channels = channelDb.getChannelsAndGroups();
		for(int k = 0;k<channels.size();k++){
			String uuidId = channels.get(k).getDescription();
			if(!StringUtils.isEmpty(uuidId)){
				if(!imageStore.hasImage(uuidId, 1)){
					keyTypeMap.put(uuidId, 1);
				}
			}
		}
		return keyTypeMap;
	}
	
	
	
	/**
	 * Returns without a request when the token or the address list is empty. The body is
	 * {"data":[{"uuidstr":key},...]} built from listCachedKeys, and replies go to
	 * UuidResponseListener or ErrorResponseListener. requestQueue must already exist, which
	 * initComponents ensures.
	 */
	private void uploadDownloadedImages() throws JSONException{
		String tokenId = PrefsUtil.getString(context, "token", "");
		if(StringUtils.isEmpty(tokenId)){
			return;
		}
		String addresses = buildAddressParam();
		if(StringUtils.isEmpty(addresses)){
			return;
		}
		String url = "https://www.image-server.example/app/file/GETupimagefile.action?address="+addresses+"&tokenId="+tokenId;
		List<String> cachedKeys = listCachedKeys();
		// The token is masked before the URL is logged.
		LogUtils.logUpid("==url="+url.replace(tokenId, "***"));
		JSONObject param = new JSONObject();
		JSONArray dataArr = new JSONArray();
		param.put("data", dataArr);
		for(int k=0;k<cachedKeys.size();k++){
			JSONObject coordJson = new JSONObject();
			coordJson.put("uuidstr", cachedKeys.get(k));
			dataArr.put(coordJson);
		}
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, param,
				new UuidResponseListener(this),
				new ErrorResponseListener(this));
		requestQueue.add(req);
	}

	
	/**
	 * Joins non-empty controller addresses with "-", so ["A","","B"] gives "A-B". It returns null
	 * rather than "" when none qualify, and callers test the result with isEmpty.
	 */
	private String buildAddressParam() {
		List<Controller> scenes = sceneDb.getScenes();
		List<String> sceneAddresses = new ArrayList<>();
		for(Controller one:scenes){
			if(!StringUtils.isEmpty(one.getAddress())){
				sceneAddresses.add(one.getAddress());
			}
		}
		StringBuffer postBody = new StringBuffer();
		for (int i = 0; i < sceneAddresses.size(); i++) {
			if (postBody.length() == 0) {
				postBody.append("" + sceneAddresses.get(i));
			} else {
				postBody.append("-" + sceneAddresses.get(i));
			}
		}
		if(postBody.length() == 0){
			return null;
		}
		return postBody.toString();
	}


	/**
	 * Static, so every instance shares it. It is decoded lazily in loadImageIntoCustomView and
	 * reset to null by each new manager, which forces a fresh decode.
	 */
	private static Bitmap placeholderBitmap;
	
	/**
	 * Called only from the constructor. Every later instance method relies on these stores being
	 * non-null.
	 */
	private void initComponents(){
		sceneDb = new SceneManager2(context);
		deviceDb = new EntityManager(context);
		channelDb = new ChannelManager2(context);
		panelDb = new ControllerUserDao(context);
		imageStore = new ImageCache(context);
		requestQueue = Volley.newRequestQueue(context);
		fileCache = new LocalImageDao(context);
		placeholderBitmap = null;
	}
	
	/**
	 * 清除无效数据
	 */
	final void cleanStaleFiles(){
		// 判断是否包含名字
		List<Channel> channels = channelDb.getChannelsAndGroups();
		// Only non-empty descriptions count as names. A file is kept when its name starts with any
		// of them, so a key "ab" also keeps "abc.jpg".
		List<String> chsNameList = new ArrayList<String>();
		for(int i=0;i<channels.size();i++){
			String name = channels.get(i).getDescription();
			if(!StringUtils.isEmpty(name)){
				chsNameList.add(name);
			}
		}
		List<String> devNameList = new ArrayList<String>();
		List<Scene2> devices = deviceDb.loadAllDetailed();
		for(int i=0;i<devices.size();i++){
			String name = devices.get(i).getDescription();
			if(!StringUtils.isEmpty(name)){
				devNameList.add(name);
			}
		}
		// Device names are checked against files in imageDir and channel names against
		// channelImageDir.
		File channelDir = new File(ImageCache.channelImageDir);
		File modelDir = new File(ImageCache.imageDir);
		// A directory that is missing or not writable is skipped entirely.
		if(modelDir.exists() && modelDir.canWrite()){
			File[] files = modelDir.listFiles();
			for(int k=0;k<files.length;k++){
				File one = files[k];
				boolean del = true;
				String name = one.getName();
				String matchedName = null;
				for(int i=0;i<devNameList.size();i++){
					if(name.startsWith(devNameList.get(i))){
						del = false;
						matchedName = devNameList.get(i);
						break;
					}
				}
				if(del){
					// 并没有在数据库中匹配到
					if(!StringUtils.isEmpty(matchedName)){
						int count = 0;
						count = fileCache.countBySpare1(matchedName);
						if(count>0){
							// 找到了，不做删除处理
							del = false;
						}
					}
					if(del){
						// The result of delete is not checked, so a file that fails to delete is
						// tried again on the next run.
						one.delete();
					}
				}
			}
		}
		
		if(channelDir.exists() && channelDir.canWrite()){
			File[] files = channelDir.listFiles();
			for(int k=0;k<files.length;k++){
				File one = files[k];
				boolean del = true;
				String name = one.getName();
				String matchedName = null;
				for(int i=0;i<chsNameList.size();i++){
					if(name.startsWith(chsNameList.get(i))){
						matchedName = chsNameList.get(i);
						del = false;
						break;
					}
				}
				if(del){
					// 并没有在数据库中匹配到
					if(!StringUtils.isEmpty(matchedName)){
						int count = 0;
						count = fileCache.countBySpare1(matchedName);
						if(count>0){
							// 找到了，不做删除处理
							del = false;
						}
					}
					if(del){
						one.delete();
					}
				}
			}
		}
	}
	
	
	/**
	 * For each requested key, finds the first device and then the first channel whose description
	 * matches ignoring case, loads that bitmap with the requested spelling and re-encodes it as
	 * JPEG at quality 50 under key+".jpg". If a key matches both lists, the channel image replaces
	 * the device one. Keys with no match or no bitmap are left out.
	 */
	HashMap<String, byte[]> collectImageBytes(List<String> uuids) {
		HashMap<String, byte[]> imageMap = new HashMap<String, byte[]>();
		List<Scene2> devices = deviceDb.loadAllDetailed();
		List<Channel> channels = channelDb.getChannelsAndGroups();
		for(int k=0;k<uuids.size();k++){
			String uuidId = uuids.get(k);
			for(int j = 0;j<devices.size();j++){
				String devUuid = devices.get(j).getDescription();
				if(StringUtils.isEmpty(devUuid)){
					continue;
				}
				if(uuidId.equalsIgnoreCase(devices.get(j).getDescription())){
					Bitmap b = imageStore.loadImage(uuidId);
					if(b != null){
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						b.compress(CompressFormat.JPEG, 50, out);
						byte[] file = out.toByteArray();
						if (file != null){
							imageMap.put(uuidId + ".jpg", file);
						}
					}
					break;
				}
			}
			for(int j = 0;j<channels.size();j++){
				String channelUuid = channels.get(j).getDescription();
				if(StringUtils.isEmpty(channelUuid)){
					continue;
				}
				if(uuidId.equalsIgnoreCase(channels.get(j).getDescription())){
					Bitmap b = imageStore.loadImage(uuidId,1);
					if(b != null){
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						b.compress(CompressFormat.JPEG, 50, out);
						byte[] file = out.toByteArray();
						if (file != null){
							imageMap.put(uuidId + ".jpg", file);
						}
					}
					break;
				}
			}
		}
		return imageMap;
	}
	
	/**
	 * Applies the same token and address gates as uploadDownloadedImages, then hands the keys,
	 * addresses and token to ImageUploadTask on a new thread and returns at once.
	 */
	final void startUploadThread(List<String> cachedKeys){
		String tokenId = PrefsUtil.getString(context, "token", "");
		if(StringUtils.isEmpty(tokenId)){
			return;
		}
		String addresses = buildAddressParam();
		if(StringUtils.isEmpty(addresses)){
			return;
		}
		new Thread(new ImageUploadTask(this, cachedKeys, addresses, tokenId)).start();
	}
	
	/**
	 * The counterpart of buildKeyTypeMap: it lists descriptions whose image is present. Devices
	 * come first, then channels. A key present in both lists appears twice.
	 */
	public List<String> listCachedKeys(){
		List<String> keysList = new ArrayList<>();
		List<Scene2> devices = deviceDb.loadAllDetailed();
		for (int j = 0; j < devices.size(); j++) {
			String uuidId = devices.get(j).getDescription();
			if (!StringUtils.isEmpty(uuidId)) {
				if (imageStore.imageExists(uuidId)) {
					keysList.add(uuidId);
				}
			}
		}
		List<Channel> channels = channelDb.getChannelsAndGroups();
		for (int k = 0; k < channels.size(); k++) {
			String uuidId = channels.get(k).getDescription();
			if (!StringUtils.isEmpty(uuidId)) {
				if (!StringUtils.isEmpty(uuidId)) {
					if (imageStore.hasImage(uuidId, 1)) {
						keysList.add(uuidId);
					}
				}
			}
		}
		return keysList;
	}
	
	

	/**
	 * Shows the shared placeholder before the token check, so the view gets it even when there is
	 * no token. ShouYeActivity.instance is preferred as the Glide context when it is set. Any
	 * exception is printed and swallowed.
	 */
	public static void loadImageIntoCustomView(Context context, String uuidId, CustomImageView target,int model) {
		Context ctx = ShouYeActivity.instance != null ? ShouYeActivity.instance : context;
		try {
			// 使用缓存的默认图，避免重复解码
			if(placeholderBitmap == null){
				placeholderBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.wutuxianshi);
			}
			target.setmSrc(placeholderBitmap);
			String tokenId = PrefsUtil.getString(ctx, "token", "");
			if(StringUtils.isEmpty(tokenId)){
				return;
			}
			String url = "https://www.image-server.example/app/upimage/"+uuidId+".jpg";
			// Glide keeps no disk copy of the download, and the loaded bitmap goes to
			// CustomImageLoadTarget along with model and key.
			Glide.with(ctx)
			.load(url)
			.asBitmap()
			.placeholder(R.drawable.wutuxianshi)
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.into(new CustomImageLoadTarget(target, ctx, model, uuidId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the custom-view loader, this one sets the placeholder resource on the view and checks
	 * the token before it chooses a context.
	 */
	public static void loadImageIntoImageView(Context context, String uuidId, ImageView target, int model) {
		target.setImageResource(R.drawable.wutuxianshi);
		String tokenId = PrefsUtil.getString(context,"token","");
		if(StringUtils.isEmpty(tokenId)){
			return;
		}
		Context ctx = ShouYeActivity.instance != null ? ShouYeActivity.instance : context;
		try {
			LogUtils.logInfo("=URL2==");
			String url = "https://www.image-server.example/app/upimage/"+uuidId+".jpg";
			Glide.with(ctx)
			.load(url)
			.asBitmap()
			.placeholder(R.drawable.wutuxianshi)
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.into(new ImageViewLoadTarget(target, uuidId, ctx, model));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads without a view or placeholder. The bitmap is passed to BitmapSaveTarget with the key
	 * and model.
	 */
	public static void prefetchImage(Context context, String uuidId, int model) {
		String tokenId = PrefsUtil.getString(context, "token", "");
		if(StringUtils.isEmpty(tokenId)){
			return;
		}
		Context ctx = ShouYeActivity.instance != null ? ShouYeActivity.instance : context;
		try {
			String url = "https://www.image-server.example/app/upimage/"+uuidId+".jpg";
			Glide.with(ctx)
			.load(url)
			.asBitmap()
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.into(new BitmapSaveTarget(uuidId, ctx, model));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A JSONException from building the upload body is printed, not rethrown.
	 */
	public void runSyncSafely() {
		try {
			this.uploadDownloadedImages();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes fileCache rows for the address of each controller. Null controllers are skipped.
	 */
	public void evictUnusedCache(){
		List<Controller> scenes = sceneDb.getScenes();
		for(Controller one:scenes){
			if(one != null){
				fileCache.deleteByAddress(one.getAddress());
			}
		}
	}


	/**
	 * The progress thread starts before the download request. The status code returned by
	 * requestImageDownload is discarded.
	 */
	public void startSyncThread() {
		new Thread(new ProgressRefreshTask(this)).start();

		try {
			requestImageDownload(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stays null until setListener is called.
	 */
	ImageSyncListener listener;
	public void setListener(ImageSyncListener listener) {
		this.listener = listener;
	}
	/**
	 * Returns 2 when nothing is missing, 1 when there is no token, and 0 once the request is
	 * queued. The missing-image check runs first, so with every image present the result is 2 even
	 * without a token. istep and the key-type map go to ResponseParser for the reply.
	 */
	public int requestImageDownload(final int istep) throws JSONException {
		HashMap<String, Integer> keyTypeMap = buildKeyTypeMap();
		if(keyTypeMap.size() == 0){
			return 2;
		}
		String tokenId = PrefsUtil.getString(context,"token","");
		if(StringUtils.isEmpty(tokenId)){
			return 1;
		}
		String url = "https://www.image-server.example/app/admin/file/DownloadImageByUrl.action?tokenId="+tokenId;
		JSONObject param = new JSONObject();
		JSONArray dataArr = new JSONArray();
		for(String uuidId:keyTypeMap.keySet()){
			JSONObject desc = new JSONObject();
			desc.put("uuidstr", uuidId);
			dataArr.put(desc);
		}
		param.put("data", dataArr);
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, param,
				new ResponseParser(this, istep, keyTypeMap),
				new ErrorResponseListener2(this));

		if(requestQueue == null){
			requestQueue = Volley.newRequestQueue(context);
		}
		requestQueue.add(req);
		return 0;
	}
	
	/**
	 * Notified with the step number that the sync has reached.
	 */
	public interface ImageSyncListener{
		public void onSyncStep(int istep);
	}
}
