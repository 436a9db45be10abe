/*
 * Shows the account screen. On each resume it reads the current user and switches between the
 * logged-in header and the login/register panel. For a logged-in user it also fetches per-status
 * order counts and draws them as badges on four order icons. Clicks lead to login, register,
 * account info, settings, web help pages and order lists, and most order and collection entries
 * pass a login check first. Badges live in the icon views' tags, so later fetches reuse them and
 * logging out can zero them.
 */
package com.galnofen.wmall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.galnofen.wmall.BaseActivity;
import com.galnofen.wmall.R;
import com.galnofen.wmall.api.ApiFactory;
import com.galnofen.wmall.api.ApiUtil;
import com.galnofen.wmall.bean.OrderStatusNum;
import com.galnofen.wmall.bean.ServerRequest;
import com.galnofen.wmall.bean.User;
import com.galnofen.wmall.util.CommonUtils;
import com.galnofen.wmall.util.UserInfoManager;
import com.galnofen.wmall.view.BadgeView;

import java.util.concurrent.TimeUnit;

/**
 * 用户中心
 */
public class UserCenterActivity extends BaseActivity {

    private TextView tvUserAccount;
    private TextView tvLogin;
    private TextView tvRegister;
    private ImageView iv_back, iv_shezhi;
    private View rlUserInfo;
    private View rlUnLogin;
    private View myOrder;
    private View ll_customer_service, ll_about_us;
    private View ll_to_be_paid;
    private View ll_to_be_shipped;
    private View ll_to_be_consignee;
    private View ll_refund;
    private View ll_my_collect;
    private View ll_my_lottery;
    private View ll_foot_print;
    private View rlHeat;

    /**
     * Badge anchors: updateOrderNum stores each icon's BadgeView in the view's tag, and onResume
     * reads that tag to reset the count.
     */
    private View iv_to_be_paid, iv_to_be_shipped, iv_inbound, iv_refund;

    /**
     * Set in onResume; null means logged out, so a tap on rlUserInfo with no user does nothing.
     */
    private User user;

    /**
     * Package checked by the rlHeat click; openUrl launches an activity inside this package.
     */
    private String UCPkg = "com.UCMobile";

    public static void start(Context context) {
        Intent starter = new Intent(context, UserCenterActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must run before any listener is attached, because every listener below dereferences a
        // field that init fills.
        init();
        tvLogin.setOnClickListener(view -> launchActivity(LoginActivity.class));
        tvRegister.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("action", "register");
            launchActivity(RegisterActivity.class, bundle);
        });
        rlUserInfo.setOnClickListener(view -> {
            if (null != user) {
                launchActivity(AccountInfoActivity.class);
            }
        });
        iv_shezhi.setOnClickListener(view -> SettingsActivity.start(UserCenterActivity.this));
        ll_customer_service.setOnClickListener(v -> BrowserActivity.start(UserCenterActivity.this, "客服中心", "http://m.shop.example/api/service"));
        ll_about_us.setOnClickListener(v -> BrowserActivity.start(UserCenterActivity.this, "关于示例商城", "http://m.shop.example/API/About"));
        // The null checks let a layout leave out any of these entries and simply skip its binding.
        if (myOrder != null) {
            // Only clicks that pass UserInfoManager.checkUserLoggedIn reach subscribe. The int
            // passed to UserOrderActivity.start differs per entry: -1 here, then 0, 1 and 3 below.
            RxView.clicks(myOrder)
                    .filter(a -> UserInfoManager.checkUserLoggedIn(UserCenterActivity.this))
                    .subscribe(a -> UserOrderActivity.start(this, -1));
        }
        if (ll_to_be_paid != null) {
            RxView.clicks(ll_to_be_paid)
                    .filter(aVoid -> UserInfoManager.checkUserLoggedIn(UserCenterActivity.this))
                    .subscribe(aVoid -> UserOrderActivity.start(this, 0));
        }
        if (ll_to_be_shipped != null) {
            RxView.clicks(ll_to_be_shipped)
                    .filter(aVoid -> UserInfoManager.checkUserLoggedIn(UserCenterActivity.this))
                    .subscribe(avoid -> UserOrderActivity.start(this, 1));
        }
        if (ll_to_be_consignee != null) {
            RxView.clicks(ll_to_be_consignee)
                    .filter(aVoid -> UserInfoManager.checkUserLoggedIn(UserCenterActivity.this))
                    .subscribe(avoid -> UserOrderActivity.start(this, 3));
        }
        if (ll_refund != null) {
            RxView.clicks(ll_refund)
                    .filter(aVoid -> UserInfoManager.checkUserLoggedIn(UserCenterActivity.this))
                    .subscribe(avoid -> launchActivity(UserAfterActivity.class));

        }
        // throttleFirst lets only the first click in each 500 ms window through, so taps at 0 ms
        // and 300 ms open one screen and a tap at 600 ms opens another. It runs before the login
        // check, so a rejected tap also uses up the window.
        if (ll_my_collect != null) {
            RxView.clicks(ll_my_collect)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .filter(a -> UserInfoManager.checkUserLoggedIn(UserCenterActivity.this))
                    .subscribe(aVoid -> WishListActivity.start(UserCenterActivity.this));
        }
        // Footprints have no login check, so this entry also works while logged out.
        if (ll_foot_print != null) {
            RxView.clicks(ll_foot_print)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(avoid -> launchActivity(BrowerHistoryActivity.class));

        }
        if (ll_my_lottery != null) {
            RxView.clicks(ll_my_lottery)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .filter(aVoid -> UserInfoManager.checkUserLoggedIn(UserCenterActivity.this))
                    .subscribe(aVoid -> launchActivity(UserLotteryListActivity.class));
        }
        // When the package is installed, the page opens in that app's named activity. Otherwise an
        // implicit ACTION_VIEW lets the system pick any handler for the same URL.
        rlHeat.setOnClickListener(view -> {
            if (isPkgInstalled(UCPkg)) {
                openUrl("http://www.partner.example");
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.partner.example"));
                startActivity(intent);
            }
        });

