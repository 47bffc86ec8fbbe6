/*
 * Opens a settings screen where the user can review this app's permissions, chosen by the device
 * manufacturer. openPermissionPage switches on Build.MANUFACTURER and calls one vendor method.
 * That method starts an explicit activity, an action intent or another app's launcher entry. Many
 * of them fall back to openAppDetails, the platform app-details screen, when the start fails or
 * the device is not recognised. The package name read in the constructor goes to the screens that
 * accept it.
 */
package com.PelmeTec.sync;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.belvira.icontrol.utilities.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 跳转到各厂家的授权页面
 *
 */

public class PermissionPageManager {

    private final String tag = "PermissionPageManager";

    private Context context;
    private String packageName ="";

    public PermissionPageManager(Context context) {
        this.context = context;
        // Read once and used as an intent extra for some vendor screens and as the action string
        // of the explicit component intents.
        packageName = this.context.getPackageName();
        LogUtils.logDebug("packageName==" + packageName);
    }

    /**
     * 获取 小米 手机 miui 版本号
     */
    private static String getMiuiVersion() {
        String propName = "ro.miui.ui.version.name";
        String line;
        BufferedReader input = null;
        try {
            // Runs getprop in a child process and keeps only the first line of its output. An
            // IOException returns null, and empty output also gives null from readLine.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return line;
    }

    private void openCoolpadSecurity() {
        // Delegates to launchPackageLauncher, which does nothing if the named package is not
        // installed.
        launchPackageLauncher("com.yulong.android.security:remote");
    }

    private void openHuaweiSettings() {
        try {
            // The action is the app's package name. The explicit component set below decides which
            // activity opens, and any failure, such as a missing activity, falls back to the app
            // details screen.
            Intent intent = new Intent(packageName);
            // NEW_TASK lets this start from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetails();
        }
    }

    /**
     * 打开应用详情界面
     */
    private void openAppDetails() {
        // Platform details screen for this package. As the final fallback, its exceptions are only
        // printed and nothing further is tried.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openLgSettings() {
        try {
            Intent intent = new Intent(packageName);
            ComponentName comp = new ComponentName("com.android.settings",
                    "com.android.settings.Settings$AccessLockSummaryActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetails();
        }
    }

    private void openMeizuSecurity() {
        try {
            // Only ActivityNotFoundException falls back to app details; other exceptions reach the
            // caller.
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", packageName);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            openAppDetails();
        }
    }


    private void openOppoSafeCenter() {
        launchPackageLauncher("com.coloros.safecenter");
    }


    private void openSamsungSettings() {
        // No vendor-specific screen is used for this manufacturer, so the platform details page
        // opens directly.
        openAppDetails();
    }

    /**
     * 打开索尼手机的 权限管理页面
     */
    private void openSonySettings() {
        try {
            Intent intent = new Intent(packageName);
            ComponentName comp = new ComponentName("com.sonymobile.cta",
                    "com.sonymobile.cta.SomcCTAMainActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetails();
        }
    }

    private void openVivoSettings() {
        launchPackageLauncher("com.bairenkeji.icaller");
    }

    private void openXiaomiPermissions() {
        String miuiVersion = getMiuiVersion();
        Intent intent = new Intent();
        /*
         * ro.miui.ui.version.name字段
         * V6、V7 与 V8、V9 使用不同的权限编辑页
         */
        if ("V6".equals(miuiVersion) || "V7".equals(miuiVersion)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", packageName);
            context.startActivity(intent);
        } else if ("V8".equals(miuiVersion) || "V9".equals(miuiVersion)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", packageName);
            context.startActivity(intent);
        } else {
            openAppDetails();
        }

    }

    public void openPermissionPage() {
        // MANUFACTURER is matched case-sensitively against the exact strings below. Any other
        // value, other spellings included, opens the app details page.
        switch (android.os.Build.MANUFACTURER) {
            case "HUAWEI":/*华为*/
                openHuaweiSettings();
                break;

            case "vivo":/*vivo*/
                openVivoSettings();
                break;
            case "OPPO":/*oppo*/
                openOppoSafeCenter();
                break;
            case "Coolpad":/*酷派*/
                openCoolpadSecurity();
                break;
            case "Meizu":/*魅族*/
                openMeizuSecurity();
                break;
            case "Xiaomi":/*小米*/
                openXiaomiPermissions();
                break;
            case "samsung":/*三星*/
                openSamsungSettings();
                break;
            case "Sony":/*索尼*/
                openSonySettings();
                break;
            case "LG":
                openLgSettings();
                break;
            default:
                openAppDetails();
                break;
        }
    }

    /**
     * 根据包名打开该应用的启动页，失败时打开应用详情界面
     *
     * @param loweCasePackageName 目标应用包名
     */
    private void launchPackageLauncher(String loweCasePackageName) {
        PackageInfo mPackageinfo = null;
        try {
            mPackageinfo = context.getPackageManager().getPackageInfo(loweCasePackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A package that is not installed returns here without any fallback, so no screen opens.
        if (mPackageinfo == null) {
            return;
        }
        List<ResolveInfo> resolveinfoList;
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(mPackageinfo.packageName);
        resolveinfoList = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        Log.e(tag, "resolveinfoList" + resolveinfoList.size());
        for (int i = 0; i < resolveinfoList.size(); i++) {
            Log.e(tag, resolveinfoList.get(i).activityInfo.packageName + resolveinfoList.get(i).activityInfo.name);
        }
        //取第一个启动入口
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.get(0);
        if (resolveinfo != null) {
            //拿到包名和类名
            String packageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            // The explicit component picks the exact activity; if starting it throws, the app
            // details page opens instead.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                openAppDetails();
                e.printStackTrace();
            }
        }
    }
}
