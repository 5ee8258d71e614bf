/*
 * Holds process-wide state for the app: on creation it stores itself in a static field returned by
 * getInstance, records screen size and density, creates the app's storage directories, registers
 * with WeChat and starts the push and share SDKs. Other code reaches the shared in-memory object
 * map and the activity manager through this instance. Both are built in onCreate, so getInstance
 * and these members return null until the application has been created.
 */
package com.zendevia.gaming;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.zendevia.gaming.finals.ProjectConfig;
import com.zendevia.gaming.receiver.UpdataUI;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseApplication extends Application {
	/**
	 * Assigned in onCreate; null before then.
	 */
	private static BaseApplication mApplication = null;

	private float mDensity;
	private int mWidth;
	private int mHeight;

	private CustomActivityManager mActivityManager = null;

	// 微信api
	public static IWXAPI api;

	public static BaseApplication getInstance() {
		return mApplication;
	}

	/**
	 * Strong references with no size limit or eviction: an entry stays until removeCache or
	 * clearCache, and putting an existing key replaces its value.
	 */
	private Map<String, Object> mHardCache = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the other setup steps, so getInstance already returns this object while
		// they run.
		mApplication = this;
		mHardCache = new HashMap<String, Object>();
		mActivityManager = new CustomActivityManager();
		// 微信注册
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// 获取显示参数
		initResolution();
		// 创建文件目录
		initFileDir();
		// 初始化第三方库
		initOtherLib();
		
		int pid = android.os.Process.myPid();
		String processName = findProcessName(pid);
		if (processName != null && !processName.equalsIgnoreCase(getPackageName())) {
		}

	}

	/**
	 * Called only from onCreate, so the values describe the screen at startup in pixels and are
	 * not refreshed on rotation.
	 */
	private void initResolution() {
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		mDensity = dm.density;
	}

	public float getDeviceDensity() {
		return mDensity;
	}

	/**
	 * 获取宽度
	 * 
	 * @return
	 */
	public int getDeviceWidth() {
		return mWidth;
	}

	/**
	 * 获取高度
	 * 
	 * @return
	 */
	public int getDeviceHeight() {
		return mHeight;
	}

	/**
	 * 获取Activity管理器
	 * 
	 * @return
	 */
	public CustomActivityManager getActivityManager() {
		return this.mActivityManager;
	}

	/**
	 * Each directory is checked and created with mkdirs, which also creates any missing parents;
	 * existing directories are left as they are.
	 */
	private void initFileDir() {
		File baseFile = new File(ProjectConfig.APP_PATH);
		if (!baseFile.exists()) {
			baseFile.mkdirs();
		}
		// 缓存目录
		File cacheFile = new File(ProjectConfig.DIR_CACHE);
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}
		// 升级缓存目录
		File upDataCacheFile = new File(
				ProjectConfig.DIR_UPDATE);
		if (!upDataCacheFile.exists()) {
			upDataCacheFile.mkdirs();
		}
		// LogCat目录
		File logCacheFile = new File(ProjectConfig.LOGCAT_DIR);
		if (!logCacheFile.exists()) {
			logCacheFile.mkdirs();
		}
		// 图片缓存目录
		File imageCacheFile = new File(ProjectConfig.DIR_IMG);
		if (!imageCacheFile.exists()) {
			imageCacheFile.mkdirs();
		}
		// 视频缓存目录
		File videoCacheFile = new File(ProjectConfig.DIR_VIDEO);
		if (!videoCacheFile.exists()) {
			videoCacheFile.mkdirs();
		}

		// 音频缓存目录
		File audioCacheFile = new File(
				ProjectConfig.DIR_AUDIO);
		if (!audioCacheFile.exists()) {
			audioCacheFile.mkdirs();
		}
	}

	public void cache(String key, Object obj) {
		mHardCache.put(key, obj);
	}

	public Object getCache(String key) {
		return mHardCache.get(key);
	}

	/**
	 * 删除 缓存对象
	 * 
	 * @param key
	 */
	public void removeCache(String key) {
		mHardCache.remove(key);
	}

	/**
	 * 清理缓存对象
	 * 
	 */
	public void clearCache() {
		mHardCache.clear();
		// gc only asks the VM to collect; it does not force the freed entries to be reclaimed at
		// once.
		Runtime.getRuntime().gc();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Runtime.getRuntime().gc();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Null until setUpdataUI is called; this class only stores it for others.
	 */
	private UpdataUI updataUI;

	/**
	 * 初始化第三方库
	 */
	public void initOtherLib() {
		// 极光推送
		JPushInterface.init(this);
		// 关闭debug模式
		JPushInterface.setDebugMode(false);
		//分享
		ShareSDK.initSDK(this);
	}

	/**
	 * 根据程序PID 获取程序名
	 * 
	 * @param pid
	 * @return
	 */
	private String findProcessName(int pid) {
		// Walks the running processes for the one with this pid and returns its name, or null when
		// none matches.
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = i.next();
			try {
				// getApplicationInfo throws when the process name is not an installed package name
				// (for example a ":push" style secondary process); the exception is swallowed, the
				// loop continues and the method ends up returning null for that process.
				if (info.pid == pid) {
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	public UpdataUI getUpdataUI() {
		return updataUI;
	}

	public void setUpdataUI(UpdataUI updataUI) {
		this.updataUI = updataUI;
	}
}
