/*
 * Checks the article category screen. Its tabs follow the shop's article categories, each tab's
 * list loads ten articles a page and fetches the next page on reaching the end, and tapping a row
 * opens the article in BrowserActivity. The second test recreates the screen and checks that the
 * list comes back loaded without its spinner and that nothing is left listening on the bus after
 * destroy.
 */
package com.galnofen.wmall.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.AdCategoryActivity;
import com.galnofen.wmall.activity.BrowserActivity;
import com.galnofen.wmall.adapter.AdListAdapter;
import com.galnofen.wmall.server.Shop;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The articles, a tab per article category, as the home screen's headline row opens them.
 */
public class ArticlesTest extends CatalogTest {

    static String title(RecyclerView list, int i) {
        // Reads the title from the adapter's data rather than the views, so rows scrolled off
        // screen still count.
        return ((AdListAdapter) list.getAdapter()).getAdArticles().get(i).getTitle();
    }

    @Test
    public void articleTabsArePagedListsOpeningTheArticle() throws Exception {
        List<Shop.Article> articles = ((Shop.Seed) shopField("seed")).articles;
        // Ten more articles in category 1 give its tab 12, more than the first page of 10 can
        // hold.
        for (int i = 1; i <= 10; i++) {
            Shop.Article a = GSON.fromJson("{copywritingCategoryId: 1, title: '穿搭 " + i + "', pic: 'ffffff'}", Shop.Article.class);
            a.id = 100 + i;
            // hoursAgo of 101 to 110 puts these after the two seeded articles, oldest last: index
            // 2 holds 穿搭 1, so index 9 holds 穿搭 8 and index 11 holds 穿搭 10.
            a.hoursAgo = 100 + i;
            articles.add(a);
        }
        AdCategoryActivity screen = start(AdCategoryActivity.class);
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("穿搭 好物推荐", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        RecyclerView list = shownList(screen, R.id.rv_ad);
        waitFor(() -> count(list) == 10);
        assertEquals("一件T恤的三种穿法", title(list, 0));
        assertEquals("牛仔裤怎么选", title(list, 1));
        scrollToEnd(list);
        // Scrolling to the end loads the second page, which holds the last two.
        waitFor(() -> count(list) == 12);
        assertEquals("穿搭 8", title(list, 9));
        assertEquals("穿搭 10", title(list, 11));

        ((ViewPager) screen.findViewById(R.id.container)).setCurrentItem(1);
        idle();
        // The list is looked up again because the second tab has its own list.
        RecyclerView goods = shownList(screen, R.id.rv_ad);
        waitFor(() -> count(goods) == 2);
        clickRow(goods, "9块9的耳机值不值");
        BrowserActivity browser = next(BrowserActivity.class);
        assertEquals("9块9的耳机值不值", text(browser, R.id.tvBarTitle));
        // The article's address is built from the server's base url and the article id.
        assertEquals(server.url() + "page/article/2", browser.getIntent().getStringExtra(BrowserActivity.KEY_URL));
    }

    @Test
    public void recreatedTabShowsItsArticlesWithoutTheSpinner() throws Exception {
        ActivityController<AdCategoryActivity> controller = Robolectric.buildActivity(AdCategoryActivity.class).setup();
        waitFor(() -> count(shownList(controller.get(), R.id.rv_ad)) > 0);
        AdCategoryActivity screen = controller.recreate().get();
        RecyclerView list = shownList(screen, R.id.rv_ad);
        waitFor(() -> count(list) > 0);
        // The spinner shares a parent with the list and must be hidden once the recreated tab has
        // its rows.
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.progress_loading).getVisibility());
        // Neither the first tab nor its recreated copy listens once the screen is gone.
        controller.pause().stop().destroy();
        assertFalse(busHasListeners());
    }
}