        iv_back.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a login, logout or profile edit done on another screen
        // shows up on return.
        user = UserInfoManager.getUser();
        if (user != null) {
            rlUserInfo.setVisibility(View.VISIBLE);
            rlUnLogin.setVisibility(View.GONE);
            // The nickname is preferred; an empty one falls back to the user name passed through
            // CommonUtils.hidePhone.
            if (!TextUtils.isEmpty(user.getNickName())) {
                tvUserAccount.setText(user.getNickName());
            } else {
                tvUserAccount.setText(CommonUtils.hidePhone(user.getUserName()));
            }
            // Refreshes the order badges on every resume while logged in; the logged-out branch
            // hides badges set earlier.
            initEvent();
        } else {
            rlUnLogin.setVisibility(View.VISIBLE);
            rlUserInfo.setVisibility(View.GONE);
            // Only icons that already have a badge in their tag are reset; icons that were never
            // fetched are skipped. Unlike the click entries, these four views are used without
            // null checks, so the layout must contain them.
            for (View view : new View[]{iv_to_be_paid, iv_to_be_shipped, iv_inbound, iv_refund}) {
                if (view.getTag() != null) ((BadgeView) view.getTag()).setBadgeCount(0);
            }
        }
    }

    private void init() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_shezhi = (ImageView) findViewById(R.id.ivSheZhi);
        tvUserAccount = (TextView) findViewById(R.id.tvUserAccount);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        rlUserInfo = findViewById(R.id.rlUserInfo);
        rlUnLogin = findViewById(R.id.rlUnLogin);
        myOrder = findViewById(R.id.MyOrder);
        ll_to_be_paid = findViewById(R.id.ll_to_be_paid);
        ll_to_be_shipped = findViewById(R.id.ll_to_be_shipped);
        // Bound to the ll_inbound id; it pairs with iv_inbound and status value 3 in onCreate.
        ll_to_be_consignee = findViewById(R.id.ll_inbound);
        ll_refund = findViewById(R.id.ll_refund);
        rlHeat = findViewById(R.id.rlHeat);
        ll_my_collect = findViewById(R.id.ll_my_collect);
        ll_my_lottery = findViewById(R.id.ll_my_lottery);
        ll_foot_print = findViewById(R.id.ll_foot_print);
        ll_customer_service = findViewById(R.id.ll_customer_service);
        ll_about_us = findViewById(R.id.ll_about_us);

        iv_to_be_paid = findViewById(R.id.iv_to_be_paid);
        iv_to_be_shipped = findViewById(R.id.iv_to_be_shipped);
        iv_inbound = findViewById(R.id.iv_inbound);
        iv_refund = findViewById(R.id.iv_refund);
    }

    private void initEvent(){
        // The request carries the user id or null. The response goes through
        // ApiUtil.genTransformer, and failures go to ApiUtil.doOnError with the badges left as
        // they were. On success the four counts map in order to the paid, shipped, inbound and
        // refund icons.
        ApiFactory.getUserOrderApi().getOrderStatusNum(ServerRequest.create(UserInfoManager.getUserIdOrNull()))
                .compose(ApiUtil.genTransformer())
                .subscribe(orderStatusNum -> {
                    updateOrderNum(orderStatusNum.getWaitPay(), iv_to_be_paid);
                    updateOrderNum(orderStatusNum.getWaitDelivery(), iv_to_be_shipped);
                    updateOrderNum(orderStatusNum.getShipped(), iv_inbound);
                    updateOrderNum(orderStatusNum.getAfterSale(), iv_refund);
                }, throwable -> ApiUtil.doOnError(throwable));

    }

    /**
     * Reusing the tagged badge keeps repeated resumes from stacking badges on one icon. For
     * example, the first call creates a badge showing 2 and stores it in the tag; the next call
     * finds it and sets 5 on the same badge. Style and target are applied again on every call.
     */
    private void updateOrderNum(int num, View view){
        BadgeView badgeView;
        if(view.getTag() != null ){
            badgeView = (BadgeView) view.getTag();
        }else{
            badgeView = new BadgeView(this);
        }
        badgeView.setBackground(8, ContextCompat.getColor(this, R.color.colorPrimary));
        badgeView.setTargetView(view);
        badgeView.setBadgeCount(num);
        view.setTag(badgeView);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package, and the catch turns that
     * into false after printing the stack trace, which happens on each tap while the app is
     * absent.
     */
    private boolean isPkgInstalled(String pkgName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    private void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // setClassName makes the intent explicit, so this URL opens only in that component and no
        // app chooser is shown.
        intent.setClassName(UCPkg, "com.UCMobile.main.UCMobile");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Starting MainActivity and then finishing makes back always lead to the main screen,
        // whatever screen launched this one; iv_back reaches the same path through onBackPressed.
        Intent intent = new Intent(UserCenterActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
