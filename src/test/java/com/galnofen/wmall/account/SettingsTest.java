/*
 * Checks the settings screen (cache size and clearing, version status, feedback, logout) and the
 * update notice the splash shows before moving on. The shop's latest-version record decides
 * whether an update is offered and whether it is forced. The download link is built from the
 * server URL and that version name.
 */
package com.galnofen.wmall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.BrowserActivity;
import com.galnofen.wmall.activity.LoginActivity;
import com.galnofen.wmall.activity.MainActivity;
import com.galnofen.wmall.activity.SettingsActivity;
import com.galnofen.wmall.activity.SplashActivity;
import com.galnofen.wmall.util.UserInfoManager;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * SettingsActivity, and the update notice that the splash shows at start.
 */
public class SettingsTest extends AccountTest {

    @Test
    public void settingsClearCacheShowVersionAndOpenFeedback() throws Exception {
        // A 4096-byte file in the cache dir and a browser-history entry in Hawk give clearing
        // something to remove. The size label must differ from the formatted zero before clearing
        // and equal it after.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        Files.write(cached.toPath(), new byte[4096]);
        Hawk.put("BROWSER_HISTORY", new ArrayList<>(Collections.singletonList("101")));
        SettingsActivity settings = start(SettingsActivity.class);
        assertEquals("设置", text(settings, R.id.tvBarTitle));
        // Logout stays hidden while nobody is signed in.
        assertEquals(View.GONE, settings.findViewById(R.id.ll_exit).getVisibility());
        String empty = Formatter.formatFileSize(settings, 0);
        assertFalse(empty.equals(text(settings, R.id.tvCacheSize)));
        // The version label fills in only after the version check answers, so the test waits for
        // it to be non-empty.
        waitFor(() -> text(settings, R.id.tvVersionInfo).length() > 0);
        assertEquals("已经是最新版本v1", text(settings, R.id.tvVersionInfo));
        assertEquals(View.GONE, settings.findViewById(R.id.tvVersionUpdateTag).getVisibility());

        click(settings, R.id.ll_clear_cache);
        waitToast("清除缓存成功");
        assertFalse(cached.exists());
        assertNull(Hawk.get("BROWSER_HISTORY"));
        assertEquals(empty, text(settings, R.id.tvCacheSize));

        click(settings, R.id.ll_opinion);
        Intent feedback = nextIntent();
        assertNext(BrowserActivity.class, feedback);
        assertEquals("意见反馈", feedback.getStringExtra(BrowserActivity.KEY_TITLE));

        // Setting the shop's latest version to 2 makes a newly started settings screen report an
        // update. Tapping the version row then opens the 1.1 APK URL with ACTION_VIEW.
        shop.setLatestVersion(2, "1.1", "修复已知问题", false);
        SettingsActivity newer = start(SettingsActivity.class);
        waitFor(() -> text(newer, R.id.tvVersionInfo).length() > 0);
        assertEquals("有新版本可用", text(newer, R.id.tvVersionInfo));
        assertEquals(View.VISIBLE, newer.findViewById(R.id.tvVersionUpdateTag).getVisibility());
        click(newer, R.id.ll_check_version);
        Intent download = nextIntent();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url() + "download/wmall-1.1.apk", download.getDataString());
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() throws Exception {
        signIn();
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.ll_exit);
        assertEquals("确定要退出登录吗?", dialog().getContentView().getText().toString());
        // Confirming logout clears the user from UserInfoManager and from Hawk's user key,
        // finishes settings and opens login. A back press there leads to MainActivity.
        press(DialogAction.POSITIVE);
        assertNull(UserInfoManager.getUser());
        assertNull(Hawk.get("user"));
        assertTrue(settings.isFinishing());
        LoginActivity login = next(LoginActivity.class);
        login.onBackPressed();
        assertNext(MainActivity.class, nextIntent());
    }

    @Test
    public void splashOffersANewerVersion() {
        shop.setLatestVersion(2, "1.1", "修复已知问题", false);
        SplashActivity splash = start(SplashActivity.class);
        waitFor(() -> dialog() != null);
        assertEquals("发现新版本 V1.1", dialog().getTitleView().getText().toString());
        assertEquals("修复已知问题", dialog().getContentView().getText().toString());
        assertEquals("去下载", dialog().getActionButton(DialogAction.POSITIVE).getText().toString());
        // While the update dialog is open, two seconds of idling start no screen, so the splash
        // waits for the choice. Declining then opens MainActivity and finishes the splash.
        idleFor(2000);
        assertNull(nextIntent());
        press(DialogAction.NEGATIVE);
        assertNext(MainActivity.class, nextIntent());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashForcedUpdateLeavesTheApp() {
        shop.setLatestVersion(2, "1.1", "必须更新", true);
        SplashActivity splash = start(SplashActivity.class);
        waitFor(() -> dialog() != null);
        // A forced update hides the decline button. Accepting opens the download and finishes the
        // splash, and no further screen follows even after two seconds.
        assertEquals(View.GONE, dialog().getActionButton(DialogAction.NEGATIVE).getVisibility());
        press(DialogAction.POSITIVE);
        Intent download = nextIntent();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url() + "download/wmall-1.1.apk", download.getDataString());
        assertTrue(splash.isFinishing());
        idleFor(2000);
        assertNull(nextIntent());
    }
}
