/*
 * Drives MainActivity and CategoryActivity against the test shop. The home tabs' product lists
 * load a first page of 10, load more at the end and refresh back to one page. The header's ad
 * tiles, rotating headlines and banner each start another screen. The category drawer opens a
 * CategoryActivity with its own tabs. Starts caused by clicks are read back through opened(),
 * which drains every queued start, so a test calls it once to clear earlier starts before the
 * clicks it checks. Two tests check lifecycle: a tab whose list was rebuilt by detaching and
 * attaching its fragment must still load more, and destroying both screens must leave no listener
 * on the RxBus.
 */
package com.galnofen.wmall.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.CategoryActivity;
import com.galnofen.wmall.activity.MainActivity;
import com.galnofen.wmall.activity.ProductActivity;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.view.xrecyclerview.XRecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The home screen: the product tabs, the ads and headlines of the first tab, the category drawer.
 */
public class HomeTest extends CatalogTest {

    @Test
    public void homeTabsArePagedProductGrids() throws Exception {
        // Ten copies of product 101 join the seed products, so the first tab holds more than one
        // page: 10 on the first load and 15 once the next page arrives at the list's end.
        addProducts(10, "特价好物");
        MainActivity main = start(MainActivity.class);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("最新折扣", tabs.getTabAt(0).getText());
        assertEquals("明日预告", tabs.getTabAt(4).getText());
        RecyclerView list = shownList(main, R.id.rv_product_list);
        waitFor(() -> count(list) == 10);
        scrollToEnd(list);
        waitFor(() -> count(list) == 15);
        list.scrollToPosition(0);
        idleFor(500);
        // The list is scrolled back to the top and given time to settle first. Refreshing then
        // reloads only the first page, so the count falls from 15 back to 10.
        pullToRefresh(list);
        waitFor(() -> count(list) == 10);

        clickRow(list, "入耳式蓝牙耳机");
        // The string must hold only the tap's start, product 103, because opened() returns every
        // start still queued.
        assertEquals("ProductActivity 103 ", opened());

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(4);
        idle();
        // shownList is called again after the page change. It picks the fragment whose hint says
        // it is visible, so it now returns tab 4's list rather than the first tab's.
        RecyclerView tomorrow = shownList(main, R.id.rv_product_list);
        waitFor(() -> count(tomorrow) == 1);
        assertEquals("不锈钢保温杯;", names(tomorrow));
    }

