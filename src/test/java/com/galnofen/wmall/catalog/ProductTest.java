/*
 * Opens ProductActivity on products of the test shop and checks the page against the shop's data:
 * prices, pictures, countdowns and status labels, the colour and size grids that pick a SKU,
 * adding to the cart, the wish-list heart, the share sheet and the gallery. Some tests change the
 * shop by editing a product, removing a SKU or adding products, so the page loads the changed
 * data. Adding to the cart and the heart open the login screen until signIn() is called. The tests
 * then read the result from the shop's cart or collection, not only from the screen.
 */
package com.galnofen.wmall.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnofen.wmall.R;
import com.galnofen.wmall.activity.CartActivity;
import com.galnofen.wmall.activity.GalleryActivity;
import com.galnofen.wmall.activity.LoginActivity;
import com.galnofen.wmall.activity.ProductActivity;
import com.galnofen.wmall.bean.Product;
import com.galnofen.wmall.bean.User;
import com.galnofen.wmall.server.Shop;
import com.orhanobut.hawk.Hawk;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The product page: what it shows and its status rules, SKUs and the cart, the wish list, sharing
 * and the gallery.
 */
public class ProductTest extends CatalogTest {

    @Test
    public void productPageShowsTheProductAndJoinsTheHistory() {
        ProductActivity product = openProduct(101);
        assertEquals("纯棉印花T恤", text(product, R.id.tv_product_name));
        // The sale price and the original price; the original is drawn struck through, which the
        // paint flag shows.
        assertEquals("￥59", text(product, R.id.tv_product_price));
        assertEquals("￥129", text(product, R.id.tv_product_ori_price));
        assertTrue((((TextView) product.findViewById(R.id.tv_product_ori_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(2, ((ViewPager) product.findViewById(R.id.vp_product_thumbnail)).getAdapter().getCount());
        assertEquals("加入购物车", text(product, R.id.btn_add_to_cart));
        assertEquals("距离结束还剩", text(product, R.id.tvCountDownInfo));
        // The countdown shows two-digit hours, minutes and seconds.
        assertTrue(text(product, R.id.tvEndCountDown).matches("\\d\\d:\\d\\d:\\d\\d"));
        TabLayout tabs = (TabLayout) product.findViewById(R.id.tab_product_detail);
        assertEquals("商品信息", tabs.getTabAt(0).getText());
        assertEquals("咨询与售后", tabs.getTabAt(2).getText());
        assertEquals(View.GONE, product.findViewById(R.id.label_sold_out).getVisibility());
        // The page writes the history itself, possibly after the load, so the test waits for it.
        waitFor(() -> Hawk.<ArrayList<Product>>get("BROWSER_HISTORY") != null);
        assertEquals(101, Hawk.<ArrayList<Product>>get("BROWSER_HISTORY").get(0).getProductApplyId());
    }

    @Test
    public void statusRulesOfTheProductPage() {
        ProductActivity notStarted = openProduct(105);
        // Product 105's sale has not started: the button shows the time left followed by the start
        // text and cannot be pressed.
        assertTrue(text(notStarted, R.id.btn_add_to_cart), text(notStarted, R.id.btn_add_to_cart).matches("\\d\\d:\\d\\d:\\d\\d后开抢"));
        assertFalse(notStarted.findViewById(R.id.btn_add_to_cart).isEnabled());
        assertEquals("距离开始还有", text(notStarted, R.id.tvCountDownInfo));

        // Stock minus sales 0 is sold out although the sale goes on.
        Shop.Product p = shop.product(103);
        // The shop's product is edited before the page opens, so the page loads the new counts.
        p.saleCount = p.productNum;
        ProductActivity soldOut = openProduct(103);
        assertEquals("已抢光", text(soldOut, R.id.btn_add_to_cart));
        assertFalse(soldOut.findViewById(R.id.btn_add_to_cart).isEnabled());
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.label_sold_out).getVisibility());
    }

    @Test
    public void errorViewRetryReloads() throws Exception {
        // addProducts gives each copy the id 200 plus the number of products already held. The
        // page first opens on the id the next copy will get, 206, which does not exist yet, so it
        // shows the error view.
        int id = 200 + 6;
        ProductActivity product = openProduct(id);
        assertEquals(View.VISIBLE, product.findViewById(R.id.fl_loading_error).getVisibility());
        // The product now exists, so the retry button loads it: copy 1, named with the given word
        // followed by 1.
        addProducts(1, "新品");
        click(product, R.id.btn_refresh);
        waitFor(() -> text(product, R.id.tv_product_name).equals("新品 1"));
        assertEquals(View.GONE, product.findViewById(R.id.fl_loading_error).getVisibility());
    }

    @Test
    public void chooseColourAndSizeAndAddToCart() throws Exception {
        User user = signIn();
        ProductActivity product = openProduct(101);
        GridView colors = (GridView) product.findViewById(R.id.tags_color);
        GridView sizes = (GridView) product.findViewById(R.id.tags_size);
        // The first colour is chosen; its size L (红色) has no stock left, 白色 L has.
        assertTrue(((CheckedTextView) colors.getChildAt(0)).isChecked());
        // Size position 2 is disabled while the first colour is chosen.
        assertFalse(sizes.getChildAt(2).isEnabled());
        // performItemClick takes the view, its position and its id, here the same number.
        colors.performItemClick(colors.getChildAt(1), 1, 1);
        idle();
        // Choosing a colour shows a popup that holds a picture view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing() && popup.getContentView().findViewById(R.id.iv) != null);
        assertTrue(sizes.getChildAt(2).isEnabled());
        sizes.performItemClick(sizes.getChildAt(2), 2, 2);
        idle();
        // The price follows the chosen SKU, so white L shows a price and an original price that
        // differ from the product's own.
        assertEquals("￥65", text(product, R.id.tv_product_price));
        assertEquals("￥139", text(product, R.id.tv_product_ori_price));

        click(product, R.id.btn_add_to_cart);
        // The cart is read from the shop, where the server put the line.
        waitFor(() -> shop.cart(user.getUserId()).size() == 1);
        Shop.CartLine line = shop.cart(user.getUserId()).get(0);
        assertEquals("白色 L 1", line.color + " " + line.size + " " + line.num);
        // The cart button's badge takes a moment to show the new count.
        waitFor(() -> screenText(product.findViewById(R.id.btn_cart)).contains("1"));
        // The toast view opens the cart; nextScreen returns the class name of the screen started.
        product.findViewById(R.id.toast).performClick();
        assertEquals(CartActivity.class.getName(), nextScreen());
        // The next product page reads the count from the server.
        ProductActivity next = openProduct(102);
        waitFor(() -> screenText(next.findViewById(R.id.btn_cart)).contains("1"));
    }

    @Test
    public void sizeIsTheOneTheChosenColourShows() throws Exception {
        // 白色 comes in M and L only, so its second size is L.
        shop.product(101).skus.removeIf(sku -> sku.color.equals("白色") && sku.size.equals("S"));
        User user = signIn();
        ProductActivity product = openProduct(101);
        GridView colors = (GridView) product.findViewById(R.id.tags_color);
        GridView sizes = (GridView) product.findViewById(R.id.tags_size);
        colors.performItemClick(colors.getChildAt(1), 1, 1);
        idle();
        assertEquals("L", ((TextView) sizes.getChildAt(1)).getText().toString());
        // The click is made at position 1, and the cart line below shows that the page resolves it
        // against the sizes on show, where position 1 is L, not against the full list of sizes.
        sizes.performItemClick(sizes.getChildAt(1), 1, 1);
        idle();
        assertEquals("￥65", text(product, R.id.tv_product_price));
        click(product, R.id.btn_add_to_cart);
        waitFor(() -> shop.cart(user.getUserId()).size() == 1);
        assertEquals("白色 L", shop.cart(user.getUserId()).get(0).color + " " + shop.cart(user.getUserId()).get(0).size);
    }

    @Test
    public void reloadAtTheCountdownsEndAsksForTheSizeAgain() throws Exception {
        User user = signIn();
        ProductActivity product = openProduct(101);
        GridView colors = (GridView) product.findViewById(R.id.tags_color);
        GridView sizes = (GridView) product.findViewById(R.id.tags_size);
        // White L is chosen as in the cart test before the reload.
        colors.performItemClick(colors.getChildAt(1), 1, 1);
        idle();
        sizes.performItemClick(sizes.getChildAt(2), 2, 2);
        idle();
        // The page comes back with the first colour chosen and no size checked.
        ListAdapter before = colors.getAdapter();
        // onRefresh is called directly rather than waiting for the countdown to end.
        product.onRefresh();
        // A reload replaces the colour grid's adapter, so a new adapter object marks the reloaded
        // page.
        waitFor(() -> colors.getAdapter() != before);
        // One more idle lets the new grids build their rows before they are checked.
        idle();
        assertTrue(((CheckedTextView) colors.getChildAt(0)).isChecked());
        assertFalse(((CheckedTextView) sizes.getChildAt(2)).isChecked());
        // The user is signed in, so only the size cleared by the reload stops the add, and the
        // shop's cart stays empty.
        click(product, R.id.btn_add_to_cart);
        assertEquals("请选择规格", toast());
        assertTrue(shop.cart(user.getUserId()).isEmpty());
    }

    @Test
    public void skuChecksBeforeAddingToCart() throws Exception {
        // The first colour is chosen as the grid shows, so the size is the one missing.
        ProductActivity product = openProduct(101);
        // Nobody is signed in here, yet the size check comes first: the toast shows and no screen
        // starts.
        click(product, R.id.btn_add_to_cart);
        assertEquals("请选择规格", toast());
        assertEquals(null, nextScreen());
        GridView sizes = (GridView) product.findViewById(R.id.tags_size);
        sizes.performItemClick(sizes.getChildAt(1), 1, 1);
        // The second tap on the button comes more than a second of real time after the first.
        Thread.sleep(1100);
        click(product, R.id.btn_add_to_cart);
        // With a size chosen, the next check is the user; none is signed in, so the login screen
        // opens.
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void heartAddsAndRemovesTheFavourite() throws Exception {
        ProductActivity product = openProduct(101);
        // The heart's click target is the parent of the wish-list view.
        View heart = (View) product.findViewById(R.id.btn_add_to_wish_list).getParent();
        heart.performClick();
        // Without a user, the heart only opens the login screen.
        assertEquals(LoginActivity.class.getName(), nextScreen());

        User user = signIn();
        heart.performClick();
        // The shop's collection is checked first, then the heart's selected state.
        waitFor(() -> shop.collection(user.getUserId()).contains(101));
        waitFor(() -> product.findViewById(R.id.btn_add_to_wish_list).isSelected());

        ProductActivity again = openProduct(101);
        // A fresh page reads the favourite back from the server and shows it selected, along with
        // the label_not_s view.
        waitFor(() -> again.findViewById(R.id.btn_add_to_wish_list).isSelected());
        assertEquals(View.VISIBLE, again.findViewById(R.id.label_not_s).getVisibility());
        ((View) again.findViewById(R.id.btn_add_to_wish_list).getParent()).performClick();
        // Clicking the heart again removes the product and leaves the collection empty.
        waitFor(() -> shop.collection(user.getUserId()).isEmpty());
    }

    @Test
    public void shareSheetSharesAndCopiesTheLink() throws Exception {
        User user = signIn();
        ProductActivity product = openProduct(101);
        click(product, R.id.iv_share);
        // The sheet is a bottom-sheet fragment tagged share, added after the click.
        waitFor(() -> product.getSupportFragmentManager().findFragmentByTag("share") != null);
        View sheet = ((BottomSheetDialogFragment) product.getSupportFragmentManager().findFragmentByTag("share")).getView();
        RecyclerView articles = (RecyclerView) sheet.findViewById(R.id.rv_items);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.title).getVisibility());
        assertTrue(screenText(articles).contains("一件T恤的三种穿法"));
        // The Weibo button shares through the social library; the last share records its platform,
        // title, text, link and picture.
        sheet.findViewById(R.id.btn_weibo).performClick();
        idle();
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.SINA, share.getPlatform());
        assertEquals("纯棉印花T恤", share.getTitle());
        assertEquals("夏季新款纯棉短袖", share.getText());
        // The link holds the product id and the user id under the test server's url; the copy
        // button below must put the same link on the clipboard.
        String link = server.url() + "page/product/101/" + user.getUserId();
        assertEquals(link, share.getTargetUrl());
        assertEquals(server.url() + "pic/e53935.png", share.getMedia().getUrl());

        click(product, R.id.iv_share);
        // The sheet is opened again and read at once, without the wait used the first time.
        View sheet2 = ((BottomSheetDialogFragment) product.getSupportFragmentManager().findFragmentByTag("share")).getView();
        sheet2.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) product.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pictureOpensTheGallery() {
        ProductActivity product = openProduct(101);
        ViewPager pics = (ViewPager) product.findViewById(R.id.vp_product_thumbnail);
        // The first picture opens the gallery at page 1 of 2.
        pics.getChildAt(0).findViewById(R.id.iv).performClick();
        GalleryActivity gallery = next(GalleryActivity.class);
        assertEquals("1/2", text(gallery, R.id.label_page_index));
        ViewPager pages = (ViewPager) gallery.findViewById(R.id.vp_gallery_container);
        pages.setCurrentItem(1);
        idle();
        assertEquals("2/2", text(gallery, R.id.label_page_index));
        // Tapping a gallery image closes the gallery.
        pages.getChildAt(0).findViewById(R.id.gallery_view_pager_sample_item_image).performClick();
        assertTrue(gallery.isFinishing());
    }
}
