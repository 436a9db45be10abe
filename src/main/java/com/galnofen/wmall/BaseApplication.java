/*
 * Sets up the app process once at start: encrypted, SQLite-backed Hawk storage, silenced logging,
 * Fresco, JPush with a custom notification layout, Umeng share platforms, the default Realm
 * configuration, and the device id. It keeps a static reference to itself, a main-thread Handler,
 * and a list of registered activities that exit() finishes. When a user is already known at start,
 * the JPush alias is set to that user's id. The alias callback records success in Hawk or
 * schedules another attempt through the Handler.
 */
package com.galnofen.wmall;

import android.app.Activity;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;
import com.orhanobut.hawk.LogLevel;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.PlatformConfig;
import com.galnofen.wmall.util.L;
import com.galnofen.wmall.util.UserInfoManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.LinkedList;
import java.util.Set;

public class BaseApplication extends MultiDexApplication {

    private static BaseApplication mSingleton;
    private LinkedList<Activity> activityList = new LinkedList<Activity>();
    private String mDeviceId;
    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so getInstance() returns this object to code that runs
        // during the rest of start-up.
        mSingleton = this;
        // Created in onCreate on the main thread, so it posts to the main looper; the alias retry
        // relies on it.
        mHandler = new Handler();
        // Hawk is built before the alias is set, so the callback's Hawk.put finds the storage
        // ready.
        Hawk.init(this)
            .setEncryptionMethod(HawkBuilder.EncryptionMethod.MEDIUM)
            .setLogLevel(LogLevel.NONE)
            .setStorage(HawkBuilder.newSqliteStorage(this))
            .build();
        Logger.init().logLevel(com.orhanobut.logger.LogLevel.NONE);
        Fresco.initialize(this);

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        if(UserInfoManager.getUser() != null){
            setAlias();
        }
        CustomPushNotificationBuilder builder = new
                CustomPushNotificationBuilder(this, R.layout.jpush_notification, R.id.notification_icon, R.id.notification_title, R.id.notification_text);
        builder.statusBarDrawable = R.drawable.ic_cart_outline;
        builder.layoutIconDrawable = R.drawable.ic_logo;
        // Registered under builder id 1; pushes that ask for builder 1 use this layout and these
        // icons.
        JPushInterface.setPushNotificationBuilder(1, builder);

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        RealmConfiguration realmConfig = new RealmConfiguration.Builder(this).build();
        // Realm.getDefaultInstance() calls elsewhere open the store with this configuration.
        Realm.setDefaultConfiguration(realmConfig);

        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // If this throws, the warning is logged and mDeviceId stays null unless
            // setPhoneDeviceId supplies a value later.
            mDeviceId = tm.getDeviceId();
        }catch (Exception e){
            L.w(e);
        }
    }

    public String getPhoneDeviceId(){
        return mDeviceId;
    }

    public void setPhoneDeviceId(String deviceId){
        this.mDeviceId = deviceId;
    }

    /**
     * Code 0 means the alias was accepted; codes other than the two handled here are ignored.
     */
    private TagAliasCallback mTagAliasCallback = (code, alias, tags) -> {
        switch (code) {
            case 0:
                Hawk.put("ALIAS_SET", true);
                break;
            case 6002: // retry setting the alias after one minute
                mHandler.postDelayed(() -> {
                    setAlias();
                }, 1000 * 60);
                break;
        }

    };

    final void setAlias() {
        // Reads the current user id on each call, so a retry uses whichever user is logged in at
        // that time.
        JPushInterface.setAlias(this, String.valueOf(UserInfoManager.getUserId()), mTagAliasCallback);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    public static BaseApplication getInstance() {
        return mSingleton;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Returns the live list, so callers see and can change the same activities that exit() will
     * finish.
     */
    public LinkedList<Activity> getActivityList() {
        return activityList;
    }
}
