/*
 * Shows one product and lets the user pick a color and size, add it to the cart, toggle it in a
 * wish list and share it. The product detail comes from the intent's product id through the
 * product API, or from the saved instance state after a recreation. Every load passes through
 * notifyDataChanged, which fills the text, pictures, web tabs and SKU grids and starts a countdown
 * whose end calls onRefresh to fetch and render again. Grid clicks keep selectedColor and
 * selectedSize and run checkPrice. canAddToCart checks these choices before the cart request is
 * sent. A scroll listener fades the app bar, back and share buttons in and out as the page moves.
 */
package com.galnofen.wmall.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.orhanobut.logger.Logger;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.adapter.ProductDetailFragmentAdapter;
import com.galnofen.wmall.adapter.ProductPictureAdapter;
import com.galnofen.wmall.adapter.SKUColorGridAdapter;
import com.galnofen.wmall.adapter.SKUSizeGridAdapter;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.CartItemInsertion;
import com.galnofen.wmall.bean.ProductCollectionParam;
import com.galnofen.wmall.bean.ProductColorSKU;
import com.galnofen.wmall.bean.ProductDetail;
import com.galnofen.wmall.bean.ProductIdParam;
import com.galnofen.wmall.bean.ProductSku;
import com.galnofen.wmall.bean.ShareArticleResult;
import com.galnofen.wmall.bean.ShowPicParam;
import com.galnofen.wmall.bean.SkuBean;
import com.galnofen.wmall.bean.SkuSizeWrapper;
import com.galnofen.wmall.fragment.LoadingNetworkDeadFragment;
import com.galnofen.wmall.fragment.ShareProductDialogFragment;
import com.galnofen.wmall.util.CacheManager;
import com.galnofen.wmall.util.CartItemCount;
import com.galnofen.wmall.util.CommonUtils;
import com.galnofen.wmall.util.UIUtils;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.view.BadgeView;
import com.galnofen.wmall.view.CirclePageIndicator;
import com.galnofen.wmall.view.DropZoomScrollView;
import com.galnofen.wmall.view.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.zhanghai.android.materialprogressbar.internal.ObjectAnimatorCompat;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.galnofen.wmall.api.ApiUtil.doOnError;
import static com.galnofen.wmall.api.ApiUtil.genTransformer;
import static com.galnofen.wmall.bean.ServerRequest.create;
import static com.galnofen.wmall.comm.Constant.URL_PRODUCTS;
import static com.galnofen.wmall.util.UserInfoManager.getUserIdOrNull;

/**
 * Also acts as the refresh action provider for LoadingNetworkDeadFragment, which reaches this
 * class through onRefresh.
 */
public class ProductActivity extends BaseActivity implements LoadingNetworkDeadFragment.RefreshActionProvider {

    /**
     * Intent extra that carries the product id; start() writes it and onCreate reads it.
     */
    public static final String KEY_PRODUCT_ID = "KEY_PRODUCT_ID";
    /**
     * Bundle key under which the whole ProductDetail parcelable is saved, so a recreated activity
     * can render without a network call.
     */
    public static final String KEY_PRODUCT_DETAIL = "KEY_PRODUCT_DETAIL";
    private BadgeView mBadgeView;
    private View mIDot;
    private View mImageCart;
    private ViewPager mVpPics;
    private ViewPager mVpMain;
    private TabLayout mTabMain;
    private TabLayout mTabMainFixed;
    private View mBtnBack1;
    private View mBtnBack;
    private CirclePageIndicator mIndicator;
    private WebView mWebView;
    private TextView mTvName;
    private TextView mTvPrice;
    private TextView mTvOriPrice;
    private DropZoomScrollView mScrollView;
    private GridView mTagsColor;
    private GridView mTagsSize;
    private View mFormSkuColor;
    private View mFormSkuSize;
    private View mDivider;
    private View mDividerTabFixed;
    private View mAppBar;
    private View mLabelSoldOut;
    /**
     * -1 when the intent carried no id. After a restore it is replaced by the saved detail's apply
     * id.
     */
    private int mProductId;
    private View mViewError;
    private TextView mBtnAddToCart;
    private View mToast;
    private FloatingActionButton mFab;
    private View mFabLabel;
    /**
     * Null until the first load succeeds. Handlers that read it without a check depend on the
     * loaded views only being usable after notifyDataChanged.
     */
    private ProductDetail mProductDetail;
    private ImageView mProgressBar;
    /**
     * Position of the checked cell in the color grid, or -1 when none is checked. Indexes
     * getColorSKUList() as well, because the color adapter is built from that list.
     */
    private int selectedColor = -1;
    /**
     * Position of the checked cell in the size grid, or -1. It points into the current size
     * adapter, which holds only the chosen color's SKUs, so it is reset to -1 whenever that
     * adapter is replaced.
     */
    private int selectedSize = -1;
    /**
     * Cached share data. Only the first share() call goes to the server; later calls reuse this.
     */
    private ShareArticleResult mShareArticleResult;
    private FloatingActionButton.OnVisibilityChangedListener mOnVisibilityChangedListener;
    /**
     * Maps each color (null when the product has no color list) to its SKUs and their summed
     * stock. It is rebuilt on every notifyDataChanged for SKU products.
     */
    private HashMap<String, SkuSizeWrapper> mSkuMap;
    /**
     * The SKU that checkPrice last matched. notifyDataChanged prefers its prices over the
     * product's base prices, so a choice keeps its price across a refresh.
     */
    private ProductSku mSelectedProductSku;
    private View mLabelS;
    private View mLabelNotS;
    private View mBtnAddToWishList;
    /**
     * The running start or end countdown. At most one is kept: notifyDataChanged and onDestroy
     * cancel it before anything else.
     */
    private CountDownTimer mTimer;
    private View ll_countDown;
    private TextView tvCountDown;
    private TextView tvCountDownInfo;
    private View mBtnShare;
    /**
     * Slides the cart toast and the fab back to their resting place after animationAddToCart
     * lifted them.
     */
    private Runnable mRunnableReset;

