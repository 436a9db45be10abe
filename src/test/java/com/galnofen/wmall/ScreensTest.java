/*
 * Registers a new account and stores it as the current user. It then gathers the intents that the
 * screens needing data would be opened with, by calling their start methods from an uncreated
 * SplashActivity and reading each started intent back. Every activity in the manifest is then
 * built and set up, with its gathered intent or a plain one, and the main looper runs on for two
 * seconds of its clock. Failures from setup and from the thread's handler are collected, so a
 * single run reports them all.
 */
package com.galnofen.wmall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.galnofen.wmall.activity.AdDetailActivity;
import com.galnofen.wmall.activity.CategoryActivity;
import com.galnofen.wmall.activity.GalleryActivity;
import com.galnofen.wmall.activity.PayActivity;
import com.galnofen.wmall.activity.RegisterActivity;
import com.galnofen.wmall.activity.SplashActivity;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.bean.AdQueryParam;
import com.galnofen.wmall.bean.PagingParam;
import com.galnofen.wmall.bean.ProductCategory;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.ServerRequestWithPaging;
import com.galnofen.wmall.bean.User;
import com.galnofen.wmall.bean.UserRegisterParam;
import com.galnofen.wmall.util.UserInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Every screen of the manifest opens without a crash for a new user (just registered, nothing
 * bought yet) on a fresh start; the screens that are always opened with data get it as their
 * callers give it.
 */
public class ScreensTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = ApiFactory.getUserApi().register(ServerRequest.create(new UserRegisterParam("13900001111", "abc123")))
                .execute().body().getData();
        UserInfoManager.setUser(user);
        StringBuilder failures = new StringBuilder();
        // An error that reaches the main looper unhandled would end the app on a phone.
        Thread.currentThread().setUncaughtExceptionHandler((thread, t) -> failures.append(t).append('\n'));
        // The activity is built but not created. It only serves as the Context the start methods
        // launch from, and its shadow records what they start.
        Activity from = Robolectric.buildActivity(SplashActivity.class).get();
        Map<String, Intent> intents = new HashMap<>();
        // Each start call is followed by reading back its intent, which removes it from the queue.
        // This keeps each class paired with the intent its own start method built.
        PayActivity.start(from, new ArrayList<>());
        intents.put(PayActivity.class.getName(), shadowOf(from).getNextStartedActivity());
        // The data passed is the first article of the first page from the shop server, fetched
        // synchronously.
        AdDetailActivity.start(from, ApiFactory.getAdApi().queryArticles(ServerRequestWithPaging.create(
                new AdQueryParam(null, 1), new PagingParam(1, 10))).toBlocking().first().getData().get(0));
        intents.put(AdDetailActivity.class.getName(), shadowOf(from).getNextStartedActivity());
        CategoryActivity.start(from, new ProductCategory("1", null, "服装", new ArrayList<>()));
        intents.put(CategoryActivity.class.getName(), shadowOf(from).getNextStartedActivity());
        GalleryActivity.start(from, new ArrayList<>(Collections.singletonList(server.url() + "pic/ff0000.png")), 0);
        intents.put(GalleryActivity.class.getName(), shadowOf(from).getNextStartedActivity());
        RegisterActivity.startForResult(from, "register");
        intents.put(RegisterActivity.class.getName(), shadowOf(from).getNextStartedActivity());

        // Lists the activities declared in the app's manifest. Each one is opened in turn, within
        // the same application.
        ActivityInfo[] activities = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
            // Screens without a gathered intent get an explicit intent with no extras.
            Intent intent = intents.containsKey(info.name) ? intents.get(info.name) : new Intent(app, cls);
            try {
                Robolectric.buildActivity(cls, intent).setup();
                // Advances the main looper's clock by two seconds. Tasks scheduled within that
                // time run while this screen is still the newest one.
                idleFor(2000);
            } catch (Throwable t) {
                // Catching failures per screen lets the loop go on to every remaining screen after
                // one fails.
                failures.append(info.name).append(": ").append(t).append('\n');
                t.printStackTrace();
            }
        }
        // The message lists every failure, one per line.
        assertTrue(failures.toString(), failures.length() == 0);
    }
}
