/*
 * Holds the signed-in user and auth token, persisted in Hawk storage under "user" and "token" and
 * mirrored in static fields that are loaded lazily on first read. Setters write both the field and
 * storage; the update methods read the user, change one property and save it back through setUser.
 * Being logged in means getUser() returns non-null, and onExit clears both copies along with other
 * per-user keys. A separate "accounts" list of remembered account strings survives logout.
 */
package com.galnofen.wmall.util;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.galnofen.wmall.activity.LoginActivity;
import com.galnofen.wmall.bean.User;

import java.util.ArrayList;
import java.util.Date;

public class UserInfoManager {
    private UserInfoManager() {
    }

    private static User sUser;
    private static String sToken;

    public static User getUser() {
        // Double-checked lazy load; if storage holds no user the field stays null and every call
        // re-reads storage.
        if (sUser == null) {
            synchronized (UserInfoManager.class) {
                if (sUser == null) {
                    sUser = Hawk.get("user");
                }
            }
        }
        return sUser;
    }

    public static int getUserId() {
        // -1 stands for "no user"; getUserIdOrNull returns null in that case instead.
        return getUser() == null ? -1 : getUser().getUserId();
    }

    public static Integer getUserIdOrNull() {
        return getUser() == null ? null : getUser().getUserId();
    }

    public static String getUserToken() {
        // An empty token counts as unloaded too, so it is re-read from storage.
        if (TextUtils.isEmpty(sToken)) {
            synchronized (UserInfoManager.class) {
                if (TextUtils.isEmpty(sToken)) {
                    sToken = Hawk.get("token");
                }
            }
        }
        return sToken;
    }

    public static String getUserName() {
        // These getters need a logged-in user: with none, getUser() returns null and the call
        // throws NullPointerException.
        return getUser().getUserName();
    }

    public static String getUserNickName() {
        return getUser().getNickName();
    }

    public static String getUserTrueName() {
        return getUser().getTrueName();
    }

    public static int getUserSex() {
        return getUser().getSex();
    }

    public static Date getBirthDay() {
        return getUser().getBirthday();
    }

    public synchronized static void setUser(User user) {
        // The password is cleared before saving, so the stored and cached user never holds one; a
        // null user throws here.
        user.setPassword(null);
        Hawk.put("user", user);
        UserInfoManager.sUser = user;
    }

    public synchronized static void setUserToken(String userToken) {
        UserInfoManager.sToken = userToken;
        Hawk.put("token", userToken);
    }

    public synchronized static void updateNickName(String nickName) {
        // Changes the shared cached object in place, then persists it.
        User user = getUser();
        user.setNickName(nickName);
        UserInfoManager.setUser(user);
    }

    public synchronized static void updatePwd(String pwd) {
        User user = getUser();
        user.setPassword(pwd);
        UserInfoManager.setUser(user);
    }

    public synchronized static void updateBirthDay(Date birth) {
        User user = getUser();
        user.setBirthday(birth);
        UserInfoManager.setUser(user);
    }

    public synchronized static void updateHead(String headUrl) {
        User user = getUser();
        user.setHeadImgUrl(headUrl);
        UserInfoManager.setUser(user);
    }

    public static boolean checkUserLoggedIn(@NonNull Activity activity) {
        boolean isLoggedIn = getUser() != null;
        // With no user, opens the login screen for a result and returns false so the caller can
        // stop its action.
        if (!isLoggedIn) LoginActivity.startForResult(activity);
        return isLoggedIn;
    }

    public static void onExit() {
        // Clears user-bound keys but leaves "accounts", so remembered logins stay available.
        Hawk.remove("user", "BROWSER_HISTORY", "token", "ALIAS_SET", "LAST_WECHAT_PAY", "CACHE_ADDRESSES");
        // Resetting the fields makes the next getUser and getUserToken read the now empty storage.
        sUser = null;
        sToken = null;
        AdHolder.update();
        CacheManager.clear();
        CartItemCount.set(0);
    }

    public static void saveAccount(String account) {
        ArrayList<String> accounts = Hawk.get("accounts");
        if (accounts == null) {
            accounts = new ArrayList<>();
            // New accounts go to the front, so the most recently added is listed first; an account
            // already present keeps its position.
            accounts.add(account);
        } else if (!accounts.contains(account)) {
            accounts.add(0, account);
        }
        Hawk.put("accounts", accounts);
    }

    public static ArrayList<String> getAccounts() {
        ArrayList<String> accounts = Hawk.get("accounts");
        if (accounts == null) accounts = new ArrayList<>();
        return accounts;
    }

    public static void delAccount(String account) {
        ArrayList<String> accounts = Hawk.get("accounts");
        if (accounts != null) {
            // Removes only the first equal entry.
            accounts.remove(account);
        }
        Hawk.put("accounts", accounts);
    }
}
