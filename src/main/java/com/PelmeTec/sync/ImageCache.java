/*
 * Resolves icon resource ids for lights and scenes from fixed arrays, and finds, decodes, shows
 * and deletes JPEG images kept in two folders on external storage. Every file path is built as
 * folder + "/" + entryId + extension. Type 1 picks the channel-image folder and any other type
 * picks the main image folder. Decoded bitmaps go into one shared in-memory map that
 * loadSceneBitmap and loadCachedImage both read and fill; nothing trims it and only clearCache
 * empties it. displayImage hands the file to Glide instead of decoding it here.
 */
package com.PelmeTec.sync;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelmetec.R;
import com.belvira.tools.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {
	/**
	 * Both folder paths are built once, when the class is first loaded, from the external storage
	 * root at that moment.
	 */
	public final static String imageDir 			= Environment.getExternalStorageDirectory() .getAbsolutePath()+"/en/Image";
	public final static String channelImageDir 		= Environment.getExternalStorageDirectory() .getAbsolutePath()+"/en/ChannelImage";

	/**
	 * getLightIcon indexes this array by light type minus one, so type 1 gives the first entry and
	 * type 17 the last.
	 */
	public static final int[] lightIcons = {
		R.drawable.tandiao,
		R.drawable.candingdiaodeng,
		R.drawable.xidingmianbaodeng,
		R.drawable.shedeng,
		R.drawable.yushidiaodeng,
		R.drawable.dengdai,
		R.drawable.bideng,
		R.drawable.tongdeng,
		R.drawable.ketingxiding,
		R.drawable.xiaoyedeng,
		R.drawable.woshixidingdeng,
		R.drawable.gelandeng,
		R.drawable.tanzhaodeng,
		R.drawable.diaoxiangongweideng,
		R.drawable.dengpao_tubiao,
		R.drawable.duodideng2,
		R.drawable.paifengshan
	};

	public static final int[] circuitNameIds = {
		R.string.UI_huilu_name1,R.string.UI_huilu_name2,
		R.string.UI_huilu_name3,R.string.UI_huilu_name4,
		R.string.UI_huilu_name5,R.string.UI_huilu_name6,
		R.string.UI_huilu_name7,R.string.UI_huilu_name8,
		R.string.UI_huilu_name9,R.string.UI_huilu_name10,
		R.string.UI_huilu_name11,R.string.UI_huilu_name12,
		R.string.UI_huilu_name13,R.string.UI_huilu_name14,
		R.string.UI_huilu_name15,R.string.UI_huilu_name16,
		R.string.UI_huilu_name17
                                                                                  };


	/**
	 * getSceneIcon indexes this array by scene type minus one, and loadSceneBitmap decodes the
	 * entries it returns.
	 */
	public static final int[] sceneIcons = {
		R.drawable.quankaichangjing,
		R.drawable.quanguanchangjing,
		R.drawable.dushushijian,
		R.drawable.huayuanludeng,
		R.drawable.jierizhuangshi,
		R.drawable.jinghuakongqi,
		R.drawable.ketingjuhui,
		R.drawable.langmanxingkong,
		R.drawable.langmanyuehui,
		R.drawable.shengripaidui,
		R.drawable.zidongzuofan
                              
	};
	
	/**
	 * Eleven string ids, the same count as sceneIcons; the first two are the all-on and all-off
	 * names.
	 */
	public static final int[] sceneNameIds = {
		R.string.all_on,R.string.all_off,R.string.UI_changjing_name1,
		R.string.UI_changjing_name2,R.string.UI_changjing_name4,
		R.string.UI_changjing_name5,R.string.UI_changjing_name6,
		R.string.UI_changjing_name7,R.string.UI_changjing_name8,
		R.string.UI_changjing_name9,R.string.UI_changjing_name10,
                                                                                 };
	
	Context context;

	/**
	 * Keys are either a scene type as text or an image key. A key mapped to null is treated as
	 * absent and is loaded again.
	 */
	public Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	public ImageCache(Context context)
	{
		this.context = context;
	}
	
	/**
	 * 加载回路图标，类型从1开始对应lightIcons的下标0，类型0也取下标0
	 * @param type
	 * @return
	 */
	public int getLightIcon( int type )
	{
		// A type equal to the array length still passes, because it is shifted down by one.
		// Anything larger or negative returns 0 instead of a resource id.
		if( type>lightIcons.length || type<0 )
		{
			return 0;
		}

		// Types 0 and 1 both map to index 0; for example, type 5 reads lightIcons[4].
		if( type != 0 ){
			type = type - 1;
		}else{
			type = 0;
		}
		return lightIcons[type];
	}
	
	/**
	 * 加载场景图标
	 * @param type
	 * @return
	 */
	public int getSceneIcon( int type )
	{
		// Uses the same bounds as getLightIcon, so 0 to 11 are accepted and both 0 and 1 give the
		// first scene icon. Other values return 0, which loadSceneBitmap replaces with a fallback
		// drawable.
		if( type>sceneIcons.length || type<0 )
		{
			return 0;
		}

		if( type != 0 ){
			type = type - 1;
		}else{
			type = 0;
		}

		return sceneIcons[type];
	}
	
	/**
	 * 判断是否存在该图片
	 * @param entryId
	 * @param type
	 * @return
	 */
	public boolean hasImage( String entryId , int type ){
		return this.fileExists(entryId, ".jpg", type );
	}
	
	/**
	 * 清缓存
	 */
	public void clearCache()
	{
		bitmapCache.clear();
	}
	
	
	/**
	 * 加载场景Bitmap对象
	 * @param type
	 * @return
	 */
	public Bitmap loadSceneBitmap( int type ){
		Bitmap b = null;
		try{
			if(bitmapCache==null)
			{
				bitmapCache=new HashMap<String, Bitmap>();
			}
			boolean loadFlag = true;
			// The key is the type as text; for example, type 3 is stored under "3".
			if( bitmapCache.containsKey(""+type) ){
				//已经建立了缓存，直接取
				b = bitmapCache.get(""+type);
				
				if( b != null )
				{
					loadFlag = false;
				}
			}

			if(loadFlag)
			{
				int resid;
				resid = getSceneIcon(type);

				// Out-of-range types come back as 0 from getSceneIcon, so they still decode the
				// fallback drawable and are cached under their own key.
				if (resid == 0) {
					resid = R.drawable.dushushijian;
				}
				Resources res = context.getResources();
				// Whatever decodeResource returns is stored, including null. A null entry is
				// decoded again on the next call because of the null check above.
				b = BitmapFactory.decodeResource(res, resid);
				//缓存
				bitmapCache.put(""+type, b);
			}
		}
		catch(Exception e)
		{
			// On any exception the method returns the bitmap found so far, which may be null.
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * 从图片文件夹加载bitmap对象
	 * @param entryId
	 * @return
	 */
	public Bitmap loadImage( String entryId ){
		return this.loadImageFile(entryId, ".jpg", 0);
	}

	/**
	 * 加载图片并按key缓存，缓存中已有时直接复用
	 * @param key
	 * @param type
	 * @return
	 */
	public Bitmap loadCachedImage(String key, int type)
	{
		Bitmap b = null;
		try{
			if(bitmapCache==null)
			{
				bitmapCache=new HashMap<>();
			}
			boolean loadFlag = true;
			// The key is both the cache key and the file's entryId. The type chooses the folder
			// but is not part of the key.
			if( bitmapCache.containsKey("" + key) ){
				//已经建立了缓存，直接取
				b = bitmapCache.get("" + key);

				if( b != null )
				{
					loadFlag = false;
				}
			}

			if(loadFlag){
				b = loadImage(key,type);
				// Only non-null results are cached, so a missing file is looked up on disk again
				// on every call.
				if(b!=null)
					bitmapCache.put(""+key, b);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return b;
	}
	/**
	 * 从图片文件夹加载bitmap对象，类型1取图形通道文件夹
	 * @param entryId
	 * @param type
	 * @return
	 */
	public Bitmap loadImage( String entryId , int type){
		return this.loadImageFile(entryId, ".jpg", type);
	}
	
	/**
	 * 加载图片文件
	 * @param entryId
	 * @param exname 扩展名
	 * @return
	 */
	public Bitmap loadImageFile( String entryId , String exname, int type){
		Bitmap b = null;
		try{
			// An id that StringUtils.isEmpty rejects returns null without touching the disk.
			if( !StringUtils.isEmpty(entryId) )
			{
				String dir = imageDir;
				if( type==1 ){
					//图形通道
					dir = channelImageDir;
				}

				// Example: entryId "12", exname ".jpg" and type 1 give <external
				// storage>/en/ChannelImage/12.jpg.
				File imageFile = new File(dir+"/"+entryId	 + exname);
				if(imageFile.exists())
				{
					// A missing file returns null, and decodeFile also returns null for content it
					// cannot decode.
					b = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return b;
	}
	
	
	/**
	 * 判断entryId  是否存在自定义图片
	 * @param entryId
	 * @return
	 */
	public boolean imageExists(String entryId ){
		return this.fileExists(entryId, ".jpg",0);
	}
	
	/**
	 * 判断entryId  是否存在自定义图片
	 * @param entryId
	 * @param exname 扩展名
	 * @return
	 */
	public boolean fileExists(String entryId , String exname, int type){
		boolean exists = false;
		// An empty id reports false without building a path.
		if( !StringUtils.isEmpty(entryId) ){
			String dir = imageDir;
			if( type==1 ){
				//图形通道
				dir = channelImageDir;
			}
			File imageFile = new File(dir+"/"+entryId	 + exname);
			exists =imageFile.exists();
		}
		return exists;
	}
	
	/**
	 * 在界面上显示回路图片
	 * @param entryId		回路 id
	 * @param exname		扩展名 
	 * @param type			0-图片文件夹    1-  图形通道控件图片文件夹
	 * @param view			显示图片的View
	 * @param defaultDrawable	默认图片		
	 * @return  false代表图片文件不存在，其余情况为true
	 */
	public boolean displayImage(String entryId,String exname,int type,View view,int defaultDrawable ){
		try{
			if( !StringUtils.isEmpty(entryId) ){
				String dir = imageDir;
				if( type==1 ){
					//图形通道
					dir = channelImageDir;
				}
				// DiskCacheStrategy.NONE keeps Glide from writing this file to its disk cache. The
				// loaded bitmap goes to an ImageLoadTarget built with this cache, the fallback
				// drawable, the view, the id and the type.
				File imageFile = new File(dir+"/"+entryId	 + exname);

				// Only a missing file returns false. An empty id, a started load and a caught
				// exception all return true.
				if(imageFile.exists())
				{
					// 加载图片
					Glide.with( context )
						.load(imageFile.getAbsolutePath())
						.asBitmap()
						.placeholder(R.drawable.wutuxianshi)
						.diskCacheStrategy( DiskCacheStrategy.NONE )
						.into( new ImageLoadTarget(this,defaultDrawable, view, entryId, type) );
				}else
				{
					return  false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	

	/**
	 * 在界面上显示回路图片
	 * @param entryId		回路 id
	 * @param exname		扩展名 
	 * @param type			0-图片文件夹    1-  图形通道控件图片文件夹
	 * @param view			显示图片的View
	 * @return  false代表图片文件不存在，其余情况为true
	 */
	public boolean displayImage( String entryId , String exname, int type,View view ){
		// Passes 0 as the fallback drawable.
		return this.displayImage(entryId, exname, type, view,0);
	}

	/**
	 * 删除回路图片
	 * @param entryId
	 */
	public boolean deleteImage( String entryId ){
		return this.deleteFile(entryId, ".jpg", 0);
	}
	
	/**
	 * Type 1 deletes from the channel-image folder; any other value deletes from the main image
	 * folder.
	 */
	public boolean deleteImage( String entryId , int type){
		return this.deleteFile(entryId, ".jpg", type);
	}
	


	public boolean deleteFile( String entryId , String exname,int type ){
		if( !StringUtils.isEmpty(entryId) ){
			String dir = imageDir;
			if( type==1 ){
				//图形通道
				dir = channelImageDir;
			}
			File imageFile = new File(dir+"/"+entryId	 + exname);
			// Returns the result of File.delete, which is false when the file was absent or could
			// not be removed. A cached bitmap for the same id stays in bitmapCache.
			return imageFile.delete();
		}else{
			return false;
		}
	}
}
