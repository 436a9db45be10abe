// Stand-in for cn.jpush.android.api.CustomPushNotificationBuilder (JPush push service); see README.
// The stand-in receives no pushes, so it shows no notifications.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

    public int statusBarDrawable;
    public int layoutIconDrawable;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int textViewId) {
    }
}
