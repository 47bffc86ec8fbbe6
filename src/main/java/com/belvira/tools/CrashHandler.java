/*
 * Installs a process-wide handler for uncaught exceptions that shows an error toast, logs and
 * saves a crash report, then shuts the app down. init stores the Context and puts this object in
 * as the default handler, keeping the previous one. On a crash, uncaughtException calls
 * handleException, which starts ErrorToastThread and writes the report that saveCrashInfo builds.
 * It then waits 700 ms so the toast can appear and calls exitApp. Both this class and
 * ErrorToastThread read the Context field, so init must run before any crash.
 */
package com.belvira.tools;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.belvira.icontrol.utilities.YtlAppliction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements UncaughtExceptionHandler {
	
	/**
	 * Eager single instance. The constructor is private, so getInstance is the only way to reach
	 * it.
	 */
	private static CrashHandler instance = new CrashHandler();
    Context context = null;
	private UncaughtExceptionHandler defaultHandler;

    private Map<String,String> extraInfo = new HashMap<String,String>();
    private  DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler(){}
    public void init(Context ctx){    
            context = ctx;    
    	defaultHandler = Thread.getDefaultUncaughtExceptionHandler();    
    	// The earlier handler is saved first, so a null exception can still be passed on to it.
    	Thread.setDefaultUncaughtExceptionHandler(this);    
    }    
    
    @Override 
    public void uncaughtException(Thread thread, Throwable ex) {  
    	// handleException returns false only for a null throwable, so delegation happens only
    	// then. If there is also no earlier handler, the else branch still exits.
    	if (!handleException(ex) && defaultHandler != null) {  
    		defaultHandler.uncaughtException(thread, ex);    
    	} else {  
    		try {        
    			Thread.sleep(700);    
    		} catch (InterruptedException e) {  
    			Log.e("CrashHandler", "error : ", e);    
    		}  
    		YtlAppliction.getInstance().exitApp();
    	}    
    }

    public static CrashHandler getInstance() {    
    	return instance;    
    }    
	
    private boolean handleException(Throwable ex) {    
    	if (ex == null) {    
    		return false;    
    	}    
		new ErrorToastThread(this).start();
		saveCrashInfo(ex);
    	return true;    
    }    
    
    private String saveCrashInfo(Throwable ex) {    
        final Writer info = new StringWriter();    
        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, String> entry : extraInfo.entrySet()) {    
            String value = entry.getValue();    
            buffer.append(entry.getKey()).append("=").append(value).append("\n");    
        }    
        String sdk = Build.VERSION.SDK;
        String model = Build.MODEL;
        String release = Build.VERSION.RELEASE;
		String versionCode = getAppVersion(context);
		Calendar calendar = Calendar.getInstance();
		// Calendar months count from 0, hence the +1: January gives 1. Hour and minute are not
		// zero-padded, so 9:05 is written as 9:5.
		String time = calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日  "+calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);

		buffer.append("软件版本="+versionCode+"\r\n"+time+"\r\n");
        buffer.append("sdk="+sdk+"\r\n");
        buffer.append("model="+model+"\r\n");
        buffer.append("release="+release+"\r\n");
        PrintWriter printWriter = new PrintWriter(info);    
        ex.printStackTrace(printWriter);    
        Throwable cause = ex.getCause();    
        while (cause != null) {    
            cause.printStackTrace(printWriter);    
            cause = cause.getCause();    
        }    
        printWriter.close();    
        String result = info.toString();    
        buffer.append(result);
		Log.e("CrashHandler","=异常=="+buffer.toString());
		try {    
			// The report is written to a file only when external storage is mounted; otherwise it
			// appears only in the log.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
				String name = "catch.txt";
				String filePath = path+"HurryTime";
				File dirPath = new File(filePath);
				if(!dirPath.exists())
					dirPath.mkdir();
				File f=new File(filePath,name);
				// A new FileOutputStream truncates, so each crash replaces the previous catch.txt.
				// The mkdir above creates only the last directory level.
				FileOutputStream fos=new FileOutputStream(f);
				fos.write(buffer.toString().getBytes());
				fos.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return null;  
    } 	
    
	public String getAppVersion(Context context){    
		String versionName = "";  
		try {    
			versionName = versionName + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName ;    
		} catch (Exception e) {    
			e.printStackTrace();    
		}
		return versionName;    
	}    

}
