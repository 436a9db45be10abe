/*
 * Static helpers: the application context, the app's version code, a dp-to-pixel conversion,
 * countdown and duration text, and phone masking.
 */
package com.galnofen.wmall.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.galnofen.wmall.BaseApplication;

import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    public static Context getContext() {
        return BaseApplication.getInstance();
    }

    public static int getVersionCode() {
        Context context = getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is looked up, so a failure is wrapped as unchecked rather than
            // returned as a number.
            throw new IllegalStateException(e);
        }
    }

    public static int dp2px(int dp) {
        // Uses the system display density and rounds to the nearest pixel: 10 dp at density 1.5
        // gives 15.0 + 0.5, which is 15.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 3723000 ms gives "01:02:03"; the hours are not wrapped at 24.
     */
    public static String ms2HHMMSS(long ms) {
        // Leftover milliseconds are dropped, so 1999 ms shows as "00:00:01".
        long s = ms / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * The milliseconds from now until date, 0 once it has passed.
     */
    public static long getCountDownTime(Date date) {
        return Math.max(0, date.getTime() - System.currentTimeMillis());
    }

    /**
     * 899 seconds give "14分59秒".
     */
    public static String getRemainTime(int seconds) {
        // The minutes are not padded and the seconds are: 59 seconds give "0分59秒".
        return String.format(Locale.CHINA, "%d分%02d秒", seconds / 60, seconds % 60);
    }

    /**
     * "13812345678" gives "138****5678", as UserDeliverAddress.getConsigneePhoneAnonymous does.
     */
    public static String hidePhone(String phone) {
        // The look-behind only matches four digits that start right after the first three. A
        // string shorter than seven digits, such as "12345", comes back unchanged.
        return phone == null ? null : phone.replaceFirst("(?<=^\\d{3})\\d{4}", "****");
    }
}
