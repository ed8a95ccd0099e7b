/*
 * Sets up process-wide services when the app starts. It publishes itself as a static instance,
 * records the start-up language, and initializes the album paths, image loading, both HTTP configs
 * and the Mob SDK. It also registers activity lifecycle callbacks. The language recorded in
 * onCreate is compared in onConfigurationChanged; a mismatch sets the static isCQ flag, which the
 * next resumed activity clears one second later.
 */
package com.evvitro.rocki.app.application;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import com.example.segopetlib.app.BaseApplication;
import com.example.segopetlib.app.LanguageUtil;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.evvitro.rocki.app.config.LiteHttpConfig;
import com.evvitro.rocki.app.config.LiteHttpConfigLongTime;
import com.evvitro.rocki.app.fragment.album.tutk.util.TutkPath;

import java.util.Locale;

public class MyApplication extends BaseApplication {
    /**
     * Assigned in onCreate, so it stays null until the framework has created the application.
     */
    private static MyApplication application;
    public ImageLoaderConfiguration config;
    // 分享appkey
    private static final String MobAppKey = "YOUR_MOB_APP_KEY";
    private static final String MobAppSecret = "YOUR_MOB_APP_SECRET";
    //重启处理
    private String Languag = "";
    /**
     * Set when the system language differs from the one recorded at start-up; reset to false one
     * second after an activity resumes.
     */
    public static boolean isCQ=false;

    /**
     * Returns the instance stored in onCreate, or null if called before onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Kept for onConfigurationChanged, where it is compared with Locale.getLanguage(), so a
        // match needs isZh to give a value in that same code form.
        Languag = LanguageUtil.isZh();
        TutkPath.init(this, getPackageName());

        //适配7.0
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Memory cache is 2 * 1024 * 1024 = 2,097,152 bytes and disk cache 50 * 1024 * 1024 =
        // 52,428,800 bytes, capped at 100 files; LIFO makes the most recently queued image load
        // first.
        config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
                .memoryCacheExtraOptions(480, 800) // default = device screen dimensions
                .threadPoolSize(3) // default
                .threadPriority(Thread.NORM_PRIORITY - 2) // default
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 2M
                .memoryCacheSize(2 * 1024 * 1024)//  设置内存缓存大小  2M
                .discCacheSize(50 * 1024 * 1024)//  设置硬盘缓存大小 50M
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100) //文件数量
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()) //default
                .writeDebugLogs() // Remove for release app
                .build();
        // The loader must be initialized before any display call, so this runs during application
        // start.
        ImageLoader.getInstance().init(config);

        //网络与MobSdk初始化
        initLiteHttp();
        // Uses the application context so the SDK holds no reference to a single activity.
        MobSDK.init(getApplicationContext(), MobAppKey, MobAppSecret);

        // Called on the main thread for each activity of this process.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.e("activity生命周期", activity.getClass().getSimpleName()+ "----" + "onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (isCQ){
                    // A Handler built without a Looper binds to the calling thread's looper, the
                    // main thread here. Each resume while the flag is set posts another reset: a
                    // resume at time t clears it at t + 1 s.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCQ = false;
                        }
                    }, 1000);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.e("activity生命周期", activity.getClass().getSimpleName() + "----" + "onActivityDestroyed");

            }
        });

    }

    /**
     * Public, so both HTTP configurations can be rebuilt later with the application context.
     */
    public void initLiteHttp() {
        LiteHttpConfig.configure(getApplicationContext());
        LiteHttpConfigLongTime.configure(getApplicationContext());

    }


    /**
     * Writes the system locale into the existing resources configuration in place, changing every
     * user of these resources.
     */
    private void setConfiguration(Context context) {
        Resources resources = context.getResources();
        Locale locale = getSystemLocale();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Returns a new context carrying the system locale instead of changing the passed one.
     */
    private Context updateResources(Context context) {
        Resources resources = context.getResources();
        Locale locale =getSystemLocale();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
    //查看该系统默认语言
    private static Locale getSystemLocale(){
        Locale sysLocale = null;
        // From API 24 the first entry of the locale list is the primary language; older versions
        // expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else{
            sysLocale = Resources.getSystem().getConfiguration().locale;
        }
        return sysLocale;
    }
    /**
     * Only sets the flag and never updates Languag, so every later configuration change sets it
     * again while the language still differs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //系统语言发生变化  标记需要重启
        if (!Languag.equals(newConfig.locale.getLanguage())){
            Log.e("重启",newConfig.locale.getLanguage());
            isCQ=true;
        }
        // Forwarded after the check so the base class still receives every configuration change.
        super.onConfigurationChanged(newConfig);
    }

}
