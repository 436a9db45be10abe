/*
 * Each test starts a fresh ShopServer, and the app reads its url from the wmall.api property.
 * Before each test, reflection resets the static caches, the logged-in user and the RxBus subject;
 * after it, the server is stopped. Network replies arrive on other threads and only run when the
 * main looper is polled or idled, so helpers drive that looper. Other helpers start activities,
 * follow the next started intent, act on views by id, log in the seeded account and collect
 * visible text.
 */
package com.galnofen.wmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnofen.wmall.bean.User;
import com.galnofen.wmall.server.Shop;
import com.galnofen.wmall.server.ShopServer;
import com.galnofen.wmall.util.AdHolder;
import com.galnofen.wmall.util.CacheManager;
import com.galnofen.wmall.util.RxBus;
import com.galnofen.wmall.util.UserInfoManager;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

/**
 * Base of the app's tests: a fresh shop stand-in per test, found by the app through "wmall.api",
 * and the helpers a test needs to act as a person and wait for the replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";

    protected ShopServer server;
    protected Shop shop;

    @Before
    public void startShop() throws Exception {
        server = ShopServer.start(0);
        shop = server.shop();
        System.setProperty("wmall.api", server.url());
        // The app keeps caches in static fields, which outlive one test's Application.
        clear(UserInfoManager.class, "sUser", null);
        clear(UserInfoManager.class, "sToken", null);
        // These cache fields hold reference wrappers, so they are reset to an empty wrapper rather
        // than to null. The user, token and subject fields are set to null.
        for (String field : new String[]{"sCartItems", "sProductCategories", "sAreas", "sAddresses"}) {
            clear(CacheManager.class, field, new WeakReference<>(null));
        }
        clear(CacheManager.class, "categoriesSubject", null);
        clear(AdHolder.class, "sAdItems", new SoftReference<>(null));
        clear(AdHolder.class, "sAdTopics", new SoftReference<>(null));
        clear(AdHolder.class, "subject", null);
        // Screens of earlier tests are never destroyed: they must not hear this test's events.
        Field bus = RxBus.class.getDeclaredField("mBus");
        bus.setAccessible(true);
        // A new subject drops every subscriber from earlier tests. The serialized wrapper lets
        // events be posted from any thread.
        bus.set(RxBus.getDefault(), new SerializedSubject<>(PublishSubject.create()));
    }

    @After
    public void stopShop() {
        System.clearProperty("wmall.api");
        server.stop();
    }

    /**
     * Sets a static field by name, even a private one. A renamed field throws NoSuchFieldException
     * and stops the test before it runs.
     */
    private static void clear(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper until the condition holds: replies come on io threads and are posted
     * to it.
     */
    protected static void waitFor(BooleanSupplier condition) {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        // The deadline is 15 seconds of real time, measured with System.nanoTime.
        long deadline = System.nanoTime() + 15_000_000_000L;
        // Runs already queued work first, so a condition that already holds returns without
        // polling.
        idle();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                fail("timed out");
            }
            // Gives posted replies up to 50 ms to arrive before the next idle and check.
            main.poll(50);
            idle();
        }
    }

    /** Pulls the list down from its top as far as a thumb goes, and lets go. */
    protected static void pullToRefresh(View list) {
        long t = SystemClock.uptimeMillis();
        // The gesture goes down at y 10, then makes 8 moves of 50 px up to 410. XRecyclerView
        // halves each move, so its refresh row grows to 8 × 25 = 200 px. That is past its 56dp
        // threshold at any density up to 3.5.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 410; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 410, 0));
        // Runs whatever the release posted to the main looper.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the screen comes back
        // laid out and showing.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The screen the app asked to open next, opened as the system would.
     */
    protected static <T extends Activity> T next(Class<T> cls) {
        // Takes the intent off the application's queue, so each started screen is read only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    protected static String nextScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An implicit intent has no component and answers with its action. When nothing was
        // started, the answer is null.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity activity, int id) {
        // performClick runs the listener at once; idle then runs whatever it posted.
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Setting the text fires text watchers as typing would, though no key events are sent.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The seed user logged in, as LoginActivity stores a login.
     */
    protected User signIn() throws Exception {
        // Calls the login endpoint synchronously on the test thread, with the seeded phone and
        // password.
        User user = com.galnofen.wmall.api.ApiFactory.getUserApi()
                .login(com.galnofen.wmall.bean.ServerRequest.create(new com.galnofen.wmall.bean.UserLoginParam(PHONE, PASSWORD)))
                .execute().body().getData();
        UserInfoManager.setUserToken(user.getToken());
        UserInfoManager.setUser(user);
        return user;
    }

    /**
     * Every text the view shows, in screen order.
     */
    protected static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views add nothing. Each shown text ends with a newline, in depth-first child
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
