/*
 * Sets up process-wide state once when the app starts: a static instance handle, a string-keyed
 * object cache, an activity manager, push messaging, screen metrics, working directories, the
 * image loader and a device identifier. initApp runs these in a fixed order from onCreate, and
 * other classes reach the results through getInstance and the getters. Until onCreate has run,
 * getInstance returns null and every getter would read unset fields.
 */
package com.zenmelia.dbdoctor;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zenmelia.dbdoctor.finals.AppConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PuBeiApplication extends Application {

    /**
     * Keeps strong references for the life of the process until removeCache or clearCache drops
     * them; onLowMemory does not empty it.
     */
    private Map<String, Object> mHardCache = null;
    private CustomActivityManager activityManager = null;
    private float mDensity;// 密度
    private int mWidth;// 分辨率
    private int mHeight;
    private static PuBeiApplication mApplication = null;
    private String imei;

    public static PuBeiApplication getInstance() {
        return mApplication;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        initApp();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only asks the VM to collect; objects still held in mHardCache stay reachable and are not
        // freed by this.
        Runtime.getRuntime().gc();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void initApp() {
        // Assigned before the other steps so getInstance already returns this object while they
        // run.
        mApplication = PuBeiApplication.this;
        mHardCache = new HashMap<String, Object>();
        activityManager = new CustomActivityManager();
        // Push debug output follows BuildConfig.DEBUG, which is false, so it stays off.
        JPushInterface.init(this);
        JPushInterface.setDebugMode(BuildConfig.DEBUG);
        initResolution();
        // Directories are created before the image loader is configured, because its disk cache is
        // rooted at AppConfig.DIR_IMG.
        initFileDir();
        initImageLoader();
        initIMEI();
    }

    private void initIMEI() {
        //获取imei唯一标识
        //实例化TelephonyManager对象
        TelephonyManager telephonyManager = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        //获取IMEI号
        imei = telephonyManager.getDeviceId();
        // isEmpty covers both null and "", so a device that gives no device ID falls back to
        // ANDROID_ID.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    private void initResolution() {

        // Pixel sizes are read once here at startup, so they reflect the orientation at launch.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        mDensity = dm.density;
    }

    private void initFileDir() {
        // Each directory is made only if absent; mkdir creates just the last path element and
        // returns false rather than throwing when it cannot.
        File appFile = new File(AppConfig.APP_PATH);
        if (!appFile.exists()) {
            appFile.mkdir();
        }

        File cacheFile = new File(AppConfig.DIR_CACHE);
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }

        File updataCacheFile = new File(AppConfig.DIR_UPDATE);
        if (!updataCacheFile.exists()) {
            updataCacheFile.mkdir();
        }

        File logCacheFile = new File(AppConfig.LOGCAT_DIR);
        if (!logCacheFile.exists()) {
            logCacheFile.mkdir();
        }

        File imageCacheFile = new File(AppConfig.DIR_IMG);
        if (!imageCacheFile.exists()) {
            imageCacheFile.mkdir();
        }

        File videoCacheFile = new File(AppConfig.DIR_VIDEO);
        if (!videoCacheFile.exists()) {
            videoCacheFile.mkdir();
        }

        File audioCacheFile = new File(AppConfig.DIR_AUDIO);
        if (!audioCacheFile.exists()) {
            audioCacheFile.mkdir();
        }
    }

    private void initImageLoader() {
        // Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2) in FIFO order, the LRU memory
        // cache holds 2 * 1024 * 1024 = 2,097,152 bytes, and disk files go to DIR_IMG under
        // hash-code names.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2).tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiscCache(new File(AppConfig.DIR_IMG)))
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).imageDownloader(new BaseImageDownloader(getApplicationContext()))
                .imageDecoder(new BaseImageDecoder(true)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs().build();

        // ImageLoader is a singleton and must be initialised before any displayImage call, which
        // is why this runs in onCreate.
        ImageLoader.getInstance().init(config);
    }

    /**
     * @param key
     * @param obj
     * @return void
     * @method cacheObject
     * @role 程序内临时对象缓存
     */
    public void cacheObject(String key, Object obj) {
        // An empty key or null object is dropped silently, so a later getCacheObject returns null
        // just as for an unknown key; storing under an existing key replaces the old object.
        if (TextUtils.isEmpty(key) || obj == null) {
            return;
        }
        mHardCache.put(key, obj);
    }

    /**
     * @param key
     * @return Object
     * @method getCacheObject
     * @role 获取程序内缓存的对象
     */
    public Object getCacheObject(String key) {
        // An empty or null key returns null without touching the map.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return mHardCache.get(key);
    }

    /**
     * @param key
     * @return void
     * @method removeCache
     * @role 移除程序内缓存的对象
     */
    public void removeCache(String key) {
        // No key check here; removing an unknown or null key simply does nothing.
        mHardCache.remove(key);
    }

    /**
     * @return void
     * @method clearCache
     * @role 清空程序内所有对象缓存
     */
    public void clearCache() {
        mHardCache.clear();
        // After every reference is dropped, a collection is requested to reclaim them.
        Runtime.getRuntime().gc();
    }

    /**
     * 获取密度
     */
    public float getmDensity() {
        return mDensity;
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public CustomActivityManager getActivityManager() {
        return activityManager;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Replaces the identifier that getBaseData sends with each request.
     */
    public void setImei(String imei) {
        this.imei = imei;
    }
}