    @Test
    public void headerAdsAndHeadlinesOpenTheirPages() throws Exception {
        // The user id is kept because one banner page's article link carries it.
        int userId = signIn().getUserId();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.rl_ad).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.rl_ad_imgs).getVisibility() == View.VISIBLE);
        // Waits until the first headline has text before the rotation is read.
        waitFor(() -> text(main, R.id.tv_ad_1).length() > 0);
        // The three headlines, two at a time, the next two every 3 s.
        List<String> lines = Arrays.asList("新人专享：首单满99包邮", "0元抽奖火热进行中，每天领一个抽奖码", "数码生活馆全场9块9起");
        // The headline order is cyclic: with the first slot at index first, the second slot shows
        // (first + 1) % 3, for example 2 and then 0.
        int first = lines.indexOf(text(main, R.id.tv_ad_1));
        assertEquals(lines.get((first + 1) % 3), text(main, R.id.tv_ad_2));
        // Polls in 100 ms steps for at most 3 s until the first slot changes; the asserts below
        // fail if it never does.
        for (int ms = 0; ms < 3000 && text(main, R.id.tv_ad_1).equals(lines.get(first)); ms += 100) {
            idleFor(100);
        }
        // Each turn moves on by two lines: with first = 0 the slots go from 0 and 1 to 2 and 0.
        assertEquals(lines.get((first + 2) % 3), text(main, R.id.tv_ad_1));
        assertEquals(lines.get(first), text(main, R.id.tv_ad_2));

        // Drains earlier starts so the next assertion sees only the three ad clicks.
        opened();
        click(main, R.id.ad1);
        click(main, R.id.ad2);
        click(main, R.id.ad3);
        // opened() lists the starts in click order: ad1 opens a product page, ad2 the lottery
        // list, and ad3 an article page under the test server's url.
        assertEquals("ProductActivity 103 LotteryListActivity BrowserActivity " + server.url() + "page/article/2 ", opened());

        // The banner's pager is the first child of the banner view.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        banner.setCurrentItem(2);
        idle();
        // Clicks every page view the pager has built, in whatever order it holds them. The
        // assertions below therefore only check that the article link with the user id and the
        // lottery list were among the starts.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).findViewById(R.id.iv).performClick();
        }
        String pages = opened();
        assertTrue(pages, pages.contains("BrowserActivity " + server.url() + "page/article/1/" + userId + " "));
        assertTrue(pages, pages.contains("LotteryListActivity"));

        // The ad row itself opens the ad category screen.
        click(main, R.id.rl_ad);
        assertEquals("AdCategoryActivity ", opened());
    }

    @Test
    public void tabViewBuiltAgainStillLoadsMore() throws Exception {
        addProducts(10, "印花T恤");
        MainActivity main = start(MainActivity.class);
        waitFor(() -> count(shownList(main, R.id.rv_product_list)) == 10);
        // The first tab's view is taken down and built again before the test checks that loading
        // more is still on.
        assertTrue(viewBuiltAgain(main).isLoadingMoreEnabled());
        // The category screen gets the first category the product API returns, fetched blocking,
        // and its rebuilt tab is checked the same way.
        CategoryActivity category = start(CategoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra(CategoryActivity.KEY_CATEGORY, ApiFactory.getProductApi().queryCategories().toBlocking().first().getData().getCategorys().get(0)));
        waitFor(() -> count(shownList(category, R.id.rv_product_list)) == 10);
        assertTrue(viewBuiltAgain(category).isLoadingMoreEnabled());
    }

    /** The list of the tab on show, once the tab's view has been taken down and built again. */
    private static XRecyclerView viewBuiltAgain(FragmentActivity activity) {
        // The list on show before the rebuild; its identity picks out the fragment that owns it.
        RecyclerView list = shownList(activity, R.id.rv_product_list);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.rv_product_list) == list) {
                // commitNow runs the detach and then the attach at once, so the fragment's view is
                // destroyed and recreated before the next line reads it.
                activity.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
                activity.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
                // The list is looked up again in the new view, because the one found above belongs
                // to the old view.
                return (XRecyclerView) f.getView().findViewById(R.id.rv_product_list);
            }
        }
        throw new AssertionError("no tab on show");
    }

    @Test
    public void shownTabsStopListeningWhenTheirScreensGo() throws Exception {
        // Built with a controller so the test can pause, stop and destroy the screen itself later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> count(shownList(main.get(), R.id.rv_product_list)) > 0);
        RecyclerView drawer = (RecyclerView) main.get().findViewById(R.id.rv_drawer);
        waitFor(() -> count(drawer) == 4);
        click(main.get(), R.id.btn_category);
        // Drawer row 1 starts a category screen; its intent is taken from the queue and the screen
        // is built from it through a second controller.
        drawer.getChildAt(1).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CategoryActivity> category = Robolectric.buildActivity(CategoryActivity.class, intent).setup();
        waitFor(() -> count(shownList(category.get(), R.id.rv_product_list)) > 0);
        // Both screens are torn down, the category screen first; afterwards the bus must have no
        // observers left from either screen's tabs.
        category.pause().stop().destroy();
        main.pause().stop().destroy();
        assertFalse(busHasListeners());
    }

    @Test
    public void drawerCategoriesOpenTheirProductTabs() throws Exception {
        addProducts(10, "印花T恤");
        MainActivity main = start(MainActivity.class);
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.rv_drawer);
        waitFor(() -> count(drawer) == 4);
        // The drawer's rows (its slide-in never runs here: no frames are drawn).
        click(main, R.id.btn_category);
        String rows = "";
        for (int i = 0; i < drawer.getChildCount(); i++) {
            rows += ((TextView) drawer.getChildAt(i).findViewById(R.id.text)).getText() + " ";
        }
        assertEquals("首页 服装 数码 家居 ", rows);
        drawer.getChildAt(0).performClick();
        // Row 0, the home entry, starts no screen: opened() comes back empty.
        assertEquals("", opened());
        drawer.getChildAt(1).performClick();
        CategoryActivity category = next(CategoryActivity.class);
        assertEquals("服装", text(category, R.id.title));
        TabLayout tabs = (TabLayout) category.findViewById(R.id.tabs);
        assertEquals("全部 上衣 裤装", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());

        RecyclerView all = shownList(category, R.id.rv_product_list);
        waitFor(() -> count(all) == 10);
        scrollToEnd(all);
        // The first page holds 10 of this category's products; the scroll to the end brings the
        // total to 12.
        waitFor(() -> count(all) == 12);
        FloatingActionButton fab = (FloatingActionButton) category.findViewById(R.id.fab);
        // The floating button must show after the scroll, and after its click it must be hidden
        // again.
        waitFor(() -> fab.getVisibility() == View.VISIBLE);
        fab.performClick();
        // Two seconds of idle time let the scroll back to the top finish before the position is
        // read.
        idleFor(2000);
        // Back at the first row (after the refresh row, which has no height).
        assertEquals(1, ((LinearLayoutManager) all.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, fab.getVisibility());
        pullToRefresh(all);
        waitFor(() -> count(all) == 10);

        ((ViewPager) category.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        RecyclerView trousers = shownList(category, R.id.rv_product_list);
        waitFor(() -> count(trousers) == 1);
        assertEquals("修身牛仔裤;", names(trousers));
    }
}
