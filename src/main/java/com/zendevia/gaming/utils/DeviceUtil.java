/*
 * Static helpers that read device and app details and perform small system actions. Every String
 * getter returns an empty string rather than null when the value is missing or the lookup fails,
 * so callers can use the results without null checks.
 */
package com.zendevia.gaming.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zendevia.gaming.BaseApplication;

/**
 * 设备信息及相关操作
 */
public class DeviceUtil {

    /**
     * 应用版本名（versionName），取不到时为 ""
     */
    public static String getVersion(Activity activity) {
        try {
            // Flags 0 requests no extra package data; only versionName is read.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 手机型号，例如 "Pixel 6"
     */
    public static String getPhoneModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * 系统版本号，例如 "14"
     */
    public static String getSysVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /**
     * 设备标识。用 ANDROID_ID 代替 IMEI，不需要读取手机状态的权限；取不到时为 ""
     */
    public static String getDeviceId(Activity activity) {
        try {
            String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 相机是否可用：没有相机权限、没有相机或相机被占用时为 false。
     * 试着打开相机后立即释放。
     */
    public static boolean cameraIsCanUse() {
        // 没有授权时 Camera.open() 在 6.0 以上会抛异常，这里先判断
        Context context = BaseApplication.getInstance();
        // When the application instance is null, the permission check is skipped and the open
        // attempt below decides the result.
        if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        boolean canUse = true;
        Camera camera = null;
        try {
            // The no-argument open targets the first back-facing camera, so a device with only a
            // front camera reports false here.
            camera = Camera.open();
            // 没有后置摄像头时返回 null
            if (camera == null) {
                canUse = false;
            } else {
                // 部分机型拒绝权限时 open 不抛异常，取参数时才抛
                camera.getParameters();
            }
        } catch (Exception e) {
            canUse = false;
        } finally {
            // Released in finally so a camera opened only for probing is freed even when
            // getParameters throws; keeping it open would block other users of the camera.
            if (camera != null) {
                try {
                    camera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return canUse;
    }

    /**
     * 打开本应用的系统设置页（在那里开启权限），打不开时退到系统设置首页
     */
    public static void gotoMiuiPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI tells the details screen which app to show.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                // General settings fallback for devices without an app-details screen; if even
                // that fails, the error is only logged.
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 收起 et 弹出的软键盘
     */
    public static void hideKeyboard(Activity activity, EditText et) {
        if (activity == null || et == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the field's window token, so it acts only while et is attached to a window.
            // Flag 0 applies no extra hide conditions.
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }
}
