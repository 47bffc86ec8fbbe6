/*
 * Holds process-wide settings and runtime flags as public static fields that other classes read
 * and write directly, with no instance to create. Defaults come first from the field initializers
 * and then from the static block. The static block runs after the initializers in textual order,
 * so its assignments win where both set a value.
 */
package app.state;

import android.os.Environment;

import com.belvira.tools.DialogHolder2;

import java.util.HashMap;
import java.util.Map;

//仅仅用来作为参数存储
public class AppConfig {


    public static boolean autoRetry;

    public static boolean autoSync;

    public static boolean debugMode;

    public static boolean paused;

    public static boolean showTips=true;//显示tips

    public static boolean autoReport;

    public static boolean locked;

    public static boolean networkReady;

    public static boolean autoSave;

    public static boolean nightMode;

    public static boolean connected;

    public static boolean soundEnabled=true;
    /** 导出工程时用本地图片名代替长描述 */
    public static boolean localImagesEnabled;

    public static boolean autoStart;

    public static boolean autoUpdate;

    public static boolean vibrateEnabled=true;

    public static boolean loggedIn;

    public static boolean autoConnect;

    public static boolean keepAlive=true;

    public static int retryCount;

    public static int counter;

    public static int errorCount;

    public static int mode=1;

    public static int sessionId;

    public static int readTimeout=350;

    public static int state;

    public static String lastValue;

    public static String appKey="YOUR_YUNBA_APP_KEY";//yunba appkey

    public static String storageDir;

    public static String ntpServer="0.openwrt.pool.ntp.org";

    public static String deviceName="";

    public static String charset="GB2312";

    public static String currentId="0";
    /** 远程模式的会话 token（ServerSyncThread 读取，为空时从 prefs "token" 取） */
    public static String navToken;

    public static String serverHost="";

    public static String platformName="yunbaio";    //平台名称







    public static Map<Integer, Object> objectCache;


    public static Map<String, String> stringCache;

    public static DialogHolder2 toolHelper;




    static {
        // These assignments repeat the Java defaults or, for mode, the field initializer; only the
        // two maps and storageDir get values that need code to build.
        debugMode = false;
        paused = false;
        networkReady = false;
        connected = false;
        loggedIn = false;
        counter = 0;
        errorCount = 0;
        mode = 1;
        sessionId = 0;
        retryCount = 0;
        lastValue = null;

        // Both caches start empty and are plain HashMaps shared by everything that uses this
        // class.
        stringCache = new HashMap<String, String>();
        objectCache = new HashMap<Integer, Object>();
        toolHelper = null;
        // Computed once when the class loads, from the external storage root plus "/en/"; the
        // trailing slash lets callers append a file name directly.
        storageDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/en/"  ;
    }

    /**
     * Sets keepAlive and autoSync to true and leaves every other field unchanged.
     */
    public static void resetFlags() {
        // 重置标志位
        keepAlive = true;
        autoSync = true;
    }

}
