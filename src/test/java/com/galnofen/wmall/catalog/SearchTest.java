/*
 * Drives the search screen through a keyword search with paged results, a further page loaded by
 * scrolling, a new keyword that restarts paging, and a keyword with no match that hides the result
 * list and shows the recommended grid. A second test checks that a keyword-only search parameter
 * carries no category ids. A third checks that keywords searched earlier come back as autocomplete
 * suggestions, filtered by the typed text. Products are added to the shop with addProducts, so the
 * counts are those products plus any seeded ones that match.
 */
package com.galnofen.wmall.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.MainActivity;
import com.galnofen.wmall.activity.SearchActivity;
import com.galnofen.wmall.bean.ProductSearchParam;

import org.junit.Test;

/**
 * Search from the home screen: paged results, the recommended grid when nothing is found, and the
 * past keywords as suggestions.
 */
public class SearchTest extends CatalogTest {

    @Test
    public void searchListsPagesOfMatchesAndRecommendsWhenNothingMatches() throws Exception {
        // Eleven added products plus one seeded product whose name also contains the keyword make
        // 12 matches: a first page of 10 and a second page of 2, which the later count waits
        // expect.
        addProducts(11, "印花短袖");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.btn_search);
        SearchActivity search = next(SearchActivity.class);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.rv_search);
        type(search, R.id.keyword, "印花");
        click(search, R.id.btn_search);
        waitFor(() -> count(results) == 10);
        String firstPage = names(results);
        // The seeded match comes before the added ones, and the added ones are numbered from 1.
        assertTrue(firstPage, firstPage.startsWith("纯棉印花T恤;印花短袖 1;"));
        // The next page comes after the first, for the keyword searched and not for text typed since.
        type(search, R.id.keyword, "钢琴");
        // Scrolling to the end loads the next page: 10 + 2 = 12 rows.
        scrollToEnd(results);
        waitFor(() -> count(results) == 12);
        // The first rows come back into view before their names are read again, so the check shows
        // the first page was kept and the second was appended to it.
        results.scrollToPosition(1);
        idleFor(500);
        assertTrue(names(results), names(results).startsWith("纯棉印花T恤;"));

        // Another keyword after that last page pages again.
        addProducts(11, "条纹衬衫");
        // No seeded product is expected to match this keyword: 11 added shirts give 10 on the
        // first page and 1 more after scrolling.
        type(search, R.id.keyword, "条纹");
        click(search, R.id.btn_search);
        // The wait checks the first name as well as the count, because the list already held 10
        // rows from the previous keyword.
        waitFor(() -> count(results) == 10 && names(results).startsWith("条纹衬衫 1;"));
        scrollToEnd(results);
        waitFor(() -> count(results) == 11);

        RecyclerView recommended = (RecyclerView) search.findViewById(R.id.rv_search_empty);
        type(search, R.id.keyword, "钢琴");
        click(search, R.id.btn_search);
        // With no match, the result list is expected to be gone and the recommended grid shown
        // with 11 items.
        waitFor(() -> recommended.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(11, count(recommended));
        // The soonest to end of the shop's offers first.
        assertTrue(names(recommended), names(recommended).startsWith("修身牛仔裤;"));
    }

    @Test
    public void keywordSearchHasNoCategories() {
        // Only the two category getters are read, and both must be null when the parameter is
        // built from a keyword.
        ProductSearchParam byKeyword = new ProductSearchParam(0, "印花");
        assertNull(byKeyword.getProductCategoryId());
        assertNull(byKeyword.getProductCategoryIdII());
    }

    @Test
    public void pastKeywordsAreSuggested() {
        SearchActivity search = start(SearchActivity.class);
        AutoCompleteTextView keyword = (AutoCompleteTextView) search.findViewById(R.id.keyword);
        // Each word is searched, not just typed, so that it is stored as a past keyword.
        for (String word : new String[]{"蓝牙耳机", "T恤"}) {
            type(search, R.id.keyword, word);
            click(search, R.id.btn_search);
        }
        keyword.performClick();
        type(search, R.id.keyword, "蓝牙");
        ListAdapter hints = keyword.getAdapter();
        // Of the two stored keywords, only one starts with the typed text, so exactly one hint is
        // expected.
        waitFor(() -> hints.getCount() == 1);
        assertEquals("蓝牙耳机", hints.getItem(0).toString());
    }
}