    /**
     * Entry point that needs only the product id; the detail itself is always fetched or restored
     * inside the activity.
     */
    public static void start(Context context, int productId) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra(KEY_PRODUCT_ID, productId);
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The parcel holds the whole detail, including any status or SKU flag that
        // notifyDataChanged changed in place.
        outState.putParcelable(KEY_PRODUCT_DETAIL, mProductDetail);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Defaults to -1 when the extra is missing; the request is still sent with that id.
        mProductId = getIntent().getIntExtra(KEY_PRODUCT_ID, -1);
        // A restored detail wins over the intent id, so onRefresh and share use the id of the
        // product actually shown.
        if (savedInstanceState != null) {
            mProductDetail = savedInstanceState.getParcelable(KEY_PRODUCT_DETAIL);
            if (mProductDetail != null) {
                mProductId = mProductDetail.getProductApplyId();
            }
        }
        // initViews must run first, because initViewEvents attaches listeners to views that
        // initViews looks up.
        initViews();
        initViewEvents();
        // The fixed tab row stays hidden until the scroll listener finds the inline row has
        // scrolled above it.
        mTabMainFixed.setVisibility(View.INVISIBLE);
        mDividerTabFixed.setVisibility(View.INVISIBLE);
        // Both tab rows are bound to the same pager, so switching tabs in either one moves the
        // same page.
        mVpMain.setAdapter(new ProductDetailFragmentAdapter(getSupportFragmentManager()));
        mTabMain.setupWithViewPager(mVpMain);
        mTabMainFixed.setupWithViewPager(mVpMain);
        // Restored path: render at once with no request, and hide the loading image because no
        // request will do so.
        if (mProductDetail != null) {
            notifyDataChanged();
            mProgressBar.setVisibility(View.GONE);
            // Posted so the scroll happens after the new content has been laid out; scrolling at
            // once could use stale heights.
            mScrollView.post(() -> mScrollView.scrollTo(0, 0));
        } else {
            // First load. doOnTerminate hides the loading image on success and on failure alike.
            // On failure the error view is shown and its refresh button tries again.
            ApiFactory
                    .getProductApi()
                    .getProductById(create(new ProductIdParam(mProductId)))
                    .compose(genTransformer())
                    .doOnTerminate(() -> mProgressBar.setVisibility(View.GONE))
                    .subscribe(productDetail -> {
                        mProductDetail = productDetail;
                        notifyDataChanged();
                        mScrollView.post(() -> mScrollView.scrollTo(0, 0));
                    }, error -> {
                        mViewError.setVisibility(View.VISIBLE);
                        doOnError(error);
                    });
        }
        // Retry button inside the error view. It hides the error, shows the loading image and
        // repeats the same request. Unlike the first load, it keeps the current scroll position.
        findViewById(R.id.btn_refresh).setOnClickListener(v -> {
            mViewError.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            ApiFactory.getProductApi().getProductById(create(new ProductIdParam(mProductId)))
                    .compose(genTransformer())
                    .doOnTerminate(() -> mProgressBar.setVisibility(View.GONE))
                    .subscribe(productDetail -> {
                        mProductDetail = productDetail;
                        notifyDataChanged();
                    }, error -> {
                        mViewError.setVisibility(View.VISIBLE);
                        doOnError(error);
                    });
        });
    }

    private void initViewEvents() {
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        mFabLabel = findViewById(R.id.fab_label);
        // Keeps the fab's text label in step with the fab, since hide() and show() only animate
        // the button itself.
        mOnVisibilityChangedListener = new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onShown(FloatingActionButton fab) {
                super.onShown(fab);
                mFabLabel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHidden(FloatingActionButton fab) {
                super.onHidden(fab);
                mFabLabel.setVisibility(View.GONE);
            }
        };
        assert mFab != null;
        // Starts hidden; the scroll listener shows it once the page is scrolled far enough.
        mFab.hide(mOnVisibilityChangedListener);
        // The fab returns the page to the top.
        mFab.setOnClickListener(v -> mScrollView.smoothScrollTo(0, 0));

        // Shows the "not in wish list" label until the collection check or a toggle says
        // otherwise.
        mLabelS.setVisibility(View.VISIBLE);
        mLabelNotS.setVisibility(View.INVISIBLE);
        // Size cells toggle: tapping the checked cell clears the choice, and tapping another cell
        // moves the check there. Sold-out cells are disabled and ignored.
        mTagsSize.setOnItemClickListener((parent, view, position, id) -> {
            if (view.isEnabled()) {
                Checkable c = (Checkable) view;
                if (selectedSize == -1) {
                    c.setChecked(true);
                    selectedSize = position;
                } else if (selectedSize == position) {
                    selectedSize = -1;
                    c.setChecked(false);
                } else {
                    // getChildAt uses the old position to uncheck the previous cell before
                    // checking the new one, so only one cell stays checked.
                    Checkable checkedChild = (Checkable) mTagsSize.getChildAt(selectedSize);
                    checkedChild.setChecked(false);
                    c.setChecked(true);
                    selectedSize = position;
                }
                checkPrice();
            }
        });
        // Color cells never clear: tapping the checked one keeps it checked. So once a color is
        // chosen, selectedColor stays at or above 0.
        mTagsColor.setOnItemClickListener((parent, view, position, id) -> {
            Checkable c = (Checkable) view;
            if (selectedColor == -1) {
                c.setChecked(true);
                selectedColor = position;
            } else if (selectedColor == position) {
                // Tapping the checked color again changes nothing except showing its picture again
                // and rebuilding the size grid below.
                c.setChecked(true);
            } else {
                Checkable checkedChild = (Checkable) mTagsColor.getChildAt(selectedColor);
                checkedChild.setChecked(false);
                c.setChecked(true);
                selectedColor = position;
            }
            // Builds a square preview of the color's picture, as wide as the tapped cell, with
            // 16dp extra height.
            View pv = LayoutInflater.from(this).inflate(R.layout.popup_color_sku, null);
            int w = view.getWidth();
            // No preview popup when the color has no picture; the rest of the handler still runs.
            if (!TextUtils.isEmpty(mProductDetail.getColorSKUList().get(position).getPic())) {

                // Example: a 200px-wide cell with 16dp = 48px gives a 200x248 popup. The offset
                // below, -(cell height + 248), moves it from under the cell to just above it.
                PopupWindow popupWindow = new PopupWindow(pv, w, w + CommonUtils.dp2px(16));
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                // With an outside-touchable popup and a background set, a tap outside dismisses
                // it.
                popupWindow.setOutsideTouchable(true);
                ((MyImageView) pv.findViewById(R.id.iv)).setImageUrl(mProductDetail.getColorSKUList().get(position).getPic());
                popupWindow.showAsDropDown(view, 0, -(view.getHeight() + w + CommonUtils.dp2px(16)));
            }
            // Runs with the size choice made before this tap; the size grid for the new color is
            // only built below.
            checkPrice();
            ArrayList<ProductColorSKU> colorSKUList = mProductDetail.getColorSKUList();
            ArrayList<String> sizeSKUList = mProductDetail.getSizeSKUList();
            if (sizeSKUList == null || sizeSKUList.size() == 0) {
                mFormSkuSize.setVisibility(View.GONE);
            } else {
                // A new color brings a new size list, so the old size position no longer means
                // anything and is cleared.
                selectedSize = -1;
                // Only sizes that exist for the chosen color are offered, taken from the wrapper
                // notifyDataChanged filled for that color.
                mTagsSize.setAdapter(new SKUSizeGridAdapter(mSkuMap.get(colorSKUList.get(position).getColor()).getSkus()));
                mFormSkuSize.setVisibility(View.VISIBLE);
            }
        });

        // Starting state for a page at the top: no app bar or divider, only the back button drawn
        // over the pictures.
        mAppBar.setAlpha(0);
        mBtnBack.setAlpha(1);
        mBtnBack1.setAlpha(0);
        mDivider.setAlpha(0f);
        // Runs on every scroll step. It derives the fades from how far the page has moved,
        // measured in screen widths, and swaps the tab rows when the inline row passes the fixed
        // one.
        mScrollView.setScrollViewListener((scrollView, x, y, oldX, oldY) -> {
            int[] l = new int[2];
            int[] r = new int[2];
            mTabMain.getLocationOnScreen(l);
            mTabMainFixed.getLocationOnScreen(r);
            // i is scroll depth in screen widths and t runs from -1 to 1 as i goes from 0 to 1. On
            // a 1080px-wide screen: y=0 gives t=-1, so the overlay back button and the share
            // button are fully shown. y=540 gives t=0, so both back buttons and the share button
            // vanish. y=1080 gives t=1, so the toolbar back button and the share button are fully
            // shown.
            float i = y / (float) UIUtils.getScreenWidth();
            float t = 2 * i - 1;
            float max = Math.max(t, 0);
            mAppBar.setAlpha(i);
            mDivider.setAlpha(i);
            // The countdown strip appears only for statuses that run a countdown in
            // notifyDataChanged (0 to 3, 90 and 91 before the start, 92 while on sale). It also
            // needs the page scrolled past 0.8 screen widths, which is 864px on a 1080px-wide
            // screen.
            if ((mProductDetail.getStatus() == 92 || mProductDetail.getStatus() == 0 || mProductDetail.getStatus() == 1
                    || mProductDetail.getStatus() == 2 || mProductDetail.getStatus() == 3
                    || mProductDetail.getStatus() == 90 || mProductDetail.getStatus() == 91) && (i > 0.8)) {
                ll_countDown.setVisibility(View.VISIBLE);
            } else {
                ll_countDown.setVisibility(View.GONE);
            }
            // The back-to-top fab appears past 1.5 screen widths of scroll, which is 1620px on a
            // 1080px-wide screen.
            if (i > 1.5)
                mFab.show(mOnVisibilityChangedListener);
            else
                mFab.hide(mOnVisibilityChangedListener);
            mBtnBack1.setAlpha(max);
            mBtnBack.setAlpha(Math.max(0, -t));
            mBtnShare.setAlpha(Math.abs(t));

            // Compares the screen y of the inline and fixed tab rows. Once the inline row has
            // moved above the fixed one, the fixed row and its divider take over, so the tabs seem
            // to pin at the top.
            if (l[1] < r[1]) {
                mTabMainFixed.setVisibility(View.VISIBLE);
                mDividerTabFixed.setVisibility(View.VISIBLE);
                mTabMain.setVisibility(View.INVISIBLE);
            } else {
                mTabMainFixed.setVisibility(View.INVISIBLE);
                mTabMain.setVisibility(View.VISIBLE);
                mDividerTabFixed.setVisibility(View.INVISIBLE);
            }
        });

        ((View) mBtnAddToWishList.getParent()).setOnClickListener(v -> {
            // The request is chosen from the current selected state: a selected button removes the
            // item, an unselected one adds it. The state flips only after the server call
            // succeeds, and failures are shown by doOnError.
            if (UserInfoManager.checkUserLoggedIn(this)) {
                (mBtnAddToWishList.isSelected() ? ApiFactory.getProductCollectionApi().
                        delete(create(new ProductCollectionParam(UserInfoManager.getUserId(), mProductDetail.getProductApplyId())))
                        : ApiFactory.getProductCollectionApi().
                        add(create(new ProductCollectionParam(UserInfoManager.getUserId(), mProductDetail.getProductApplyId())))
                )
                        .compose(ApiUtil.genTransformer())
                        .subscribe(aVoid -> {
                            // Flip animation: turn the button edge-on (0 to 90 degrees), swap its
                            // selected state and labels while it is invisible, then finish the
                            // turn (90 to 360 degrees).
                            ObjectAnimator rotateY = ObjectAnimator.ofFloat(mBtnAddToWishList, "rotationY", 0f, 90f);
                            rotateY.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // The state is flipped here, after the server call and at the
                                    // hidden midpoint of the animation, so the user never sees the
                                    // swap happen.
                                    boolean selected = !mBtnAddToWishList.isSelected();
                                    mBtnAddToWishList.setSelected(selected);
                                    mLabelS.setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
                                    mLabelNotS.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                                    ObjectAnimator r = ObjectAnimator.ofFloat(mBtnAddToWishList, "rotationY", 90f, 360f);
                                    r.start();
                                }
                            });
                            rotateY.start();
                        }, ApiUtil::doOnError);
            }
        });
        mBtnBack.setOnClickListener(v -> onBackPressed());
        mBtnBack1.setOnClickListener(v -> onBackPressed());
        // The cart button opens the cart only for a logged-in user; checkUserLoggedIn is run on
        // every tap.
        RxView.clicks(findViewById(R.id.btn_cart))
                .filter(aVoid -> UserInfoManager.checkUserLoggedIn(this))
                .subscribe(aVoid -> CartActivity.start(this), throwable -> {
                });
        // Tapping the added-to-cart toast also opens the cart.
        mToast.setOnClickListener(v -> CartActivity.start(this));
        // throttleFirst drops taps within a second of the last accepted one, so a double tap sends
        // one request. The SKU check runs before the login check, so a missing color or size is
        // reported first.
        RxView.clicks(mBtnAddToCart)
                .subscribeOn(AndroidSchedulers.mainThread())
                .throttleFirst(1, TimeUnit.SECONDS)
                .filter(aVoid -> canAddToCart())
                .filter(aVoid -> UserInfoManager.checkUserLoggedIn(this))
                .subscribe(aVoid -> {
                    // The progress dialog is dismissed in both result branches below.
                    UIUtils.showProgressDialog(this);
                    // SKU products send a SkuBean with the chosen color and size. Either part is
                    // null when the product has no list for it, and canAddToCart has already made
                    // sure every non-empty list has a choice. Non-SKU products send no SKU.
                    ApiFactory.getBuyCartApi()
                            .add(create(
                                    new CartItemInsertion(mProductDetail.getProductApplyId(),
                                            mProductDetail.isSKU() ? new SkuBean(
                                                    mProductDetail.getColorSKUList() == null || mProductDetail.getColorSKUList().size() == 0 ? null
                                                            : mProductDetail.getColorSKUList().get(selectedColor).getColor(),
                                                    mProductDetail.getSizeSKUList() == null || mProductDetail.getSizeSKUList().size() == 0 ?
                                                            null : selectedSizeText()
                                            ) : null,
                                            UserInfoManager.getUserId())))
                            .subscribeOn(Schedulers.io())
                            .flatMap(ApiUtil::unpack)
                            // only the count after this add: get() goes on with every later set()
                            .flatMap(aVoid1 -> CartItemCount.get().first())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(integer -> {
                                // Plays the fly-to-cart animation only for a positive count. That
                                // animation publishes the new count when it ends, so the badge
                                // updates after the dot lands.
                                if (integer > 0)
                                    animationAddToCart(integer);
                                UIUtils.dismissProgressDialog();
                            }, throwable -> {
                                doOnError(throwable);
                                UIUtils.dismissProgressDialog();
                            });
                });
    }

    /**
     * Finds the SKU matching the current choice and shows its prices. It does nothing for non-SKU
     * products or when the needed choices are incomplete. Observable.from runs right away, so the
     * prices are set before it returns. When several SKUs match, the last one wins; when none
     * match, the previous prices stay.
     */
    private void checkPrice() {
        if (!mProductDetail.isSKU())
            return;
        if (selectedColor != -1 && selectedSize != -1) {
            ArrayList<ProductColorSKU> colorSKUList = mProductDetail.getColorSKUList();
            String size = selectedSizeText();
            // Case: both a color and a size are chosen. The SKU must match both.
            Observable.from(mProductDetail.getSkuList())
                    .filter(ps -> ps.getColor().equals(colorSKUList.get(selectedColor).getColor()))
                    .filter(ps -> ps.getSize().equals(size))
                    .subscribe(productSku -> {
                        mSelectedProductSku = productSku;
                        mTvPrice.setText(String.format(Locale.CHINA, "￥%s", UIUtils.roundDouble(mSelectedProductSku.getPrice())));
                        mTvOriPrice.setText(String.format(Locale.CHINA, "￥%s", UIUtils.roundDouble(mSelectedProductSku.getOriginalPrice())));
                    });
        } else if ((mProductDetail.getSizeSKUList() == null || mProductDetail.getSizeSKUList().size() == 0) && selectedColor != -1) {
            Observable.from(mProductDetail.getSkuList())
                    .filter(productSku -> productSku.getColor().equals(mProductDetail.getColorSKUList().get(selectedColor).getColor()))
                    .subscribe(productSku -> {
                        mSelectedProductSku = productSku;
                        mTvPrice.setText(String.format(Locale.CHINA, "￥%s", UIUtils.roundDouble(mSelectedProductSku.getPrice())));
                        mTvOriPrice.setText(String.format(Locale.CHINA, "￥%s", UIUtils.roundDouble(mSelectedProductSku.getOriginalPrice())));
                    });
        } else if ((mProductDetail.getColorSKUList() == null || mProductDetail.getColorSKUList().size() == 0)
                && selectedSize != -1) {
            String size = selectedSizeText();
            Observable.from(mProductDetail.getSkuList())
                    .filter(productSku -> productSku.getSize().equals(size))
                    .subscribe(productSku -> {
                        mSelectedProductSku = productSku;
                        mTvPrice.setText(String.format(Locale.CHINA, "￥%s", UIUtils.roundDouble(mSelectedProductSku.getPrice())));
                        mTvOriPrice.setText(String.format(Locale.CHINA, "￥%s", UIUtils.roundDouble(mSelectedProductSku.getOriginalPrice())));
                    });
        }
    }

    /**
     * The chosen size. selectedSize indexes the size grid, which holds only the chosen color's SKUs.
     */
    private String selectedSizeText() {
        // Throws if selectedSize is -1 or the size adapter is not set; callers check selectedSize
        // first.
        return ((ProductSku) mTagsSize.getAdapter().getItem(selectedSize)).getSize();
    }

    /**
     * Looks up the views and sets up what does not depend on product data: the square header,
     * loading animation, cart badge, grid spacing, web view bridge and link handling.
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initViews() {
        mAppBar = findViewById(R.id.app_bar);
        mScrollView = (DropZoomScrollView) findViewById(R.id.scrollView);
        View blockHeader = findViewById(R.id.fl_header);
        // The header is made exactly as tall as the screen is wide, so the picture area is square.
        // The scroll listener measures depth in the same screen-width units.
        blockHeader.getLayoutParams().height = UIUtils.getScreenWidth();
        mProgressBar = (ImageView) findViewById(R.id.progress_loading);
        ((AnimationDrawable) mProgressBar.getDrawable()).start();
        mTagsColor = (GridView) findViewById(R.id.tags_color);
        mTagsSize = (GridView) findViewById(R.id.tags_size);
        mLabelS = findViewById(R.id.label_s);
        mLabelNotS = findViewById(R.id.label_not_s);
        mBtnBack = findViewById(R.id.btn_back);
        mBtnBack1 = findViewById(R.id.btn_back_1);
        mDivider = findViewById(R.id.v_divider);
        mBtnAddToCart = (TextView) findViewById(R.id.btn_add_to_cart);
        mToast = findViewById(R.id.toast);
        mTvName = (TextView) findViewById(R.id.tv_product_name);
        mTvPrice = (TextView) findViewById(R.id.tv_product_price);
        mTvOriPrice = (TextView) findViewById(R.id.tv_product_ori_price);
        mTvOriPrice.setPaintFlags(mTvOriPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mFormSkuColor = findViewById(R.id.form_sku_color);
        mFormSkuSize = findViewById(R.id.form_sku_size);
        mLabelSoldOut = findViewById(R.id.label_sold_out);
        mImageCart = findViewById(R.id.iv_cart);
        mBadgeView = new BadgeView(this);
        mBadgeView.setBackground(8, ContextCompat.getColor(this, R.color.colorPrimary));
        mBadgeView.setTargetView(mImageCart);
        // The badge follows the shared cart count for as long as the activity lives.
        // bindToLifecycle ends the subscription, so the badge does not outlive the view.
        CartItemCount.get()
                .compose(this.bindToLifecycle())
                .subscribe(cartItems -> mBadgeView.setBadgeCount(cartItems),
                        throwable -> Logger.e(throwable.toString()));

        mTagsColor.setHorizontalSpacing(CommonUtils.dp2px(16));
        mTagsColor.setVerticalSpacing(CommonUtils.dp2px(8));
        mTagsSize.setHorizontalSpacing(CommonUtils.dp2px(16));
        mTagsSize.setVerticalSpacing(CommonUtils.dp2px(8));

        mVpPics = (ViewPager) findViewById(R.id.vp_product_thumbnail);
        mWebView = (WebView) findViewById(R.id.web_view);
        // JavaScript is needed for the detail pages and for the bridge below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setMinimumHeight(UIUtils.getScreenHeight());
        // The picture pager's parent is the view that zooms when the page is pulled down at the
        // top.
        mScrollView.setDropZoomView((View) mVpPics.getParent());
        // Page scripts reach this object as "galnofen". ShowPic expects JSON matching
        // ShowPicParam and opens the gallery at the given index.
        mWebView.addJavascriptInterface(new JsInterface() {
            @Override
            @JavascriptInterface
            public void ShowPic(String json) {
                // The JSON must match ShowPicParam. Malformed input makes fromJson throw inside
                // this bridge call.
                ShowPicParam picParam = new Gson().fromJson(json, ShowPicParam.class);
                GalleryActivity.start(getActivity(), picParam.getPicList(), picParam.getIndex());
            }
        }, "galnofen");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links between the shop's own pages load inside this same WebView, which carries
                // the bridge; a link to another site is handed to the browser.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(URL_PRODUCTS[0]).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!failingUrl.startsWith("http://127.0.0.1"))
                    view.loadUrl("javascript:document.write('')");
                else
                    super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        mVpMain = (ViewPager) findViewById(R.id.vp_product_detail);
        mTabMain = (TabLayout) findViewById(R.id.tab_product_detail);
        mTabMainFixed = (TabLayout) findViewById(R.id.tab_product_detail_fixed);
        mDividerTabFixed = findViewById(R.id.tab_product_detail_fixed_divider);
        mIndicator = (CirclePageIndicator) findViewById(R.id.cpi);
        mIDot = findViewById(R.id.iv_dot);
        mViewError = findViewById(R.id.fl_loading_error);
        mBtnShare = findViewById(R.id.iv_share);
        mBtnShare.setOnClickListener(v -> share());
        mBtnAddToWishList = findViewById(R.id.btn_add_to_wish_list);
        ll_countDown = findViewById(R.id.ll_end_countdown);
        tvCountDownInfo = (TextView) findViewById(R.id.tvCountDownInfo);
        tvCountDown = (TextView) findViewById(R.id.tvEndCountDown);
        // Moves both views back to translation 0, undoing the lift in animationAddToCart.
        mRunnableReset = () -> {
            mToast.animate().translationY(0).start();
            mFab.animate().translationY(0).start();
        };
    }

    /**
     * Flies a dot along a curve onto the cart icon, then publishes the new cart count and lifts
     * the toast and fab. The count comes from the add request, not from the animation.
     */
    private void animationAddToCart(Integer integer) {
        int[] l = new int[2];
        mImageCart.getLocationInWindow(l);
        // The path's y is set 24dp above the icon's window position.
        l[1] -= CommonUtils.dp2px(24);
        Path path = new Path();
        // The curve starts near the right edge at that height, bends up by a quarter of the screen
        // height through the icon's x, and ends 14dp in from the icon's right edge. The path is a
        // quadratic curve, so the dot rises and falls.
        path.moveTo(UIUtils.getScreenWidth() - mImageCart.getHeight(), l[1]);
        path.quadTo(l[0], l[1] - UIUtils.getScreenHeight() / 4, l[0] + mImageCart.getWidth() - CommonUtils.dp2px(14), l[1]);
        mIDot.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimatorCompat.ofFloat(mIDot, ImageView.X, ImageView.Y, path);
        AnimatorSet set = new AnimatorSet();
        // Grows from nothing to full size, holds, then swells to 1.5 times near the end, over the
        // same 750ms as the flight.
        set.play(objectAnimator)
                .with(ObjectAnimator.ofFloat(mIDot, "scaleX", 0f, 1f, 1f, 1.0f, 1.5f))
                .with(ObjectAnimator.ofFloat(mIDot, "scaleY", 0f, 1f, 1f, 1.0f, 1.5f));
        set.setDuration(750);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIDot.setVisibility(View.GONE);
                // Updating the shared count here refreshes the badge subscribed in initViews, so
                // the number changes as the dot lands.
                CartItemCount.set(integer);
                int height = mToast.getHeight();
                mToast.animate().translationY(-height).start();
                mFab.animate().translationY(-height).start();
                // Removing the pending reset before posting a new one restarts the 10-second
                // window when items are added quickly in a row.
                mToast.removeCallbacks(mRunnableReset);
                mToast.postDelayed(mRunnableReset, 10 * 1000);
            }
        });
        set.start();
    }

    /**
     * Returns true for non-SKU products, or when each non-empty color and size list has a choice.
     * Otherwise it scrolls toward the picker, shows a prompt and returns false. Also returns false
     * before any detail has loaded.
     */
    private boolean canAddToCart() {
        if (mProductDetail != null) {
            if (!mProductDetail.isSKU()) return true;
            else if (selectedColor == -1 && mProductDetail.getColorSKUList() != null && mProductDetail.getColorSKUList().size() != 0) {
                // Scrolls so the tab row's top lands about 72dp above the bottom of a screen-tall
                // view, which brings the pickers above it into sight. The two prompts ask for a
                // color and a size.
                mScrollView.smoothScrollTo(0, (int) mTabMain.getY() - UIUtils.getScreenHeight() + UIUtils.dip2px(72));
                Toast.makeText(this, "请选择颜色", Toast.LENGTH_SHORT).show();
            } else if (selectedSize == -1 && mProductDetail.getSizeSKUList() != null && mProductDetail.getSizeSKUList().size() != 0) {
                mScrollView.smoothScrollTo(0, (int) mTabMain.getY() - UIUtils.getScreenHeight() + UIUtils.dip2px(72));
                Toast.makeText(this, "请选择规格", Toast.LENGTH_SHORT).show();
            } else return true;
        }
        return false;
    }

    /**
     * Renders mProductDetail. It changes the detail in place (status 100 for no stock, SKU flag
     * off when sold out), restarts the countdown, fills the texts and prices and loads the web
     * tab. It rebuilds the SKU map and grids and asks whether the product is in the wish list.
     * Called after each load, refresh and restore.
     */
    private void notifyDataChanged() {
        // onRefresh runs this again whenever a countdown ends, so the old timer is stopped first
        // and only one keeps ticking.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // no stock left: treat as sold out
        if ((mProductDetail.getProductNum() - mProductDetail.getSaleCount()) <= 0) {
            mProductDetail.setStatus(100);
        }
        // Each render is recorded in the browsing history, including renders caused by a refresh.
        CacheManager.saveBrowserHistory(mProductDetail);
        mBtnAddToCart.setEnabled(true);
        // The button is re-enabled first, so every branch below decides its own enabled state.
        switch (mProductDetail.getStatus()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 90:
            case 91:
                mBtnAddToCart.setText("即将开抢");
                mBtnAddToCart.setEnabled(false);
                mLabelSoldOut.setVisibility(View.GONE);
                tvCountDown.setVisibility(View.VISIBLE);
                tvCountDownInfo.setText("距离开始还有");
                // Counts down to the start time: sDate minus now, in milliseconds, ticking each
                // second. At the end the product is fetched again, so the new status decides the
                // button.
                mTimer = new CountDownTimer(mProductDetail.getsDate().getTime() - System.currentTimeMillis(), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mBtnAddToCart.setText(CommonUtils.ms2HHMMSS(millisUntilFinished) + "后开抢");
                        tvCountDown.setText(CommonUtils.ms2HHMMSS(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        onRefresh();
                    }
                }.start();
                break;
            default:
                // Any other status, including the 100 set for no stock, is shown as sold out.
                // Turning the SKU flag off hides the pickers further down.
                mBtnAddToCart.setText("已抢光");
                tvCountDownInfo.setText("已抢光");
                mBtnAddToCart.setEnabled(false);
                mLabelSoldOut.setVisibility(View.VISIBLE);
                tvCountDown.setVisibility(View.GONE);
                mProductDetail.setSKU(false);
                break;
            // The only status that enables adding to the cart. It is listed after default in the
            // source, but each branch ends in break, so the order has no effect.
            case 92:
                mBtnAddToCart.setText("加入购物车");
                tvCountDown.setVisibility(View.VISIBLE);
                mBtnAddToCart.setEnabled(true);
                tvCountDownInfo.setText("距离结束还剩");
                // getCountDown() is in seconds. Example: 3600 becomes 3,600,000ms and shows one
                // hour. The timer below runs from the same value.
                tvCountDown.setText(CommonUtils.ms2HHMMSS(mProductDetail.getCountDown() * 1000L));
                mLabelSoldOut.setVisibility(View.GONE);
                mTimer = new CountDownTimer(mProductDetail.getCountDown() * 1000L, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvCountDown.setText(CommonUtils.ms2HHMMSS(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        onRefresh();
                    }
                }.start();
                break;
        }

        mTvName.setText(mProductDetail.getProductName());
        // A SKU chosen before a refresh keeps its price; otherwise the product's base prices are
        // shown.
        if (mSelectedProductSku == null) {
            mTvPrice.setText(String.format(Locale.CHINA, "￥%s", UIUtils.roundDouble(mProductDetail.getPrice())));
            mTvOriPrice.setText(String.format(Locale.CHINA, "￥%s", UIUtils.roundDouble(mProductDetail.getOriginalPrice())));
        } else {
            mTvPrice.setText(String.format(Locale.CHINA, "￥%s", UIUtils.roundDouble(mSelectedProductSku.getPrice())));
            mTvOriPrice.setText(String.format(Locale.CHINA, "￥%s", UIUtils.roundDouble(mSelectedProductSku.getOriginalPrice())));
        }
        // The first tab's page loads at once; each base URL is joined with the product's apply id.
        mWebView.loadUrl(URL_PRODUCTS[0] + mProductDetail.getProductApplyId());
        // Tab position n loads URL_PRODUCTS[n], so the array needs an entry for each pager page.
        // This listener is added on each call.
        mVpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mWebView.loadUrl(URL_PRODUCTS[position] + mProductDetail.getProductApplyId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mScrollView.setVisibility(View.VISIBLE);
        // The pictures and their indicator are rebuilt from the current detail on each render.
        mVpPics.setAdapter(new ProductPictureAdapter(this, mProductDetail.getProductPicsList()));
        mIndicator.setViewPager(mVpPics);

        if (mProductDetail.isSKU()) {
            // Groups SKUs by color. Example: red SKUs with stock 10 and sales 4, and stock 5 and
            // sales 5, give a red entry with both SKUs and available = 6 + 0 = 6.
            mSkuMap = new HashMap<>();
            if (mProductDetail.getColorSKUList() != null) {
                for (ProductColorSKU productColorSKU : mProductDetail.getColorSKUList()) {
                    mSkuMap.put(productColorSKU.getColor(), new SkuSizeWrapper(productColorSKU.getPic()));
                }
            } else {
                // Products without a color list put every SKU under the null key, which the
                // size-only branch below reads.
                mSkuMap.put(null, new SkuSizeWrapper(null));
            }
            if (mProductDetail.getSkuList() != null) {
                for (ProductSku productSku : mProductDetail.getSkuList()) {
                    // Each SKU's color must be a key made above, or a null list entry when there
                    // is no color list; otherwise the wrapper is null here.
                    SkuSizeWrapper skuSizeWrapper = mSkuMap.get(productSku.getColor());
                    skuSizeWrapper.getSkus().add(productSku);
                    skuSizeWrapper.available += productSku.getNum() - productSku.getSaleCount();
                }
            }
            ArrayList<ProductColorSKU> colorSKUList = mProductDetail.getColorSKUList();
            ArrayList<String> sizeSKUList = mProductDetail.getSizeSKUList();
            // With no colors, the size grid (if any) lists every SKU. The color form is hidden.
            if (colorSKUList == null || colorSKUList.size() == 0) {
                mFormSkuColor.setVisibility(View.GONE);
                if (sizeSKUList == null || sizeSKUList.size() == 0) {
                    mFormSkuSize.setVisibility(View.GONE);
                } else {
                    selectedSize = -1;
                    mTagsSize.setAdapter(new SKUSizeGridAdapter(mSkuMap.get(null).getSkus()));
                    mFormSkuSize.setVisibility(View.VISIBLE);
                }
            } else {
                for (ProductColorSKU productColorSKU : colorSKUList) {
                    // Sets each color's remaining stock from the summed map entry, for the color
                    // adapter to use.
                    productColorSKU.setAvailable(mSkuMap.get(productColorSKU.getColor()).available);
                }
                mTagsColor.setAdapter(new SKUColorGridAdapter(colorSKUList));
                mFormSkuColor.setVisibility(View.VISIBLE);
                // Posted so the grid has created its cells. It checks the first color, clearing
                // any other checked color, and then builds the size grid for that color.
                mTagsColor.post(() -> {
                    Checkable view = (Checkable) mTagsColor.getChildAt(0);
                    if (view != null) {
                        if (selectedColor == -1) {
                            view.setChecked(true);
                            selectedColor = 0;
                        } else if (selectedColor == 0) {
                            view.setChecked(true);
                        } else {
                            Checkable checkedChild = (Checkable) mTagsColor.getChildAt(selectedColor);
                            checkedChild.setChecked(false);
                            view.setChecked(true);
                            selectedColor = 0;
                        }
                    }
                    // The size grid is rebuilt below with nothing checked, so no size is chosen.
                    selectedSize = -1;
                    checkPrice();

                    if (sizeSKUList == null || sizeSKUList.size() == 0) {
                        mFormSkuSize.setVisibility(View.GONE);
                    } else {
                        mTagsSize.setAdapter(new SKUSizeGridAdapter(mSkuMap.get(colorSKUList.get(0).getColor()).getSkus()));
                        mFormSkuSize.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else {
            mFormSkuColor.setVisibility(View.GONE);
            mFormSkuSize.setVisibility(View.GONE);
        }
        // -1 means nobody is logged in. Otherwise the wish-list labels and button state follow the
        // server's answer, and errors leave the default labels.
        if (UserInfoManager.getUserId() != -1) {
            ApiFactory.getProductCollectionApi()
                    .isInCollection(create(new ProductCollectionParam(UserInfoManager.getUserId(), mProductDetail.getProductApplyId())))
                    .compose(ApiUtil.genTransformer())
                    .subscribe(b -> {
                        mLabelS.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
                        mLabelNotS.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                        mBtnAddToWishList.setSelected(b);
                    }, throwable -> {
                    });
        }
    }

    /**
     * Opens the share dialog for the loaded product. Nothing happens before a detail has loaded.
     */
    private void share() {
        if (mProductDetail != null) {
            // First share: fetch the share data for this product and user, then fill in the
            // product's own name, description and picture. The result is cached, so the dialog
            // opens at once next time.
            if (mShareArticleResult == null) {
                UIUtils.showProgressDialog(this);
                ApiFactory
                        .getAdApi()
                        .queryArticlesByApplyId(create(new ProductIdParam(mProductId, getUserIdOrNull())))
                        .compose(ApiUtil.genTransformer())
                        .doOnTerminate(UIUtils::dismissProgressDialog)
                        .subscribe(shareArticleResult -> {
                            shareArticleResult.setTitle(mProductDetail.getProductName());
                            shareArticleResult.setDescription(mProductDetail.getDescription());
                            shareArticleResult.setImgUrl(mProductDetail.getProductPic());
                            mShareArticleResult = shareArticleResult;
                            ShareProductDialogFragment.newInstance(shareArticleResult).show(getSupportFragmentManager(), "share");
                            UIUtils.dismissProgressDialog();
                        }, throwable -> {
                            doOnError(throwable);
                            UIUtils.dismissProgressDialog();
                        });
            } else {
                ShareProductDialogFragment.newInstance(mShareArticleResult).show(getSupportFragmentManager(), "share");
            }
        }
    }

    @Override
    public void onRefresh() {
        // Fetches the product again and renders it. It runs from the error fragment's refresh
        // action and from the end of either countdown. It does not show the loading image; it only
        // hides it when done.
        ApiFactory.getProductApi().getProductById(create(new ProductIdParam(mProductId)))
                .compose(genTransformer())
                .doOnTerminate(() -> mProgressBar.setVisibility(View.GONE))
                .subscribe(productDetail -> {
                    mProductDetail = productDetail;
                    notifyDataChanged();
                }, error -> {
                    mViewError.setVisibility(View.VISIBLE);
                    doOnError(error);
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks and its closing refresh do not run after the activity
        // is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public interface JsInterface {
        @JavascriptInterface
        void ShowPic(String json);
    }

}
